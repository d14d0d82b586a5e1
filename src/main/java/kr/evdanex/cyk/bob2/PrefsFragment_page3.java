/*
 * Reads the serial and display settings from the preference screen's SharedPreferences into an
 * Option_Serial, falling back to defaults, and uses the stored values as the initial summaries.
 * Later changes come through onSharedPreferenceChanged. That listener is registered in onResume
 * and removed in onPause, so summaries refresh only while the screen is showing.
 */
package kr.evdanex.cyk.bob2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * Settings screen that keeps each summary showing the current choice. A display type change also
 * updates MainActivity.mode.
 */
public class PrefsFragment_page3 extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * getData fills this same object on every call and creates it only if it is null.
     */
    Option_Serial option_serial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getData, which reads the SharedPreferences through getPreferenceScreen.
        addPreferencesFromResource(R.xml.preferences);

        option_serial = getData();

        ListPreference lstBaudrate = (ListPreference) findPreference("baudrate");
        ListPreference lstDatabits = (ListPreference) findPreference("databits");
        ListPreference lstParitycheck = (ListPreference) findPreference("paritycheck");
        ListPreference lstStopbit = (ListPreference) findPreference("stopbit");
        ListPreference lstReadlinefeed = (ListPreference) findPreference("readlinefeed");
        ListPreference lstWritelinefeed = (ListPreference) findPreference("writelinefeed");
        ListPreference lstFontsize_header = (ListPreference) findPreference("fontsize_header");
        ListPreference lstFontsize_contents = (ListPreference) findPreference("fontsize_contents");
        ListPreference lstDisplaytype = (ListPreference) findPreference("displaytype");
        EditTextPreference edtEmail = (EditTextPreference) findPreference("email");

        // These first summaries show the stored raw values. Later updates show a list's entry
        // label, so where a label differs from its value, the summary changes form after the first
        // edit.
        lstBaudrate.setSummary(option_serial.baudrate);
        lstDatabits.setSummary(option_serial.databits);
        lstParitycheck.setSummary(option_serial.paritycheck);
        lstStopbit.setSummary(option_serial.stopbit);
        lstReadlinefeed.setSummary(option_serial.readlinefeed);
        lstWritelinefeed.setSummary(option_serial.writelinefeed);
        lstFontsize_header.setSummary(option_serial.fontsize_header);
        lstFontsize_contents.setSummary(option_serial.fontsize_contents);
        lstDisplaytype.setSummary(option_serial.displaytype);
        edtEmail.setSummary(option_serial.email);
    }

    public Option_Serial getData() {
        if(option_serial == null) {
            option_serial = new Option_Serial();
        }
        SharedPreferences sharedPrefs = getPreferenceScreen().getSharedPreferences();

        // A default applies only when the key is absent. For example, with nothing stored,
        // baudrate reads "9600".
        option_serial.baudrate = sharedPrefs.getString("baudrate", "9600");
        option_serial.databits = sharedPrefs.getString("databits", "8");
        option_serial.paritycheck = sharedPrefs.getString("paritycheck", "NONE");
        option_serial.stopbit = sharedPrefs.getString("stopbit", "1");
        option_serial.readlinefeed = sharedPrefs.getString("readlinefeed", "CR+LF");
        option_serial.writelinefeed = sharedPrefs.getString("writelinefeed", "CR+LF");
        option_serial.fontsize_header = sharedPrefs.getString("fontsize_header", "10");
        option_serial.fontsize_contents = sharedPrefs.getString("fontsize_contents", "16");
        option_serial.displaytype = sharedPrefs.getString("displaytype", "HEX");
        option_serial.email = sharedPrefs.getString("email", "@gmail.com");

        return option_serial;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so changes made while the screen is paused do
        // not update the summaries.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public
    void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                   String key) {
        // Returns null for a key not on this screen. Neither instanceof test then matches, and
        // nothing changes.
        Preference pref = findPreference(key);

        if (pref instanceof EditTextPreference) {
            EditTextPreference etp = (EditTextPreference) pref;
            pref.setSummary(etp.getText());
        }
        else if (pref instanceof ListPreference) {
            ListPreference lstPreference = (ListPreference) pref;
            // Uses the entry label rather than the stored value, and MainActivity.mode below gets
            // that same label.
            pref.setSummary(lstPreference.getEntry().toString());

            // Only the display type sets MainActivity.mode, to its entry label.
            if (key.equals("displaytype"))
                MainActivity.mode = lstPreference.getEntry().toString();
        }
    }
}
