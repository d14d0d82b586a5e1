package kr.evdanex.cyk.bob2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives MainActivity the way a person does: drawer items, action items, dialogs and list rows.
 */
class AppDriver {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts with the loopback serial device plugged in and presses "Connection". */
    static MainActivity connected(boolean hasPermission) {
        LoopbackSerialDevice.plugIn(hasPermission);
        MainActivity activity = start();
        actionItem(activity, R.id.action_menu1);
        return activity;
    }

    /** Types the text into Page3's input and presses Send. */
    static void send(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edtText1)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
    }

    /** Runs what is due on the main thread, layout passes included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static void actionItem(MainActivity activity, int id) {
        menu(activity).performIdentifierAction(id, 0);
        idle();
    }

    static void drawer(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The row at a position of the list's adapter, the header not counted. */
    static View row(ListView list, int position) {
        idle();
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Waits up to ten seconds for the serial threads, running the main thread meanwhile. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
