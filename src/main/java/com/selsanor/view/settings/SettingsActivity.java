/*
 * Hosts a preference fragment that fills the whole content area.
 */
package com.selsanor.view.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.selsanor.R;
import com.selsanor.view.BaseActivity;

/**
 * Settings screen: the preferences of res/xml/settings.xml, stored in the default shared
 * preferences that PreferencesHelper reads.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; replacing it again
        // would discard the restored one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Builds the preferences from XML; their changes go to the default shared preferences.
            addPreferencesFromResource(R.xml.settings);
        }
    }
}
