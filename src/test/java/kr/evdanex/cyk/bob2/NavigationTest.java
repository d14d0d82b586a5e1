/*
 * Drives MainActivity through its drawer, action bar and dialogs under Robolectric, checking page
 * 1's list of items and that the serial page keeps its rows and open port across page changes. The
 * helpers read Page1 back from the main frame, and the tests compare its adapter's items against
 * the expected order. Most tests first build a populated page 1 through page1With, which uses the
 * same Add dialog a user would.
 */
package kr.evdanex.cyk.bob2;

import static kr.evdanex.cyk.bob2.AppDriver.actionItem;
import static kr.evdanex.cyk.bob2.AppDriver.click;
import static kr.evdanex.cyk.bob2.AppDriver.connected;
import static kr.evdanex.cyk.bob2.AppDriver.dialog;
import static kr.evdanex.cyk.bob2.AppDriver.drawer;
import static kr.evdanex.cyk.bob2.AppDriver.menu;
import static kr.evdanex.cyk.bob2.AppDriver.row;
import static kr.evdanex.cyk.bob2.AppDriver.send;
import static kr.evdanex.cyk.bob2.AppDriver.start;
import static kr.evdanex.cyk.bob2.AppDriver.type;
import static kr.evdanex.cyk.bob2.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LoopbackSerialDevice.Manager.class, LoopbackSerialDevice.Connection.class})
public class NavigationTest {

    // Casts whatever fragment sits in R.id.mainFrame, so it throws ClassCastException if another
    // page is showing; callers open page 1 from the drawer first.
    private static Page1 page1(MainActivity activity) {
        return (Page1) activity.getFragmentManager().findFragmentById(R.id.mainFrame);
    }

    // Collects each item's first text in adapter.list1 order, so comparing its toString checks
    // both content and order, e.g. "[lamp, cup]".
    private static List<String> items(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        for (Listview_item1 item : page1(activity).adapter.list1)
            texts.add(item.getText1());
        return texts;
    }

    /** Page1 with the items added through its Add dialog, each with the third image. */
    private static MainActivity page1With(String... names) {
        MainActivity activity = start();
        drawer(activity, R.id.nav_menu1);
        actionItem(activity, R.id.action_menu1);
        Dialog add = dialog();
        // Radio3 is clicked once, before the loop: the Add dialog stays open after OK, so every
        // name is typed into the same dialog and keeps that image choice.
        add.findViewById(R.id.radio3).performClick();
        for (String name : names) {
            type(add, R.id.edtText1, name);
            type(add, R.id.edtText2, "two");
            type(add, R.id.edtText3, "three");
            click(add, R.id.btnOK);
        }
        return activity;
    }

    @Test
    public void page1AddsAnItemOnlyWithItsRequiredFields() {
        MainActivity activity = start();
        drawer(activity, R.id.nav_menu1);
        assertEquals(CURRENT_PAGE.PAGE1, activity.current_page);
        assertEquals("Add", menu(activity).findItem(R.id.action_menu1).getTitle());

        actionItem(activity, R.id.action_menu1);
        Dialog add = dialog();
        type(add, R.id.edtText1, "lamp");
        click(add, R.id.btnOK);
        // With only the first field typed, OK is refused with a toast about the second field and
        // nothing is added.
        assertEquals("Text 2 Please enter the item.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page1(activity).adapter.getCount());

        add.findViewById(R.id.radio2).performClick();
        type(add, R.id.edtText2, "desk");
        type(add, R.id.edtText3, "on");
        click(add, R.id.btnOK);
        // A successful OK leaves the Add dialog open for the next entry.
        assertTrue(add.isShowing());
        Listview_item1 item = page1(activity).adapter.getItem(0);
        // Reads the fields back in order; choosing radio2 shows up as option 1.
        assertEquals("lamp desk on 1", item.getText1() + " " + item.getText2() + " " + item.getText3() + " " + item.getOption1());
        assertNotNull(item.getImage1());
        assertEquals(3, activity.page4.adapter.getCount());
    }

    @Test
    public void page1EditsTheTappedItem() {
        MainActivity activity = page1With("lamp");
        // Tapping row 0 opens the dialog titled Edit, filled from the item, with the radio chosen
        // when it was added.
        row(page1(activity).listView, 0).performClick();
        Dialog edit = dialog();
        assertEquals("Edit", ((TextView) edit.findViewById(R.id.txvTitle)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.radio3)).isChecked());
        assertEquals("lamp", ((EditText) edit.findViewById(R.id.edtText1)).getText().toString());
        type(edit, R.id.edtText1, "torch");
        click(edit, R.id.btnOK);
        // Unlike Add, Edit closes on OK and replaces the item in place, so the list holds one
        // item, not two.
        assertFalse(edit.isShowing());
        assertEquals("[torch]", items(activity).toString());
    }

    @Test
    public void page1DeletesCheckedItemsThenAll() {
        MainActivity activity = page1With("lamp", "desk", "cup");
        // Only the middle row, desk, is checked, so deleting checked items leaves lamp and cup in
        // their order.
        row(page1(activity).listView, 1).findViewById(R.id.checkBox1).performClick();
        actionItem(activity, R.id.action_menu2);
        click(dialog(), R.id.btnOK);
        assertEquals("[lamp, cup]", items(activity).toString());

        actionItem(activity, R.id.action_menu3);
        click(dialog(), R.id.btnOK);
        assertEquals(0, page1(activity).adapter.getCount());
        // The adapter is empty, yet the test expects DEFAULT_TABLE to still return three TEXT1
        // rows, so the list and this table are checked separately.
        Cursor left = activity.dbms_sqlite.selectSQL("SELECT TEXT1 FROM DEFAULT_TABLE");
        assertEquals(3, left.getCount());
        left.close();
    }

    @Test
    public void page1SearchShowsEachMatchingItemOnce() {
        MainActivity activity = page1With("lamp", "cup");
        ((SearchView) menu(activity).findItem(R.id.action_search).getActionView()).setQuery("t", false);
        assertEquals("[lamp, cup]", items(activity).toString());
    }

    @Test
    public void page1HeaderChecksAllAndSortsByContent() {
        MainActivity activity = page1With("lamp", "Desk", "cup");
        View header = page1(activity).header;
        // The first click sorts ascending ignoring case, so "Desk" falls between cup and lamp
        // where a case-sensitive sort would put it first; the second click reverses the order.
        header.findViewById(R.id.txvContent).performClick();
        assertEquals("[cup, Desk, lamp]", items(activity).toString());
        header.findViewById(R.id.txvContent).performClick();
        assertEquals("[lamp, Desk, cup]", items(activity).toString());

        // Clicking the index header checks every item.
        header.findViewById(R.id.txvIndex).performClick();
        for (Listview_item1 item : page1(activity).adapter.list1)
            assertTrue(item.getChecked());
    }

    @Test
    public void page3ComesBackWithItsRowsAndConnectionAfterPage1() throws Exception {
        MainActivity activity = connected(true);
        // One echoed row is put on page 3 before leaving it, so the return can be checked for that
        // row and for the port still being open.
        send(activity, "01");
        waitFor(() -> activity.page3.arraylist.size() == 1);

        activity.page3.adapter.notifyDataSetChanged(); // rows refresh while the page changes
        drawer(activity, R.id.nav_menu1);
        // Page 3 is hidden while page 1 shows, and is visible again with its one row after
        // returning.
        assertFalse(activity.page3.isVisible());
        drawer(activity, R.id.nav_menu3);
        assertTrue(activity.page3.isVisible());
        assertEquals(View.VISIBLE, activity.page3.getView().getVisibility());
        assertEquals(1, activity.page3.listView.getAdapter().getCount());
        assertTrue(activity.page3.serialConn.isOpen);

        // Going through page 2 before page 4 shows that page 4 still comes up with its three
        // entries.
        drawer(activity, R.id.nav_menu2);
        drawer(activity, R.id.nav_menu4);
        assertTrue(activity.page4.isVisible());
        assertEquals(3, activity.page4.adapter.getCount());
    }
}
