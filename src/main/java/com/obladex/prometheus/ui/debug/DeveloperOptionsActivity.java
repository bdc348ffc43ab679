/*
 * Developer options screen. It inflates a preference hierarchy from XML through the app's own
 * PreferenceManager and sets the OTA checkbox from DeveloperOptionsManager. Each toggle is written
 * back to DeveloperOptionsManager. The configured hierarchy is then bound into the prefs_container
 * view group.
 */
package com.obladex.prometheus.ui.debug;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.obladex.prometheus.R;
import com.obladex.prometheus.common.preference.PreferenceManager;
import com.obladex.prometheus.ui.BaseActionBarActivity;

/**
 * Activity for managing developer options.
 */
public class DeveloperOptionsActivity extends BaseActionBarActivity {

    /**
     * Fetched in onCreate before setupPreferences, which reads and writes through it.
     */
    private DeveloperOptionsManager settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = DeveloperOptionsManager.getInstance();
        setContentView(R.layout.activity_developer_options);
        // The toolbar comes from the inflated layout, so setContentView must come first.
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        setTitle("Developer options");
        setupPreferences();
    }

    @Override
    public boolean isHomeEnabled() {
        return true;
    }

    private void setupPreferences() {
        final PreferenceManager helper = getPreferenceManager();
        PreferenceScreen prefsRoot = helper.inflateFromResource(this, R.xml.prefs_developer_options);

        //ota
        CheckBoxPreference otaCheckBox = (CheckBoxPreference) prefsRoot.findPreference("enable_ota");
        // setChecked does not fire the change listener, so this only sets the initial state; the
        // listener below runs on user toggles.
        otaCheckBox.setChecked(settings.isOtaEnabled());
        otaCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean enabled = ((Boolean)newValue).booleanValue();
                settings.setOtaEnabled(enabled);
                // Returning true lets the preference accept the new value and update its checked
                // state.
                return true;
            }
        });

        // Binding comes last so the on-screen views reflect the state and listener set above.
        helper.bindPreferences(prefsRoot, (ViewGroup) findViewById(R.id.prefs_container));
    }

}
