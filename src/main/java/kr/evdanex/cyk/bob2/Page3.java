/*
 * Shows data read from a USB serial connection as timestamped list rows, sends typed ASCII or hex
 * text with a configured line ending, and opens dialogs that add, edit or delete rows of a SQLite
 * table through MainActivity. onCreateView binds the list, loads the serial preferences, wires the
 * controls and starts Thread_ProcessSerialData. That thread waits 200 ms between passes and posts
 * each pass to the UI thread, where it drains serialConn.list_buffer into rows through
 * addListViewItem. initSerial creates the connector with SerialListener and serialHandler for its
 * notifications, and mUsbReceiver connects it once USB permission is granted. The row still being
 * filled is tracked by item_previous, count_buffer, previous_byte and trick_scroll, which the
 * processing pass, addListViewItem and the Clear button all share.
 */
package kr.evdanex.cyk.bob2;

import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.evdanex.cyk.bob2.serial.Constants;
import kr.evdanex.cyk.bob2.serial.SerialConnector;

public class Page3 extends Fragment {

    private View view_page3;
    public MainActivity mainActivity;

    /**
     * Replaced whenever the list is rebuilt; each rebuild also stores it in
     * mainActivity.listViewAdapter, so both point at the adapter currently bound to listView.
     */
    public ListViewAdapter adapter;
    /**
     * Rows backing the list view, changed only on the UI thread; addListViewItem drops the oldest
     * row once there are 1000, so the count stays near that.
     */
    public List<Listview_item1> arraylist = new ArrayList<>();
    /**
     * Value of INDEX_DEFAULT that setOK updates when the dialog edits an existing item instead of
     * adding one.
     */
    public int selectedIndex = 0;
    private boolean selectedAll = false;
    private serialHandler handler = null;
    private Page3.SerialListener listener = null;
    public SerialConnector serialConn = null;
    /**
     * Sequence number written into each new row; it starts at 1, rises only when a new row is
     * started, returns to 1 after 65534 and is reset by Clear.
     */
    private int count_serial = 1;
    /**
     * Flipped by the Pause button, which swaps its background to match.
     */
    public boolean isPause = false;
    /**
     * Either "ASCII" or "HEX", set from the radio group; it decides how received bytes become
     * text, how the input box is formatted and how typed text is encoded when sent.
     */
    public String mode = "ASCII";
    public ListView listView;
    public View header;
    TextWatcher tw;
    /**
     * While true, SerialMonitorThread writes a test frame on each of its 200 ms turns.
     */
    boolean isStop = false;
    boolean isStart = false;
    /**
     * Row still open for a line whose read linefeed has not arrived yet; null means the next text
     * starts a new row.
     */
    public Listview_item1 item_previous = null;
    /**
     * Number of bytes counted for the current line, shown as "length: n" in HEX mode.
     */
    public int count_buffer = 0;
    /**
     * Last byte of the previous drained batch, so a CR ending one batch and an LF starting the
     * next still close a line in CR+LF mode.
     */
    public byte previous_byte = 0;
    public StringBuilder crlf = new StringBuilder();
    /**
     * True while the placeholder row marked with trick_name is in the list; at most one is added
     * per open row.
     */
    boolean trick_scroll = false;
    /**
     * Marker kept in the placeholder row's text5; the processing pass finds the placeholder by
     * comparing getText5 with it.
     */
    public final String trick_name = "[[]]trick_scroll[[]][[]]trick_scroll[[]]";
    private EditText editsearch;
    /**
     * True while the list is expanded and the input controls are hidden.
     */
    private boolean isView_page3_listview = false;
    /**
     * Volatile so the polling thread sees at once when it is replaced or cleared; its loop runs
     * only while this field still holds that thread.
     */
    private volatile Thread_ProcessSerialData thread1;

    /**
     * Answers the USB permission broadcast: on a grant that carries a device, and only once
     * initSerial has made a connector, it marks permission and opens the connection; a refusal
     * just shows a toast.
     */
    public final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other broadcast action is ignored.
            if (SerialConnector.ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // A grant that arrives before initSerial, or without a device extra,
                        // changes nothing.
                        if (device != null && serialConn != null) {
                            serialConn.isPermission = true;
                            serialConn.connection();
                        }
                    } else {
                        Toast.makeText(mainActivity.getApplicationContext(), "null", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Steps run in a fixed order: view_page3 and mainActivity must be set before getDataList and
     * initGUI look up views and the database through them, and the serial preferences must be
     * loaded before initGUI so setRadioGroup reads the saved display type.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page3, container, false);

        view_page3 = view;

        mainActivity = (MainActivity) getActivity();

        // Binds the list view and its adapter only when mainActivity.dbms_sqlite exists.
        getDataList();

        mainActivity.getPreference_serial();

        initGUI();

        // One polling thread per view: a new one takes over from the last, and onDestroy ends it.
        thread1 = new Thread_ProcessSerialData();
        thread1.start();

        // Keeps the soft keyboard hidden when the page is shown.
        mainActivity.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The device's ANDROID_ID and the emulator are both registered as ad test devices, so this
        // device gets test ads.
        String android_id = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        AdView mAdView = (AdView) view_page3.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                // for emulaters
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                // for real device
                .addTestDevice(android_id)
                .build();
        mAdView.loadAd(adRequest);

        return view;
    }

    /**
     * Toggles between the normal layout and an expanded list: expanding hides the top bar, the
     * input box and the bottom bar so the list gets their space. The menu icon and title are set
     * to name the view the next call will switch to, and mainActivity.menu must already exist.
     */
    public void setListViewExpand()
    {
        LinearLayout lnlTop = (LinearLayout)view_page3.findViewById(R.id.lnlTop);
        EditText edtText1 = (EditText)view_page3.findViewById(R.id.edtText1);
        LinearLayout lnlBottom2 = (LinearLayout) view_page3.findViewById(R.id.lnlBottom);

        if (isView_page3_listview)
        {
            lnlTop.setVisibility(View.VISIBLE);
            edtText1.setVisibility(View.VISIBLE);
            lnlBottom2.setVisibility(View.VISIBLE);

            isView_page3_listview = false;

            MenuItem menu2 = mainActivity.menu.findItem(R.id.action_menu2);
            menu2.setIcon(android.R.drawable.btn_star_big_on);
            menu2.setTitle("Extend Screen");

        }
        else
        {
            lnlTop.setVisibility(View.GONE);
            edtText1.setVisibility(View.GONE);
            lnlBottom2.setVisibility(View.GONE);

            isView_page3_listview = true;

            MenuItem menu2 = mainActivity.menu.findItem(R.id.action_menu2);
            menu2.setIcon(android.R.drawable.btn_star_big_off);
            menu2.setTitle("Normal Screen");
        }
    }

    /**
     * The connection and the polling thread are released with the fragment. Nothing is done to
     * serial when it was never initialised.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing thread1 makes the polling loop's identity check fail, so that thread ends after
        // its current sleep.
        thread1 = null;

        if (serialConn != null)
            serialConn.dispose();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Selects the radio button for the static MainActivity.mode; any value other than "ASCII" or
     * "HEX" leaves the selection unchanged.
     */
    private void setRadioGroup_after() {

        RadioGroup radioGroup = (RadioGroup) view_page3.findViewById(R.id.radioGroup1);

        switch (MainActivity.mode) {
            case "ASCII":
                radioGroup.check(R.id.radio1);
                break;
            case "HEX":
                radioGroup.check(R.id.radio2);
                break;
        }
    }

    /**
     * Selects the radio button for the saved display type; when the selection changes, the
     * listener in initGUI sets mode to match and saves the preferences again.
     */
    public void setRadioGroup() {

        RadioGroup radioGroup = (RadioGroup) view_page3.findViewById(R.id.radioGroup1);

        switch (mainActivity.option_serial.displaytype) {
            case "ASCII":
                radioGroup.check(R.id.radio1);
                break;
            case "HEX":
                radioGroup.check(R.id.radio2);
                break;
        }
    }

    /**
     * In ASCII mode it strips one trailing copy of the configured read linefeed, so "AB\r\n" with
     * CR+LF gives "AB"; HEX text comes back unchanged. The CR+LF case returns text shorter than
     * two characters unchanged, while the CR and LF cases expect at least one character.
     */
    private String RemoveLinefeed(String getData) {

        String resultData = getData;

        // if HEX mode, not use removing linefeed
        if (!mode.equals("ASCII"))
            return resultData;

        switch (mainActivity.option_serial.readlinefeed) {
            case "CR+LF":
                if (getData.length() > 1) {
                    if (getData.substring(getData.length() - 2, getData.length()).equals("\r\n")) {
                        resultData = getData.substring(0, getData.length() - 2);
                    }
                } else {
                    resultData = getData;
                }
                break;
            case "CR":
                if (getData.substring(getData.length() - 1, getData.length()).equals("\r")) {
                    resultData = getData.substring(0, getData.length() - 1);
                } else
                    resultData = getData;
                break;
            case "LF":
                if (getData.substring(getData.length() - 1, getData.length()).equals("\n")) {
                    resultData = getData.substring(0, getData.length() - 1);
                } else
                    resultData = getData;
                break;
            case "NONE":
            default:
                resultData = getData;
                break;
        }
        return resultData;
    }

    /**
     * Returns, as text, the length of the data without its trailing read linefeed, or "" when the
     * data does not end with it. For example, "ABC\r\n" under CR+LF gives "3", "ABC" gives "", and
     * NONE always gives "".
     */
    private String RemoveLinefeed_resultLen(String getData, String getLen) {

        // empty when the data does not end with the configured linefeed
        String resultData = "";

        switch (mainActivity.option_serial.readlinefeed) {
            case "CR+LF":
                if (getData.length() > 1) {
                    if (getData.substring(getData.length() - 2, getData.length()).equals("\r\n")) {
                        resultData = Integer.toString(getData.length() - 2);
                    }
                }
                break;
            case "CR":
                if (getData.substring(getData.length() - 1, getData.length()).equals("\r")) {
                    resultData = Integer.toString(getData.length() - 1);
                }
                break;
            case "LF":
                if (getData.substring(getData.length() - 1, getData.length()).equals("\n")) {
                    resultData = Integer.toString(getData.length() - 1);
                }
                break;
            case "NONE":
            default:
                break;
        }
        return resultData;
    }

    /**
     * Writes one piece of received text either into the open row or into a new row. Callers set
     * item_previous to null once a line is complete, so the next call starts a fresh row.
     */
    private void addListViewItem(String getData, String len) {

        // if HEX mode, not use removing linefeed
        if (mode.equals("ASCII")) {
            // In ASCII mode the "length: n" label is replaced by the length of the whole line so
            // far, the open row's text plus this piece, measured without its linefeed. For
            // example, an open row "AB" plus "C\r\n" gives "3", while a line still missing its
            // linefeed gives "".
            len = RemoveLinefeed_resultLen(item_previous == null ? getData : item_previous.getText4() + getData, len);
        }

        String s = RemoveLinefeed(getData);

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        Date now = new Date();
        String strDate = sdf.format(now);


        // Checked before the add, so a list holding 1000 rows drops one to 999 and returns to
        // 1000.
        if (arraylist.size() > 999) {
            arraylist.remove(0);
        }

        // The open row grows in place: ASCII text is joined directly, HEX tokens are joined with
        // one space, and its length label is replaced each time.
        if (item_previous != null) {
            if (mode.equals("ASCII")) {
                item_previous.setText4(item_previous.getText4() + s);
            } else {
                item_previous.setText4(item_previous.getText4() + " " + s);
            }
            item_previous.setText3(len);

            // The first time an open row grows, an empty placeholder row is added after it; the
            // processing pass removes it when the line ends and it is still the last row.
            if (trick_scroll == false) {
                Listview_item1 point_trick = new Listview_item1(1, 0, false, null, "", "", "", "", trick_name, "");
                arraylist.add(point_trick);
                trick_scroll = true;
            }
        } else {
            // A new row holds the sequence number, the time as HH:mm:ss.SSS, the length label and
            // the text, and becomes the open row.
            Listview_item1 addInfo_null = new Listview_item1(0, 0, false, null, Integer.toString(count_serial), strDate, len, s, "", "");

            item_previous = addInfo_null;
            count_serial++;
            arraylist.add(addInfo_null);
        }
    }

    private void initGUI() {

        RadioGroup radioGroup = (RadioGroup) view_page3.findViewById(R.id.radioGroup1);
        if (radioGroup != null)
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radio1:// ASCII
                            if (mode != "ASCII")
                                ((EditText) view_page3.findViewById(R.id.edtText1)).setText("");
                            mode = "ASCII";
                            mainActivity.option_serial.displaytype = "ASCII";
                            break;
                        case R.id.radio2:// HEX
                            if (mode != "HEX")
                                ((EditText) view_page3.findViewById(R.id.edtText1)).setText("");
                            mode = "HEX";
                            mainActivity.option_serial.displaytype = "HEX";
                            break;
                    }
                    mainActivity.setPreference_serial();
                }
            });

        // Called after the listener is attached so that restoring a saved "HEX" also runs the
        // listener and sets mode; called earlier, mode would stay at its "ASCII" default.
        setRadioGroup();



        // In HEX mode every edit reformats the whole input: spaces are removed, each character is
        // checked with Utill.checkInput, letters are upper-cased and a space goes between byte
        // pairs, so "a1b" becomes "A1 B".
        tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (mode.equals("HEX")) {

                    EditText editText = (EditText) view_page3.findViewById(R.id.edtText1);

                    String getString = s.toString().replace(" ", "");
                    StringBuilder sb = new StringBuilder();

                    for (int k = 0; k < getString.length(); k++) {
                        boolean isInput = Utill.checkInput(getString.substring(k, k + 1));

                        // At the first rejected character the box is reset to the formatted
                        // characters before it, so "A1G" becomes "A1" and nothing after the bad
                        // character is kept.
                        if (isInput == false) {
                            //잘못된 값을 입력할 경우 : 값이 사라지면 안되기 때문에 이전 값으로 되돌림.
                            editText.removeTextChangedListener(tw);
                            editText.setText("");
                            editText.setText(sb.toString());
                            editText.addTextChangedListener(tw);
                            editText.setSelection(editText.getText().length());
                            return;
                        } else {
                            // A space goes before every even position except the first, so "A1B2"
                            // becomes "A1 B2".
                            if (k % 2 == 0 && k != 0)
                                sb.append(" " + getString.substring(k, k + 1).toUpperCase());
                            else
                                sb.append(getString.substring(k, k + 1).toUpperCase());
                        }
                    }

                    editText.removeTextChangedListener(tw);
                    editText.setText("");
                    editText.setText(sb.toString());
                    editText.addTextChangedListener(tw);
                    editText.setSelection(editText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        EditText editText = (EditText) view_page3.findViewById(R.id.edtText1);
        editText.addTextChangedListener(tw);

        // Serial Data Monitoring Thread
        SerialMonitorThread tth = new SerialMonitorThread();


        // Opens page4 to pick a stored message, keeping page3 on the back stack so Back returns
        // here; setSelectedMessage later clears the flag set here.
        Button btn1 = (Button) view_page3.findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.isSelectSendMessageList = true;
                mainActivity.SetRightMenuName("Add", "Delete_Select", "Delete_All", null, null);
                mainActivity.getFragmentManager().beginTransaction().hide(mainActivity.page3).show(mainActivity.page4).addToBackStack(null).commit();

                mainActivity.current_page = CURRENT_PAGE.PAGE4;

                Toast.makeText(mainActivity, "please touch the details info.\r\n(Check box is used to delete the item.)\r\n", Toast.LENGTH_SHORT).show();
            }
        });

        // Shares every row as plain text through a chooser, addressed to the e-mail address saved
        // in the serial options; each row gives a line "text1  text2  text3" followed by a line
        // with text4.
        Button btn2 = (Button) view_page3.findViewById(R.id.btn2);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(android.content.Intent.ACTION_SEND);
                it.putExtra(android.content.Intent.EXTRA_SUBJECT, "serial data");
                it.setType("text/plain");
                it.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mainActivity.option_serial.email});

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < arraylist.size(); i++) {
                    sb.append(arraylist.get(i).getText1()).append("  ").append(arraylist.get(i).getText2()).append("  ").append(arraylist.get(i).getText3()).append("\n").append(arraylist.get(i).getText4()).append("\n");
                }
                it.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
                Page3.this.startActivity(Intent.createChooser(it, "someone@mail.example"));
            }
        });

        // Sends the input box contents; an empty box sends nothing, and in both modes nothing is
        // written unless the connection exists and is open.
        Button btnSend = (Button) view_page3.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) view_page3.findViewById(R.id.edtText1);
                StringBuilder sendData = new StringBuilder();

                sendData.append(tv.getText().toString());
                if (sendData.length() == 0)
                    return;

                if (mode.equals("ASCII")) {
                    if (serialConn != null && serialConn.isOpen) {
                        // In ASCII mode the write linefeed is appended to the text, so it goes out
                        // in the same command.
                        switch (mainActivity.option_serial.writelinefeed) {
                            case "CR":
                                sendData.append("\r");
                                break;
                            case "LF":
                                sendData.append("\n");
                                break;
                            case "CR+LF":
                                sendData.append("\r\n");
                                break;
                            case "NONE":
                                break;
                        }

                        serialConn.sendCommand(sendData.toString());
                    }
                } else if (mode.equals("HEX")) {
                    // HEX input is split on single spaces and each token is read as base 16, so
                    // "0A FF" gives two bytes, 10 and 255, converted by Utill.intToByte_Unsigned;
                    // the tokens are parsed before the connection is checked.
                    String[] array_string = sendData.toString().split(" ");
                    byte[] array_byte = new byte[array_string.length];
                    for (int i = 0; i < array_string.length; i++) {
                        int getData = Integer.parseInt(array_string[i], 16);
                        array_byte[i] = Utill.intToByte_Unsigned(getData);
                    }

                    if (serialConn != null && serialConn.isOpen) {
                        serialConn.sendCommand(array_byte);

                        // In HEX mode the write linefeed goes out as a separate command after the
                        // data bytes: 13 for CR, 10 for LF, or 13 and 10.
                        switch (mainActivity.option_serial.writelinefeed) {
                            case "CR":
                                byte[] sendByte1 = {13};
                                serialConn.sendCommand(sendByte1);
                                break;
                            case "LF":
                                byte[] sendByte2 = {10};
                                serialConn.sendCommand(sendByte2);
                                break;
                            case "CR+LF":
                                byte[] sendByte3 = {13, 10};
                                serialConn.sendCommand(sendByte3);
                                break;
                            case "NONE":
                                break;
                        }
                    }
                }
            }
        });

        // Empties the rows and rebinds a fresh adapter, then resets the open row, byte count,
        // sequence number and placeholder flag so the next data starts at row 1; previous_byte is
        // kept.
        Button btnClear = (Button) view_page3.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arraylist.clear();
                adapter = new ListViewAdapter(view_page3.getContext(), arraylist);
                // Always-scroll transcript mode keeps the list at its last row as rows are added.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                listView.setAdapter(adapter);
                mainActivity.listViewAdapter = adapter;
                item_previous = null;
                count_buffer = 0;
                count_serial = 1;
                trick_scroll = false;
            }
        });

        // Does nothing unless the connection exists and is open; otherwise flips isPause and shows
        // button_3 while paused and button_2 when resumed.
        final Button btnPause = (Button) view_page3.findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serialConn == null || serialConn.isOpen == false)
                    return;

                Drawable buttonDrawable1 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_2);
                Drawable buttonDrawable2 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_3);

                if (isPause == true) {
                    btnPause.setBackground(buttonDrawable1);
                    isPause = false;
                } else {
                    btnPause.setBackground(buttonDrawable2);
                    isPause = true;
                }
            }
        });
    }

    /**
     * Puts a message chosen on page4 into the input box, where the HEX watcher reformats it if HEX
     * mode is on.
     */
    public void setSelectedMessage(String msg) {
        EditText edt1 = (EditText) view_page3.findViewById(R.id.edtText1);
        edt1.setText(msg);

        mainActivity.isSelectSendMessageList = false;
    }

    /**
     * Empties the rows and binds a fresh adapter to the list view, also published to mainActivity;
     * no rows are read here, and nothing happens when dbms_sqlite is null.
     */
    public void getDataList() {

        if (mainActivity.dbms_sqlite != null) {

            arraylist.clear();

            adapter = new ListViewAdapter(view_page3.getContext(), arraylist);
            listView = (ListView) view_page3.findViewById(R.id.lstPageMain);
            listView.setAdapter(adapter);
            mainActivity.listViewAdapter = adapter;


            // The adapter created here replaces the one bound just above, and it is the one left
            // on listView and in mainActivity.
            adapter = new ListViewAdapter(view_page3.getContext(), arraylist);
            listView = (ListView) view_page3.findViewById(R.id.lstPageMain);
            listView.setAdapter(adapter);
            mainActivity.listViewAdapter = adapter;
        }
    }

    /**
     * Fills the edit dialog from one row's view holder: the index from its checkbox text, the five
     * texts, and the image. The radio button is chosen by comparing the row's bitmap with three
     * drawables; when none match, no radio button is checked.
     */
    private void SetItemData(Dialog dialog, ListViewAdapter.ViewHolder holder) {

        TextView txvIndex = null;
        txvIndex = (TextView) dialog.findViewById(R.id.txvIndex);
        txvIndex.setText(holder.checkBox1.getText().toString());


        TextView txvTitle = null;
        txvTitle = (TextView) dialog.findViewById(R.id.txvTitle);
        txvTitle.setText("아이템 수정");

        ImageView imageMain1 = null;
        imageMain1 = (ImageView) dialog.findViewById(R.id.imageMain1);

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup1);

        EditText edtText1 = null;
        EditText edtText2 = null;
        EditText edtText3 = null;
        EditText edtText4 = null;
        EditText edtText5 = null;

        edtText1 = (EditText) dialog.findViewById(R.id.edtText1);
        edtText2 = (EditText) dialog.findViewById(R.id.edtText2);
        edtText3 = (EditText) dialog.findViewById(R.id.edtText3);
        edtText4 = (EditText) dialog.findViewById(R.id.edtText4);
        edtText5 = (EditText) dialog.findViewById(R.id.edtText5);

        Drawable draw_standard = holder.imageView1.getDrawable();
        // The row's image must be a BitmapDrawable for this cast to hold.
        Bitmap bm_dd = ((BitmapDrawable)draw_standard).getBitmap();
        Bitmap bm1 = BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), R.drawable.reader);
        Bitmap bm2 = BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), R.drawable.light);
        Bitmap bm3 = BitmapFactory.decodeResource(getActivity().getBaseContext().getResources(), R.drawable.pc);

        if (Utill.equalsBitmap(bm_dd, bm1) == true)
            radioGroup.check(R.id.radio1);
        else if (Utill.equalsBitmap(bm_dd, bm2) == true)
            radioGroup.check(R.id.radio2);
        else if (Utill.equalsBitmap(bm_dd, bm3) == true)
            radioGroup.check(R.id.radio3);

        imageMain1.setImageDrawable(holder.imageView1.getDrawable());
        edtText1.setText(holder.textView1.getText());
        edtText2.setText(holder.textView2.getText());
        edtText3.setText(holder.textView3.getText());
        edtText4.setText(holder.textView4.getText());
        edtText5.setText(holder.textView5.getText());
    }

    /**
     * Shows a confirmation dialog; OK deletes either every table row or only the rows whose
     * checkboxes are checked, then closes the dialog, and Cancel just closes it.
     */
    public void deleteItem(final boolean isDeleteAll) {

        final Dialog dialog = new Dialog(mainActivity);
        TextView textView_title, textView_content;
        Button getButtonOK;
        Button getButtonCancel;

        dialog.setContentView(R.layout.messagebox);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        textView_title = (TextView) dialog.findViewById(R.id.txvTitle);
        textView_content = (TextView) dialog.findViewById(R.id.txvText1);

        if (isDeleteAll) {
            textView_title.setText("delete all item");
            textView_content.setText("Deletes all entries. continue?");
        } else {
            textView_title.setText("delete selected item");
            textView_content.setText("Delete the selected entry. continue?");
        }


        // Looks up the platform title divider by name and makes it transparent when the dialog has
        // one.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.argb(0, 0, 0, 0));

        getButtonOK = (Button) dialog.findViewById(R.id.btnOK);
        // The dialog travels in the button's tag, so the click handler gets it back from the
        // clicked view.
        getButtonOK.setTag(dialog); // Setting Tag.
        getButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                if (isDeleteAll)
                    setOK_DeleteAll();
                else {
                    // 선택된 아이템들만 삭제하기
                    List<String> listSelectedIndex = new ArrayList<String>();

                    // Collects the INDEX_DEFAULT value of every checked row in the adapter's list,
                    // in list order.
                    for (int i = 0; i < adapter.list1.size(); i++) {
                        if (adapter.list1.get(i).getChecked() == true)
                            listSelectedIndex.add(Integer.toString(adapter.list1.get(i).getIndex_default()));
                    }

                    String[] listSelectedInfo = listSelectedIndex.toArray(new String[listSelectedIndex.size()]);

                    setOK_Delete(listSelectedInfo);
                }

                dialog.dismiss();
            }
        });
        getButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);
        getButtonCancel.setTag(dialog); // Setting Tag.
        getButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Joins the indexes into one IN clause, so {"3", "7"} becomes "DELETE FROM DEFAULT_TABLE WHERE
     * INDEX_DEFAULT IN (3, 7);", then rebuilds and refreshes the list.
     */
    private void setOK_Delete(String[] listIndex) {

        String indexes = TextUtils.join(", ", listIndex);

        mainActivity.dbms_sqlite.executeSQL(String.format("DELETE FROM DEFAULT_TABLE WHERE INDEX_DEFAULT IN (%s);", indexes));

        getDataList();

        adapter.notifyDataSetChanged();

        Toast.makeText(mainActivity.getApplicationContext(), "삭제 되었습니다.", Toast.LENGTH_SHORT).show();
    }

    private void setOK_DeleteAll() {
        // The format string has no placeholders, so the statement is run exactly as written.
        mainActivity.dbms_sqlite.executeSQL(String.format("DELETE FROM DEFAULT_TABLE", null));

        getDataList();
        adapter.notifyDataSetChanged();

        Toast.makeText(mainActivity.getApplicationContext(), "삭제 되었습니다.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Opens the item dialog, empty for a new item or filled from the holder for an edit; OK saves
     * through setOK, and the dialog closes after OK only when editing, so the add dialog stays
     * open for further entries.
     */
    public void viewItem(final boolean isAddItem, ListViewAdapter.ViewHolder holder) {

        final Dialog dialog = new Dialog(mainActivity);
        Button getButtonOK;
        Button getButtonCancel;

        dialog.setContentView(R.layout.page3_subview1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (isAddItem == false)
            SetItemData(dialog, holder);

        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.argb(0, 0, 0, 0));

        getButtonOK = (Button) dialog.findViewById(R.id.btnOK);
        getButtonOK.setTag(dialog); // Setting Tag.
        getButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                setOK(v, isAddItem);
                if (isAddItem == false)
                    dialog.dismiss();
            }
        });
        getButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);
        getButtonCancel.setTag(dialog); // Setting Tag.
        getButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Saves the dialog's fields to DEFAULT_TABLE. The first three text fields must be non-blank
     * after trimming: the first blank one gets focus and a toast built from its hint, and nothing
     * is written.
     */
    private void setOK(View v, final boolean isAddItem) {
        ContentValues values = null;
        Dialog dialog = (Dialog) v.getTag();

        ImageView imageMain1 = null;
        imageMain1 = (ImageView) dialog.findViewById(R.id.imageMain1);

        EditText edtText1 = null;
        EditText edtText2 = null;
        EditText edtText3 = null;
        EditText edtText4 = null;
        EditText edtText5 = null;

        edtText1 = (EditText) dialog.findViewById(R.id.edtText1);
        edtText2 = (EditText) dialog.findViewById(R.id.edtText2);
        edtText3 = (EditText) dialog.findViewById(R.id.edtText3);
        edtText4 = (EditText) dialog.findViewById(R.id.edtText4);
        edtText5 = (EditText) dialog.findViewById(R.id.edtText5);


        String printText1 = " 항목을 입력하셔야 합니다.";

        if (edtText1.getText().toString().trim().equals("")) {
            Toast.makeText(mainActivity.getApplicationContext(), edtText1.getHint().toString() + printText1, Toast.LENGTH_SHORT).show();
            edtText1.requestFocus();
        } else if (edtText2.getText().toString().trim().equals("")) {
            Toast.makeText(mainActivity.getApplicationContext(), edtText2.getHint().toString() + printText1, Toast.LENGTH_SHORT).show();
            edtText2.requestFocus();
        } else if (edtText3.getText().toString().trim().equals("")) {
            Toast.makeText(mainActivity.getApplicationContext(), edtText3.getHint().toString() + printText1, Toast.LENGTH_SHORT).show();
            edtText3.requestFocus();
        } else {
            values = new ContentValues();

            // Every saved item gets type1 "page1", an unchecked check1 and its image stored as
            // bytes from Utill.drawableToByteArray.
            values.put("type1", "page1");
            values.put("check1", "0");

            byte[] blob1 = Utill.drawableToByteArray(imageMain1.getDrawable());
            values.put("image1", blob1);
            values.put("text1", edtText1.getText().toString());
            values.put("text2", edtText2.getText().toString());
            values.put("text3", edtText3.getText().toString());
            values.put("text4", edtText4.getText().toString());
            values.put("text5", edtText5.getText().toString());

            if (isAddItem == false)  // 데이터 수정 상태이다...
            {
                // An edit updates the row whose INDEX_DEFAULT equals selectedIndex; an add inserts
                // a new row.
                mainActivity.dbms_sqlite.updateSQL("DEFAULT_TABLE", values, "INDEX_DEFAULT = " + Integer.toString(selectedIndex), null);
            } else
                mainActivity.dbms_sqlite.insertSQL("DEFAULT_TABLE", values);

            getDataList();
            adapter.notifyDataSetChanged();

            Toast.makeText(mainActivity.getApplicationContext(), "저장 되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the listener and handler first so the connector gets both, then initializes it with
     * the saved serial options; the polling thread starts draining data as soon as serialConn is
     * non-null.
     */
    public void initSerial() {

        listener = new Page3.SerialListener();
        handler = new serialHandler();
        serialConn = new SerialConnector(mainActivity, this, listener, handler);

        serialConn.initialize(mainActivity.option_serial);
    }

    /**
     * Restyles the five buttons and the connection menu item from serialConn.isOpen: when open
     * they get button_2, white bold text and a title offering to disconnect; otherwise button_1,
     * grey normal text and a title offering to connect. serialConn and mainActivity.menu must both
     * be set.
     */
    public void printSerialStatus() {

        // Initialization button
        Button btn1 = (Button) view_page3.findViewById(R.id.btn1);
        Button btn2 = (Button) view_page3.findViewById(R.id.btn2);
        Button btnSend = (Button) view_page3.findViewById(R.id.btnSend);
        Button btnClear = (Button) view_page3.findViewById(R.id.btnClear);
        Button btnPause = (Button) view_page3.findViewById(R.id.btnPause);

        if (serialConn.isOpen) {
            Drawable buttonDrawable1 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_2);
            Drawable buttonDrawable2 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_2);
            Drawable buttonDrawable3 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_2);
            Drawable buttonDrawable4 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_2);
            Drawable buttonDrawable5 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_2);

            btnSend.setBackground(buttonDrawable1);
            btnClear.setBackground(buttonDrawable2);
            btn1.setBackground(buttonDrawable3);
            btn2.setBackground(buttonDrawable4);
            btnPause.setBackground(buttonDrawable5);

            btnSend.setTextColor(Color.WHITE);
            btnClear.setTextColor(Color.WHITE);
            btn1.setTextColor(Color.WHITE);
            btn2.setTextColor(Color.WHITE);
            btnPause.setTextColor(Color.WHITE);

            btnSend.setTypeface(null, Typeface.BOLD);
            btnClear.setTypeface(null, Typeface.BOLD);
            btn1.setTypeface(null, Typeface.BOLD);
            btn2.setTypeface(null, Typeface.BOLD);
            btnPause.setTypeface(null, Typeface.BOLD);

            MenuItem menu1 = mainActivity.menu.findItem(R.id.action_menu1);
            menu1.setIcon(android.R.drawable.btn_star_big_on);
            menu1.setTitle("Discnnection");
        } else {
            Drawable buttonDrawable1 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_1);
            Drawable buttonDrawable2 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_1);
            Drawable buttonDrawable3 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_1);
            Drawable buttonDrawable4 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_1);
            Drawable buttonDrawable5 = ContextCompat.getDrawable(view_page3.getContext().getApplicationContext(), R.drawable.button_1);

            btnSend.setBackground(buttonDrawable1);
            btnClear.setBackground(buttonDrawable2);
            btn1.setBackground(buttonDrawable3);
            btn2.setBackground(buttonDrawable4);
            btnPause.setBackground(buttonDrawable5);

            btnSend.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));
            btnClear.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));
            btn1.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));
            btn2.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));
            btnPause.setTextColor(Color.argb(255, 0x77, 0x77, 0x77));

            btnSend.setTypeface(null, Typeface.NORMAL);
            btnClear.setTypeface(null, Typeface.NORMAL);
            btn1.setTypeface(null, Typeface.NORMAL);
            btn2.setTypeface(null, Typeface.NORMAL);
            btnPause.setTypeface(null, Typeface.NORMAL);

            MenuItem menu1 = mainActivity.menu.findItem(R.id.action_menu1);
            menu1.setIcon(android.R.drawable.btn_star_big_off);
            menu1.setTitle("Connection");
        }
    }

    /**
     * An error and the device info show param3, the device and buffer counts show param1, and
     * read data shows param4, which must be a String.
     */
    public class SerialListener {

        /**
         * Every handled case only shows a short toast; any other message code is ignored.
         */
        public void onReceive(int msgCase, int param1, int param2, String param3, Object param4) {
            switch (msgCase) {
                case Constants.MSG_SERIAL_ERROR:
                    Toast.makeText(mainActivity.getApplicationContext(), param3, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.MSG_DEVICE_COUNT:
                    Toast.makeText(mainActivity.getApplicationContext(), Integer.toString(param1) + " device(s) found \n", Toast.LENGTH_SHORT).show();
                    break;
                case Constants.MSG_DEVICE_INFO:
                    Toast.makeText(mainActivity.getApplicationContext(), param3, Toast.LENGTH_SHORT).show();
                    break;
                case Constants.MSG_READ_DATA_COUNT:
                    Toast.makeText(mainActivity.getApplicationContext(), Integer.toString(param1) + " buffer received \n", Toast.LENGTH_SHORT).show();
                    break;
                case Constants.MSG_READ_DATA:
                    if (param4 != null)
                        Toast.makeText(mainActivity.getApplicationContext(), (String) param4 + "\n", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Created in initSerial, so it handles messages on the thread that called initSerial.
     */
    public class serialHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // An error disposes the connection and restyles the controls as disconnected. A buffer
            // count expects a String in msg.obj.
            switch (msg.what) {
                case Constants.MSG_SERIAL_ERROR:
                    // printSerialStatus then reads serialConn.isOpen to restyle the controls.
                    serialConn.dispose();

                    printSerialStatus();
                    break;
                case Constants.MSG_READ_DATA_COUNT:
                    // Shows the buffer count carried in msg.obj as a toast.
                    Toast.makeText(mainActivity.getApplicationContext(), (String) msg.obj + "\n", Toast.LENGTH_SHORT).show();
                    break;
                case Constants.MSG_READ_DATA:
                    if (msg.obj != null) {
                    }
                    break;
            }
        }
    }


    // Sends a test frame every 200 ms while isStop is set
    public class SerialMonitorThread extends Thread {
        @Override
        public void run() {

            // Frame counter written as the first byte of each test frame; it steps by one each
            // turn of the loop.
            byte count_frame = 0;

            while (true) {
                if (count_frame > 254) count_frame = 0;
                count_frame++;

                if (isStop) {
                    //                       "RRRRRRRRRR"
                    byte[] buffer = new byte[]{count_frame, 0x52, 0x52, 0x52, 0x52, 0x52, 0x52, 0x52, 0x52, 0x52, 0x0D, 0x0A};

                    // With no open connection the frame is skipped, but the 200 ms wait still
                    // happens.
                    if (serialConn != null && serialConn.isOpen)
                        serialConn.sendCommand(buffer);

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Polls the connector's receive buffer and turns raw bytes into list rows, until another thread
     * takes over as thread1 or onDestroy clears it. Bytes are added to the row that is still open
     * until the configured read linefeed arrives, so a line split across several polls ends up in
     * one row. Nothing is done while serialConn is null.
     */
    public class Thread_ProcessSerialData extends Thread {
        public void run() {
            // Checked once per pass, so replacing or clearing thread1 ends this loop after at most
            // one more sleep.
            while (thread1 == this) {
                if (serialConn != null) {
                    // The rows are the list view's own list, so each pass changes them on the UI
                    // thread, where the list view reads them.
                    mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    // Returns the sequence number to 1 once it passes 65534.
                    if (count_serial > 65534) {
                        count_serial = 1;
                    }

                    StringBuilder sb = new StringBuilder();
                    // The buffer is read and cleared under its own monitor; anything that fills it
                    // must lock the same object, or bytes added between the reads and the clear
                    // would be lost.
                    synchronized (serialConn.list_buffer) {
                        if (serialConn.list_buffer.size() > 0) {

                            for (int i = 0; i < serialConn.list_buffer.size(); i++) {
                                count_buffer++;
                                String m = Utill.bytesToHex1(serialConn.list_buffer.get(i));

                                // In ASCII mode the hex text from Utill.bytesToHex1, with any "0x"
                                // removed, is parsed back as base 16 and appended as one char per
                                // byte.
                                if (mode.equals("ASCII")) {
                                    m = m.replace("0x", "");
                                    int ival = Integer.parseInt(m, 16);
                                    sb.append((char) ival);
                                } else {
                                    // In HEX mode tokens are joined by single spaces, with no
                                    // space before the first one.
                                    if (!sb.toString().trim().equals(""))
                                        sb.append(" " + m);
                                    else
                                        sb.append(m);
                                }

                                // Byte before the current one in this batch, or 0 for the first
                                // byte; previous_byte covers the link to the last batch.
                                byte p_value = 0;

                                if (i > 0) {
                                    p_value = serialConn.list_buffer.get(i - 1);
                                }

                                byte cr_value = 13;
                                byte lf_value = 10;


                                Byte c_value = serialConn.list_buffer.get(i);
                                switch (mainActivity.option_serial.readlinefeed) {
                                    case "CR+LF":
                                        // An LF ends the line when the byte before it in this
                                        // batch is CR, or when the last batch ended with CR; for
                                        // example "AB\r" in one batch and "\n" in the next still
                                        // close the line.
                                        if (p_value == cr_value && c_value == lf_value
                                                || previous_byte == cr_value && c_value == lf_value) {
                                            // Closes the line: the text so far goes into the open
                                            // row or a new one, then the open row, text and byte
                                            // count are reset so the next byte starts a new row.
                                            addListViewItem(sb.toString(), "length: " + Integer.toString(count_buffer));
                                            item_previous = null;
                                            sb.setLength(0);
                                            count_buffer = 0;

                                            // Removes the placeholder if it is still the last row;
                                            // addListViewItem has just run, so the list is not
                                            // empty here.
                                            int i_trick = arraylist.size() - 1;
                                            Listview_item1 trick = arraylist.get(i_trick);
                                            if (trick.getText5().equals(trick_name)) {
                                                arraylist.remove(i_trick);
                                                trick_scroll = false;
                                            }

                                        } else {
                                            // Without a linefeed, the partial line is written only
                                            // at the last byte of the batch, and the open row
                                            // carries it into the next batch.
                                            if (i == serialConn.list_buffer.size() - 1)
                                                addListViewItem(sb.toString(), "length: " + Integer.toString(count_buffer));
                                        }
                                        break;
                                    case "CR":
                                    case "LF":
                                        // CR and LF settings each end a line on a single byte, 13
                                        // or 10.
                                        byte compare_cr_lf = cr_value;
                                        if (mainActivity.option_serial.readlinefeed.equals("CR"))
                                            compare_cr_lf = cr_value;
                                        else if (mainActivity.option_serial.readlinefeed.equals("LF"))
                                            compare_cr_lf = lf_value;

                                        if (c_value == compare_cr_lf) {
                                            addListViewItem(sb.toString(), "length: " + Integer.toString(count_buffer));
                                            item_previous = null;
                                            sb.setLength(0);  // 버퍼 clear 하기
                                            count_buffer = 0;

                                            int trick = arraylist.size() - 1;
                                            Listview_item1 trick_item = arraylist.get(trick);
                                            if (trick_item.getText5().equals(trick_name)) {
                                                arraylist.remove(trick);
                                                trick_scroll = false;
                                            }

                                        } else {
                                            if (i == serialConn.list_buffer.size() - 1)
                                                addListViewItem(sb.toString(), "length: " + Integer.toString(count_buffer));
                                        }
                                        break;
                                    case "NONE":
                                        // With NONE no line is ever closed here, so all received
                                        // text keeps joining one open row until Clear resets
                                        // item_previous; any other readlinefeed value adds no rows
                                        // at all.
                                        if (i == serialConn.list_buffer.size() - 1)
                                            addListViewItem(sb.toString(), "length: " + Integer.toString(count_buffer));
                                        break;
                                }
                            }

                            // Saves the batch's last byte for the next CR+LF check before the
                            // buffer is cleared.
                            previous_byte = serialConn.list_buffer.get(serialConn.list_buffer.size() - 1);
                            serialConn.list_buffer.clear();
                            // The list view hears of the changed rows in the same pass.
                            adapter.notifyDataSetChanged();


                            // For any setting other than NONE, a helper thread posts a second UI
                            // task that runs after this pass: it binds a fresh adapter and selects
                            // the last row, so the newest line is in view.
                            if (mainActivity.option_serial.readlinefeed != "NONE") {

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // refresh the list on the UI thread and scroll to the last row
                                        mainActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter = new ListViewAdapter(view_page3.getContext(), arraylist);
                                                listView.setAdapter(adapter);
                                                mainActivity.listViewAdapter = adapter;
                                                listView.setSelection(adapter.getCount() - 1);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                    }
                    }});
                }

                    // The sleep sets the polling rate, so each wait adds up to 200 ms before new
                    // bytes appear in the list.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

}
