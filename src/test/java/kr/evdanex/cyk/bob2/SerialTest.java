/*
 * Checks the serial page against the loopback device shadows, where every byte the app writes is
 * echoed back and LoopbackSerialDevice.send plays data the device sends. Received data is read on
 * background threads and lands as rows in page3.arraylist, so tests wait for a condition on that
 * list instead of asserting at once. The tests cover permission and connecting, line settings from
 * preferences, ASCII and hex display, line ends, the row cap, pausing, the row actions and losing
 * the device.
 */
package kr.evdanex.cyk.bob2;

import static kr.evdanex.cyk.bob2.AppDriver.actionItem;
import static kr.evdanex.cyk.bob2.AppDriver.connected;
import static kr.evdanex.cyk.bob2.AppDriver.idle;
import static kr.evdanex.cyk.bob2.AppDriver.menu;
import static kr.evdanex.cyk.bob2.AppDriver.send;
import static kr.evdanex.cyk.bob2.AppDriver.start;
import static kr.evdanex.cyk.bob2.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LoopbackSerialDevice.Manager.class, LoopbackSerialDevice.Connection.class})
public class SerialTest {

    /** Each row as number, length and data. */
    private static List<String> rows(Page3 page3) {
        // Joins the fields with "|" so a whole list compares as one string, e.g. "[1|5|hello,
        // 2|3|abc]".
        List<String> rows = new ArrayList<>();
        for (Listview_item1 row : page3.arraylist)
            rows.add(row.getText1() + "|" + row.getText3() + "|" + row.getText4());
        return rows;
    }

    @Test
    public void connectionAsksPermissionThenTogglesThePort() {
        MainActivity activity = connected(false);
        // Two toasts are shown, one of them the device count; the permission request is granted by
        // the Manager shadow, which then broadcasts to the app's PendingIntent.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("1 device(s) found \n"));
        assertTrue(activity.page3.serialConn.isPermission);
        assertTrue(activity.page3.serialConn.isOpen);
        assertEquals("Discnnection", menu(activity).findItem(R.id.action_menu1).getTitle());
        assertEquals(Color.WHITE, ((Button) activity.findViewById(R.id.btnSend)).getCurrentTextColor());

        // The same action item toggles the port: closing turns its title back to Connection and
        // the send button's text from white to 0xFF777777, and a second press reopens it.
        actionItem(activity, R.id.action_menu1);
        assertFalse(activity.page3.serialConn.isOpen);
        assertEquals("Connection", menu(activity).findItem(R.id.action_menu1).getTitle());
        assertEquals(0xFF777777, ((Button) activity.findViewById(R.id.btnSend)).getCurrentTextColor());

        actionItem(activity, R.id.action_menu1);
        assertTrue(activity.page3.serialConn.isOpen);
    }

    @Test
    public void thePortOpensWithTheSavedLineSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("baudrate", "115200").putString("databits", "7").putString("paritycheck", "EVEN").putString("stopbit", "2").commit();
        connected(true);
        // 115200 is 0x0001C200, written low byte first as 00 C2 01 00; then the codes for two stop
        // bits, even parity and seven data bits.
        assertArrayEquals(new byte[] {0x00, (byte) 0xC2, 0x01, 0x00, 2, 2, 7}, LoopbackSerialDevice.lineCoding());
    }

    @Test
    public void noSerialDeviceIsReported() {
        // No device is plugged in, so connecting only shows a toast and the port stays closed.
        MainActivity activity = start();
        actionItem(activity, R.id.action_menu1);
        assertEquals("No USB serial device", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.page3.serialConn.isOpen);
    }

    @Test
    public void asciiLinesComeBackAsNumberedRows() throws Exception {
        MainActivity activity = connected(true);
        // Radio1 stores "ASCII" as displaytype, and rows then show text and its length without the
        // line end.
        activity.findViewById(R.id.radio1).performClick();
        assertEquals("ASCII", PreferenceManager.getDefaultSharedPreferences(activity).getString("displaytype", null));
        // The empty send adds no row: numbering starts at hello.
        send(activity, "");
        send(activity, "hello");
        waitFor(() -> activity.page3.arraylist.size() == 1);
        send(activity, "abc");
        waitFor(() -> activity.page3.arraylist.size() == 2);
        assertEquals("[1|5|hello, 2|3|abc]", rows(activity.page3).toString());
    }

    @Test
    public void hexInputIsSentAsBytesAndShownInHex() throws Exception {
        MainActivity activity = connected(true);
        EditText input = activity.findViewById(R.id.edtText1);
        // The field keeps only hex digits and groups them, so "41a2x" becomes "41 A2".
        input.setText("41a2x");
        assertEquals("41 A2", input.getText().toString());
        activity.findViewById(R.id.btnSend).performClick();
        // The two bytes go out with CR LF appended, echo back, and the row reads "41 A2 0D 0A"
        // with length 4.
        waitFor(() -> rows(activity.page3).toString().equals("[1|length: 4|41 A2 0D 0A]"));
    }

    @Test
    public void aLineSplitBetweenCrAndLfIsOneRow() throws Exception {
        MainActivity activity = connected(true);
        activity.findViewById(R.id.radio1).performClick();
        // A CR at the end of one chunk and the LF at the start of the next still end a single row,
        // so the leading LF makes no empty row and cd is row 2 with length 2.
        LoopbackSerialDevice.send("ab\r".getBytes());
        waitFor(() -> activity.page3.arraylist.size() == 1);
        LoopbackSerialDevice.send("\ncd\r\n".getBytes());
        waitFor(() -> activity.page3.arraylist.size() == 2);
        assertEquals("ab", activity.page3.arraylist.get(0).getText4().trim());
        assertEquals("2|2|cd", rows(activity.page3).get(1));
    }

    @Test
    public void anLfReadLinefeedEndsARowAtEachLf() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("readlinefeed", "LF").commit();
        MainActivity activity = connected(true);
        activity.findViewById(R.id.radio1).performClick();
        // With readlinefeed set to LF only LF ends a row, so the CR stays in the data: "ab\r" has
        // length 3.
        LoopbackSerialDevice.send("ab\r\ncd\n".getBytes());
        waitFor(() -> activity.page3.arraylist.size() == 2);
        assertEquals("[1|3|ab\r, 2|2|cd]", rows(activity.page3).toString());
    }

    @Test
    public void rowsStopAtAThousand() throws Exception {
        MainActivity activity = connected(true);
        StringBuilder lines = new StringBuilder();
        // 1001 lines are sent; once row 1001 arrives the list holds at most 1000, and row 1 is
        // gone from the front.
        for (int i = 1; i <= 1001; i++)
            lines.append(i).append("\r\n");
        LoopbackSerialDevice.send(lines.toString().getBytes());

        List<Listview_item1> rows = activity.page3.arraylist;
        waitFor(() -> !rows.isEmpty() && rows.get(rows.size() - 1).getText1().equals("1001"));
        assertTrue(rows.size() <= 1000);
        assertFalse("1".equals(rows.get(0).getText1()));
    }

    @Test
    public void rowsChangeOnlyWhenTheListViewCanKnowIt() throws Exception {
        MainActivity activity = connected(true);
        LoopbackSerialDevice.send("01\r\n".getBytes());
        waitFor(() -> activity.page3.arraylist.size() == 1);
        LoopbackSerialDevice.send("02\r\n".getBytes());
        // While the main thread sleeps, the ListView's own count must still match the adapter,
        // which fails if the serial threads change arraylist without the main thread notifying the
        // list.
        Thread.sleep(1000); // the serial threads run meanwhile, the main thread does not
        ListView list = activity.page3.listView;
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitFor(() -> activity.page3.arraylist.size() == 2);
    }

    @Test
    public void pauseKeepsReceivedDataOutOfTheRows() throws Exception {
        MainActivity activity = connected(true);
        activity.findViewById(R.id.btnPause).performClick();
        assertTrue(activity.page3.isPause);
        send(activity, "0A");
        // The sleep gives the echo time to arrive and idle runs the main thread's pending work, so
        // an empty list shows the paused data was dropped, not delayed.
        Thread.sleep(1000);
        idle();
        assertTrue(activity.page3.arraylist.isEmpty());

        activity.findViewById(R.id.btnPause).performClick();
        send(activity, "0B");
        // After resuming, only 0B appears and it is numbered 1, so nothing received during the
        // pause was queued.
        waitFor(() -> rows(activity.page3).toString().equals("[1|length: 3|0B 0D 0A]"));
    }

    @Test
    public void clearExtendAndEmailWorkOnTheRows() throws Exception {
        MainActivity activity = connected(true);
        send(activity, "01");
        waitFor(() -> activity.page3.arraylist.size() == 1);
        send(activity, "02");
        waitFor(() -> activity.page3.arraylist.size() == 2);

        // btn2 starts a chooser wrapping an ACTION_SEND whose text holds both rows' data.
        activity.findViewById(R.id.btn2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("01 0D 0A") && text.contains("02 0D 0A"));

        // The first press hides the top bar and renames the item Normal Screen; the second
        // restores the layout, checked on the bottom bar.
        actionItem(activity, R.id.action_menu2);
        assertEquals(View.GONE, activity.findViewById(R.id.lnlTop).getVisibility());
        assertEquals("Normal Screen", menu(activity).findItem(R.id.action_menu2).getTitle());
        actionItem(activity, R.id.action_menu2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlBottom).getVisibility());

        // After clearing, numbering restarts at 1.
        activity.findViewById(R.id.btnClear).performClick();
        assertTrue(activity.page3.arraylist.isEmpty());
        send(activity, "03");
        waitFor(() -> rows(activity.page3).toString().equals("[1|length: 3|03 0D 0A]"));
    }

    @Test
    public void aFailedReadBringsTheDisconnectedStateBack() throws Exception {
        // The device is plugged in with permission already granted before the app starts, so
        // connecting needs no permission request.
        UsbDevice device = LoopbackSerialDevice.plugIn(true);
        MainActivity activity = start();
        actionItem(activity, R.id.action_menu1);
        send(activity, "01");
        waitFor(() -> activity.page3.arraylist.size() == 1);

        // Unplugging removes the device and ends its sending thread, so the app's next read fails;
        // the test waits for the port to close and for the title and pause button color to return
        // to their disconnected values.
        LoopbackSerialDevice.unplug(device);
        waitFor(() -> !activity.page3.serialConn.isOpen);
        assertEquals("Connection", menu(activity).findItem(R.id.action_menu1).getTitle());
        assertEquals(0xFF777777, ((Button) activity.findViewById(R.id.btnPause)).getCurrentTextColor());
    }
}
