/*
 * Lets the user keep two lists of messages to send, one hex and one ASCII, on a preference screen.
 * onCreate loads the stored values through getData, fills both ListPreferences from
 * comma-separated strings, and wires a watcher that formats hex input and a long-press popup that
 * removes hex entries. While the fragment is resumed, onSharedPreferenceChanged appends each newly
 * typed message to its list or records a picked entry. Save1 and Save2 then write the current item
 * and the joined list to default shared preferences. option_sendMessageList is the in-memory copy
 * that every path reads and updates.
 */
package kr.evdanex.cyk.bob2;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

/**
 * @class PrefsFragment_page3_sendMessageList
 * @brief 설정 화면 프래그먼트. 전송 메시지 목록. 3 페이지.
 */
public class PrefsFragment_page3_sendMessageList extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Created by getData on first call and overwritten by Save1/Save2, so getData must run before
     * any save.
     */
    Option_SendMessageList option_sendMessageList;

    /**
     * @brief 관련 UI 요소
     */
    EditTextPreference edtHex;
    EditTextPreference edtAscii;

    /**
     * @brief 전송 메시지 목록 설정 화면 구성
     * @param savedInstanceState 상위 클래스로 전달
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_sendmessagelist);

        // Must come after addPreferencesFromResource, because getData reads through
        // getPreferenceScreen(), and before the lists are filled below.
        getData();

        edtHex = (EditTextPreference) findPreference("sendMessage_hex");
        edtHex.getEditText().addTextChangedListener(tw);

        final ListPreference lstHex = (ListPreference) findPreference("sendMessageList_hex");
        // The long-press handler is attached to the list's dialog each time the list is clicked;
        // returning false leaves normal click handling in place.
        lstHex.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                AlertDialog dialog_list = (AlertDialog) lstHex.getDialog();
                dialog_list.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

                        // Kept in the field i_selected so the Remove callback, which runs later,
                        // knows which entry to drop.
                        i_selected = position;
                        PopupMenu popupMenu = new PopupMenu(getActivity(), view);
                        popupMenu.getMenu().add("Remove");
                        popupMenu.getMenu().getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Removal is skipped while fewer than two entries exist, so the
                                // list never becomes empty and values_new[0] below always exists.
                                if (lstHex.getEntries().length < 2) {
                                } else {
                                    CharSequence[] values = lstHex.getEntries();
                                    CharSequence[] values_new = new CharSequence[values.length - 1];

                                    int j = 0;
                                    // Copies every entry except the one at i_selected; for example
                                    // entries [A, B, C] with i_selected 1 give [A, C].
                                    for (int i = 0; i < values.length; ++i) {
                                        if (i == i_selected) {
                                        } else {
                                            values_new[j++] = values[i];
                                        }
                                    }

                                    lstHex.setEntries(values_new);

                                    // After a removal the first remaining entry becomes the
                                    // default, summary and selected value, whichever entry was
                                    // removed.
                                    lstHex.setDefaultValue(values_new[0]);
                                    lstHex.setEntryValues(values_new);
                                    lstHex.setSummary(values_new[0]);
                                    lstHex.setValue(values_new[0].toString());

                                    // Entries and entry values are kept identical, so the text
                                    // shown is also the stored value; the new list is persisted at
                                    // once.
                                    Save1(values_new[0].toString(), values_new);
                                }

                                return false;
                            }
                        });

                        popupMenu.show();

                        return true;
                    }

                });

                return false;
            }
        });

        // Stored lists end with a comma (see Save1), and split drops trailing empty strings; for
        // example "0A 0B,FF," gives [0A 0B, FF].
        String[] getValues_hex = option_sendMessageList.hex_list.split(",");
        lstHex.setEntries(getValues_hex);
        lstHex.setDefaultValue(option_sendMessageList.hex);
        lstHex.setEntryValues(getValues_hex);
        lstHex.setSummary(option_sendMessageList.hex);

        edtAscii = (EditTextPreference) findPreference("sendMessage_ascii");
        edtAscii.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The edit box is emptied when clicked, so each confirmed text is a fresh message
                // that onSharedPreferenceChanged appends as a new list item.
                edtAscii.getEditText().setText("");
                return false;
            }
        });

        ListPreference lstAscii = (ListPreference) findPreference("sendMessageList_ascii");
        String[] getValues_ascii = option_sendMessageList.ascii_list.split(",");
        lstAscii.setEntries(getValues_ascii);
        lstAscii.setDefaultValue(option_sendMessageList.ascii);
        lstAscii.setEntryValues(getValues_ascii);
        lstAscii.setSummary(option_sendMessageList.ascii);


        // Simulates a click on position 2 of the screen's root list, so that item opens as soon as
        // the fragment is created.
        PreferenceScreen screen = (PreferenceScreen) findPreference("sendMessageScreen");
        screen.onItemClick(null, null, 2, 0);
    }

    /**
     * @brief 선택한 전송메시지 index
     */
    int i_selected = 0;

    /**
     * @brief 헥스 값 텍스트 바뀔 때마다 스페이스 추가
     */
    private TextWatcher tw = new TextWatcher() {
        // Strips spaces, upper-cases every character and puts a space before each character at an
        // even index after the first; for example "0aBc1" becomes "0A BC 1".
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //공백 제거
            String getString = edtHex.getEditText().getText().toString().replace(" ", "");

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < getString.length(); i++) {
                //입력문자 검사
                if (Utill.checkInput(getString.substring(i, i + 1)) == false) {
                    edtHex.getEditText().setText("");
                    edtHex.getEditText().setText(sb.toString());
                    return;
                }

                //스페이스 및 대문자
                if (i % 2 == 0 && i != 0)
                    sb.append(" " + getString.substring(i, i + 1).toUpperCase());
                else
                    sb.append(getString.substring(i, i + 1).toUpperCase());
            }

            // tw is detached while the formatted text is written, so this setText does not call
            // onTextChanged again; the cursor is then moved to the end.
            edtHex.getEditText().removeTextChangedListener(tw);
            edtHex.getEditText().setText("");
            edtHex.getEditText().setText(sb.toString());
            edtHex.getEditText().addTextChangedListener(tw);
            edtHex.getEditText().setSelection(edtHex.getEditText().getText().length());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Reads the current item and the comma-separated list for both hex and ASCII, falling back to
     * built-in defaults when a key is absent, and returns the shared holder.
     */
    public Option_SendMessageList getData() {
        if (option_sendMessageList == null) {
            option_sendMessageList = new Option_SendMessageList();
        }

        SharedPreferences pref = getPreferenceScreen().getSharedPreferences();
        option_sendMessageList.hex = pref.getString("hex", "0A 0B AA FF");
        option_sendMessageList.ascii = pref.getString("ascii", "test message");
        option_sendMessageList.hex_list = pref.getString("hex_list", "0A 0B AA FF");
        option_sendMessageList.ascii_list = pref.getString("ascii_list", "test message");

        return option_sendMessageList;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means list updates and saves happen only
        // while the fragment is visible.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    /**
     * Stores the current hex item and joins the entries with a comma after each one; for example
     * [0A, FF] gives "0A,FF,". commit writes synchronously.
     */
    private void Save1(String getText, CharSequence[] values_new) {
        option_sendMessageList.hex = getText;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values_new.length; i++) {
            sb.append(values_new[i]).append(",");
        }
        option_sendMessageList.hex_list = sb.toString();

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("hex", option_sendMessageList.hex);
        editor.putString("hex_list", option_sendMessageList.hex_list);

        editor.commit();
    }

    /**
     * Same as Save1, but for the ASCII item and list under the ascii and ascii_list keys.
     */
    private void Save2(String getText, CharSequence[] values_new) {
        option_sendMessageList.ascii = getText;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values_new.length; i++) {
            sb.append(values_new[i]).append(",");
        }
        option_sendMessageList.ascii_list = sb.toString();


        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ascii", option_sendMessageList.ascii);
        editor.putString("ascii_list", option_sendMessageList.ascii_list);

        editor.commit();
    }

    /**
     * @brief 변경된 값을 목록에 반영하고 저장. 컴마로 구분
     * @param sharedPreferences 사용하지 않음
     * @param key               key 값 별로 리스트 늘려 전달
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // findPreference returns null for keys not on this screen, such as hex or hex_list written
        // by Save1, so those changes match neither branch.
        Preference p = findPreference(key);
        if (p instanceof EditTextPreference) {
            EditTextPreference etp = (EditTextPreference) p;

            // Each committed hex edit is appended to the end of the hex list, with no duplicate
            // check, and becomes the selected value; for example [0A 0B] plus "FF" gives [0A 0B,
            // FF].
            if (etp.getKey().equals("sendMessage_hex")) {
                final ListPreference lst = (ListPreference) findPreference("sendMessageList_hex");

                CharSequence[] values = lst.getEntries();
                CharSequence[] values_new = new CharSequence[values.length + 1];

                for (int i = 0; i < values.length; ++i)
                    values_new[i] = values[i];
                values_new[values_new.length - 1] = etp.getText();

                lst.setEntries(values_new);

                lst.setDefaultValue(etp.getText());
                lst.setEntryValues(values_new);
                lst.setSummary(etp.getText());
                // When the value changes, setValue persists sendMessageList_hex, which calls this
                // method again through the ListPreference branch and saves the same list a second
                // time.
                lst.setValue(etp.getText());

                Save1(etp.getText(), values_new);
            } else if (etp.getKey().equals("sendMessage_ascii")) {
                // Same append-and-select steps as the hex branch, applied to the ASCII list and
                // saved through Save2.
                final ListPreference lst = (ListPreference) findPreference("sendMessageList_ascii");

                CharSequence[] values = lst.getEntries();
                CharSequence[] values_new = new CharSequence[values.length + 1];

                for (int i = 0; i < values.length; ++i)
                    values_new[i] = values[i];
                values_new[values_new.length - 1] = etp.getText();

                lst.setEntries(values_new);

                lst.setDefaultValue(etp.getText());
                lst.setEntryValues(values_new);
                lst.setSummary(etp.getText());
                lst.setValue(etp.getText());

                Save2(etp.getText(), values_new);
            }
        } else if (p instanceof ListPreference) {
            ListPreference listPref = (ListPreference) p;
            // A pick from either list updates the summary; the picked entry becomes the current
            // item, and the list is rewritten as it stands.
            p.setSummary(listPref.getEntry().toString());

            if (p.getKey().equals("sendMessageList_hex")) {
                Save1(listPref.getEntry().toString(), listPref.getEntries());
            } else if (p.getKey().equals("sendMessageList_ascii")) {
                Save2(listPref.getEntry().toString(), listPref.getEntries());
            }
        }
    }


}
