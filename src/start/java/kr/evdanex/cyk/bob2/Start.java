/*
 * Builds MainActivity under Robolectric after plugging in the loopback device without USB
 * permission, then prints what is shown. It prints the toolbar title and the visible action items,
 * then walks Page3's view tree depth first, printing each visible text view, edit text and
 * compound button, and then prints the first four texts of each of Page3's rows. With the png
 * property set, it draws the window's decor view into a bitmap of the same size and writes that
 * bitmap out.
 */
package kr.evdanex.cyk.bob2;

import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: MainActivity run in Robolectric with the loopback USB serial device from
 * stubs/ plugged in. Prints what the first screen shows; with -Dpng=FILE it also saves it as a PNG.
 * Run it as: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LoopbackSerialDevice.Manager.class, LoopbackSerialDevice.Connection.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Plugged in before the activity is built, so the device is already attached when
        // MainActivity starts.
        LoopbackSerialDevice.plugIn(false);
        // setup drives the activity through create, start, resume and becoming visible, so the
        // views are laid out before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Hidden items, such as action_menu3 on the terminal page, are left out.
            if (menu.getItem(i).isVisible())
                System.out.println("Action item: " + menu.getItem(i).getTitle());
        }
        print(activity.page3.getView());
        for (Listview_item1 row : activity.page3.arraylist)
            System.out.println("Row: " + row.getText1() + "  " + row.getText2() + "  " + row.getText3() + "  " + row.getText4());

        String png = System.getProperty("png");
        if (png != null) {
            View screen = activity.getWindow().getDecorView();
            // The decor view has a real size here only because setup has laid it out, and NATIVE
            // graphics mode makes the drawing produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png);
        }
    }

    private static void print(View view) {
        // A GONE or INVISIBLE view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // EditText and CompoundButton are both TextView subclasses, so they are tested before the
        // plain TextView branch; otherwise that branch would print them without their hint or
        // checked state.
        if (view instanceof EditText)
            System.out.println("EditText: \"" + ((EditText) view).getText() + "\" (hint: " + ((EditText) view).getHint() + ")");
        else if (view instanceof CompoundButton)
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + (((CompoundButton) view).isChecked() ? " (checked)" : ""));
        else if (view instanceof TextView)
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        else if (view instanceof ViewGroup) {
            // Children are visited in index order, so the printout follows the layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
