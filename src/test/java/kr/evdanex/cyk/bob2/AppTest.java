/*
 * Drives MainActivity end to end under Robolectric through AppDriver. The tests cover database
 * seeding, the send-message page (add, edit, sort, delete, select), search, settings and their
 * returned result, recreation, exiting on back, the canvas page, Page6, the sign screen, and the
 * Utill and GeoPoint helpers. Each test builds its own activity, and several of them count on the
 * three page4 messages seeded into DEFAULT_TABLE. Assertions read the activity's fields directly,
 * such as page4.adapter, option_serial and current_page.
 */
package kr.evdanex.cyk.bob2;

import static kr.evdanex.cyk.bob2.AppDriver.actionItem;
import static kr.evdanex.cyk.bob2.AppDriver.click;
import static kr.evdanex.cyk.bob2.AppDriver.dialog;
import static kr.evdanex.cyk.bob2.AppDriver.drawer;
import static kr.evdanex.cyk.bob2.AppDriver.idle;
import static kr.evdanex.cyk.bob2.AppDriver.menu;
import static kr.evdanex.cyk.bob2.AppDriver.row;
import static kr.evdanex.cyk.bob2.AppDriver.start;
import static kr.evdanex.cyk.bob2.AppDriver.type;
import static kr.evdanex.cyk.bob2.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Joins each row's text5 and text1 with a space, in adapter order; a row with text5 "Hex" and
     * text1 "0A 1B" gives "Hex 0A 1B".
     */
    private static List<String> messages(Page4 page4) {
        List<String> texts = new ArrayList<>();
        for (Listview_item1 item : page4.adapter.list1)
            texts.add(item.getText5() + " " + item.getText1());
        return texts;
    }

    @Test
    public void startCreatesTheSeededDatabaseAndShowsTheTerminal() {
        MainActivity activity = start();

        assertTrue(activity.getDatabasePath("DB_DEFAULT").exists());
        Cursor cursor = activity.dbms_sqlite.selectSQL("SELECT TEXT1 FROM DEFAULT_TABLE WHERE TYPE1 = 'page4'");
        // The seed gives three page4 rows, the same three the page4 adapter shows later.
        assertEquals(3, cursor.getCount());
        cursor.close();
        assertEquals("HEX", activity.option_serial.displaytype);
        // The seeded display type HEX selects radio2 on the terminal page.
        assertTrue(((RadioButton) activity.findViewById(R.id.radio2)).isChecked());

        assertTrue(activity.page3.isVisible());
        // Page4 is already added at start but hidden behind Page3.
        assertTrue(activity.page4.isHidden());
        assertTrue(menu(activity).findItem(R.id.action_search).getActionView() instanceof SearchView);
        assertEquals("Connection", menu(activity).findItem(R.id.action_menu1).getTitle());
        assertEquals("Extend Screen", menu(activity).findItem(R.id.action_menu2).getTitle());
        assertFalse(menu(activity).findItem(R.id.action_menu3).isVisible());
    }

    @Test
    public void sendMessageListAddsAndEdits() throws Exception {
        MainActivity activity = start();
        drawer(activity, R.id.nav_menu4);
        assertTrue(activity.page4.isVisible());
        // On page4 the first action item becomes Add; the terminal page calls it Connection.
        assertEquals("Add", menu(activity).findItem(R.id.action_menu1).getTitle());
        assertEquals(3, activity.page4.adapter.getCount());

        actionItem(activity, R.id.action_menu1);
        Dialog add = dialog();
        // Pressing OK with the input empty only shows the toast; the count of 4 after the next OK
        // shows that this press added nothing.
        click(add, R.id.btnOK);
        assertEquals("Message Please enter the item.", ShadowToast.getTextOfLatestToast());
        // Hex is chosen: typed digits are paired and a wrong key is refused.
        type(add, R.id.edtText1, "0a1bz");
        // Lower-case digits come back upper-case, and z is dropped.
        assertEquals("0A 1B", ((EditText) add.findViewById(R.id.edtText1)).getText().toString());
        click(add, R.id.btnOK);
        assertEquals(4, activity.page4.adapter.getCount());
        assertTrue(messages(activity.page4).contains("Hex 0A 1B"));

        // Position 2 counts adapter rows only, with the list header left out.
        View tapped = row(activity.page4.listView, 2);
        tapped.performClick();
        Thread.sleep(1100); // the row is enabled again a second later, by the main thread
        // Thread.sleep does not run main-looper tasks under Robolectric, so the re-enable is still
        // pending; waitFor at the end runs it.
        assertFalse(tapped.isEnabled());
        Dialog edit = dialog();
        assertEquals("Edit", ((TextView) edit.findViewById(R.id.txvTitle)).getText().toString());
        // The edit dialog opens with the tapped row's text1.
        assertEquals("Hello world", ((EditText) edit.findViewById(R.id.edtText1)).getText().toString());
        type(edit, R.id.edtText1, "Hello there");
        click(edit, R.id.btnOK);
        assertFalse(edit.isShowing());
        assertTrue(messages(activity.page4).contains("Ascii Hello there"));

        actionItem(activity, R.id.action_menu1);
        Dialog more = dialog();
        // With radio3 chosen, the new row's text5 is empty, so messages shows it as " note".
        more.findViewById(R.id.radio3).performClick();
        type(more, R.id.edtText1, "note");
        click(more, R.id.btnOK);
        activity.page4.header.findViewById(R.id.txvImage).performClick();
        // One tap on the image header puts the row with the empty text5 first.
        assertEquals(" note", messages(activity.page4).get(0));
        waitFor(tapped::isEnabled);
    }

    @Test
    public void sendMessageListDeletesAndSortsByItsHeader() {
        MainActivity activity = start();
        // A page1 row that no page4 action should remove; the final count checks that it survives.
        activity.dbms_sqlite.executeSQL("INSERT INTO DEFAULT_TABLE (TYPE1, TEXT1) VALUES ('page1', 'lamp')");
        drawer(activity, R.id.nav_menu4);
        View header = activity.page4.header;

        header.findViewById(R.id.txvContent).performClick();
        // The first tap on the content header orders the rows by text1 as shown, and the second
        // reverses that order.
        assertEquals("[Hex 01 02 03 AA A0 CC, Hex 01 02 03 AA A0 CC 0D 0A, Aacii Hello world]", messages(activity.page4).toString());
        header.findViewById(R.id.txvContent).performClick();
        assertEquals("Aacii Hello world", messages(activity.page4).get(0));
        header.findViewById(R.id.txvImage).performClick();
        // The first tap on the image header puts the "Aacii" row first, and the second moves it
        // last.
        assertEquals("Aacii Hello world", messages(activity.page4).get(0));
        header.findViewById(R.id.txvImage).performClick();
        assertEquals("Aacii Hello world", messages(activity.page4).get(2));

        row(activity.page4.listView, 0).findViewById(R.id.checkBox1).performClick();
        actionItem(activity, R.id.action_menu2);
        // Deletes only the checked row, after confirmation.
        click(dialog(), R.id.btnOK);
        assertEquals(2, activity.page4.adapter.getCount());

        header.findViewById(R.id.txvIndex).performClick();
        // Tapping the index header checks every remaining row.
        assertTrue(activity.page4.adapter.getItem(0).getChecked() && activity.page4.adapter.getItem(1).getChecked());

        actionItem(activity, R.id.action_menu3);
        click(dialog(), R.id.btnCancel);
        assertEquals(2, activity.page4.adapter.getCount());
        actionItem(activity, R.id.action_menu3);
        // The third action item asks before deleting; Cancel keeps both rows, and OK removes all
        // page4 rows but leaves the page1 row in the table.
        click(dialog(), R.id.btnOK);
        assertEquals(0, activity.page4.adapter.getCount());
        Cursor left = activity.dbms_sqlite.selectSQL("SELECT TEXT1 FROM DEFAULT_TABLE");
        assertEquals(1, left.getCount());
        left.close();
    }

    @Test
    public void listButtonPicksAStoredMessageIntoTheInput() {
        MainActivity activity = start();
        // btn1 shows page4 in selection mode rather than the normal list mode.
        activity.findViewById(R.id.btn1).performClick();
        idle();
        assertTrue(activity.page4.isVisible());
        assertTrue(activity.isSelectSendMessageList);

        // In selection mode a tap copies the row's text1 into Page3's input and switches back to
        // Page3, whose first action item is Connection again.
        row(activity.page4.listView, 0).performClick();
        idle();
        assertTrue(activity.page3.isVisible());
        assertEquals(CURRENT_PAGE.PAGE3, activity.current_page);
        assertEquals("01 02 03 AA A0 CC", ((EditText) activity.page3.getView().findViewById(R.id.edtText1)).getText().toString());
        assertEquals("Connection", menu(activity).findItem(R.id.action_menu1).getTitle());
    }

    @Test
    public void searchFiltersTheListThatIsShown() {
        MainActivity activity = start();
        SearchView search = (SearchView) menu(activity).findItem(R.id.action_search).getActionView();
        search.setQuery("hello", false);
        // While the terminal page is shown, the query leaves the page4 adapter unfiltered.
        assertEquals(3, activity.page4.adapter.getCount());
        search.setQuery("", false);

        drawer(activity, R.id.nav_menu4);
        search.setQuery("hello", false);
        // The filter ignores case: "hello" matches "Hello world", and an empty query brings back
        // all three rows.
        assertEquals("[Aacii Hello world]", messages(activity.page4).toString());
        search.setQuery("", false);
        assertEquals(3, activity.page4.adapter.getCount());
        idle();

        drawer(activity, R.id.nav_menu1);
        drawer(activity, R.id.nav_menu2);
        assertEquals(CURRENT_PAGE.PAGE2, activity.current_page);
        // No assertion follows; the test passes as long as a query typed on page2 throws nothing.
        search.setQuery("lamp", false);
    }

    @Test
    public void settingsReachBothScreensAndPage3TakesTheDisplayType() {
        MainActivity activity = start();
        drawer(activity, R.id.nav_menu5);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The fifth drawer item starts SettingsActivity for a result with request code 5.
        assertEquals(5, started.requestCode);

        PreferenceFragment serial = settings(PrefsFragment_page3.class);
        ListPreference displaytype = (ListPreference) serial.findPreference("displaytype");
        // The list preference's summary shows its current value and changes with it.
        assertEquals("HEX", displaytype.getSummary());
        displaytype.setValue("ASCII");
        assertEquals("ASCII", displaytype.getSummary());
        ((ListPreference) serial.findPreference("fontsize_contents")).setValue("24");
        // The static MainActivity.mode follows the preference at once, before any result reaches
        // the activity.
        assertEquals("ASCII", MainActivity.mode);

        PreferenceFragment messages = settings(PrefsFragment_page3_sendMessageList.class);
        ((EditTextPreference) messages.findPreference("sendMessage_hex")).setText("0C 0D");
        ListPreference hexList = (ListPreference) messages.findPreference("sendMessageList_hex");
        // Setting sendMessage_hex appends its text to the hex list, which is stored as
        // comma-terminated entries after the seeded "0A 0B AA FF".
        assertArrayEquals(new CharSequence[] {"0A 0B AA FF", "0C 0D"}, hexList.getEntries());
        assertEquals("0A 0B AA FF,0C 0D,", PreferenceManager.getDefaultSharedPreferences(activity).getString("hex_list", null));
        hexList.setValue("0A 0B AA FF");
        // Choosing an entry stores its text under the "hex" key.
        assertEquals("0A 0B AA FF", PreferenceManager.getDefaultSharedPreferences(activity).getString("hex", null));

        // The screen opens on the hex list, whose rows are removed by a long press.
        ListView shown = ((android.app.AlertDialog) hexList.getDialog()).getListView();
        // Position 1 is "0C 0D"; the popup's item 0 removes it and leaves only the seeded entry.
        shown.getOnItemLongClickListener().onItemLongClick(shown, shown, 1, 1);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(0, 0);
        assertArrayEquals(new CharSequence[] {"0A 0B AA FF"}, hexList.getEntries());

        // The RESULT_OK makes the activity reload its options: ASCII selects radio1, Page3 takes
        // the mode, and the font size becomes 24.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio1)).isChecked());
        assertEquals("ASCII", activity.page3.mode);
        assertEquals("24", activity.option_serial.fontsize_contents);
        assertEquals("Extend Screen", menu(activity).findItem(R.id.action_menu2).getTitle());
    }

    private static PreferenceFragment settings(Class<? extends PreferenceFragment> fragment) {
        // EXTRA_SHOW_FRAGMENT opens SettingsActivity straight on one fragment, and this works only
        // for classes that isValidFragment accepts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // That fragment is the first and only one in the settings activity.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void aRecreatedActivityKeepsOneOfEachPageAndOnePollingThread() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The count before recreate is the baseline, because the count covers every such thread in
        // the JVM.
        int threads = pollingThreads();
        controller.recreate();
        // After recreation there is exactly one Page3 and one Page4, not a second copy of each.
        assertEquals(2, controller.get().getFragmentManager().getFragments().stream().filter(page -> page instanceof Page3 || page instanceof Page4).count());
        // The old polling thread ends asynchronously, so the test waits for the count to drop back
        // to the baseline.
        waitFor(() -> pollingThreads() <= threads);
    }

    private static int pollingThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof Page3.Thread_ProcessSerialData)
                count++;
        return count;
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog exit = dialog();
        assertEquals("Exit", ((TextView) exit.findViewById(R.id.txvTitle)).getText().toString());
        // Cancel closes the Exit dialog and leaves the activity running.
        click(exit, R.id.btnCancel);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(dialog(), R.id.btnOK);
        assertTrue(activity.isFinishing());
        // OK finishes the activity and kills the process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void canvasPageDrawsItsSquareAndItsButtonToasts() {
        MainActivity activity = start();
        drawer(activity, R.id.nav_menu2);
        ViewGroup canvas = activity.findViewById(R.id.mainCanvas);
        assertTrue(canvas.getChildAt(0) instanceof MyRectg);
        // Child 0 is the drawn MyRectg and child 1 is the button whose click shows the toast.
        canvas.getChildAt(1).performClick();
        assertEquals("빙고.", ShadowToast.getTextOfLatestToast());
        // The first action item is hidden on the canvas page.
        assertFalse(menu(activity).findItem(R.id.action_menu1).isVisible());
    }

    @Test
    public void page6ShowsWithEveryActionItemHidden() {
        MainActivity activity = start();
        drawer(activity, R.id.nav_menu6);
        // Page6 takes mainFrame, and all five action items are hidden.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mainFrame) instanceof Page6);
        assertFalse(activity.page3.isVisible());
        for (int id : new int[] {R.id.action_menu1, R.id.action_menu2, R.id.action_menu3, R.id.action_menu4, R.id.action_menu5})
            assertFalse(menu(activity).findItem(id).isVisible());
    }

    @Test
    public void signActivityShowsTheIdField() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        assertEquals("ID", ((EditText) sign.findViewById(R.id.edtID)).getHint().toString());
    }

    @Test
    public void utillRules() {
        assertEquals("0A", Utill.bytesToHex1((byte) 10));
        assertEquals("FF", Utill.bytesToHex1((byte) -1));
        assertTrue(Utill.checkInput("a") && Utill.checkInput("F") && Utill.checkInput("9"));
        // The pattern must match the whole string, so a two-digit "0A" is refused as well as
        // non-hex characters.
        assertFalse(Utill.checkInput("g") || Utill.checkInput(" ") || Utill.checkInput("0A"));
        assertEquals((byte) 0xFF, Utill.intToByte_Unsigned(255));

        Drawable reader = Utill.getDrawable(RuntimeEnvironment.getApplication(), R.drawable.reader);
        byte[] blob = Utill.drawableToByteArray(reader);
        Drawable back = Utill.byteArrayToDrawable(blob, RuntimeEnvironment.getApplication().getResources());
        // The round trip goes through a PNG blob; sameAs compares size, config and pixels of the
        // two bitmaps.
        assertTrue(Utill.equalsBitmap(((android.graphics.drawable.BitmapDrawable) reader).getBitmap(),
                ((android.graphics.drawable.BitmapDrawable) back).getBitmap()));
        // A null drawable gives a null blob instead of an exception.
        assertNull(Utill.drawableToByteArray(null));
    }

    @Test
    public void geoPointHoldsItsCoordinates() {
        // A GeoPoint built from two values holds one point, with the first value as x and the
        // second as y.
        GeoPoint point = new GeoPoint(127.5, 37.25);
        assertEquals(1, point.nNumPoints);
        assertEquals(127.5, point.pPoints[0].x, 0);
        assertEquals(37.25, point.pPoints[0].y, 0);
    }
}
