package polis.app.stopwatch;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that MainActivity reads from the default shared preferences.
 */
public class Settings extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the screen from res/xml/preferences; SettingsTest expects exactly five
        // preferences there.
        addPreferencesFromResource(R.xml.preferences);
    }
}
