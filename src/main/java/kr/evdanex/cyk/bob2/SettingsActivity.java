package kr.evdanex.cyk.bob2;

import android.preference.PreferenceActivity;

import java.util.List;

/**
 * Started from the drawer for result 5. One header opens the serial and display settings, the
 * other the stored send messages.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.preference_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PrefsFragment_page3.class.getName().equals(fragmentName)
                || PrefsFragment_page3_sendMessageList.class.getName().equals(fragmentName);
    }
}
