package com.selsanor.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings, in the default shared preferences that the settings screen writes.
 */
public class PreferencesHelper {

    /**
     * Written by setFolderLocation with apply(), which updates the in-memory value at once and
     * writes to disk later, so a read right after already sees the new folder.
     */
    private static final String FOLDER_LOCATION = "folder_location";
    // The key of the CheckBoxPreference in res/xml/settings.xml.
    private static final String BIG_CONTROLS = "big_controls";

    private final SharedPreferences preferences;

    public PreferencesHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The picked folder, or "" when none was picked yet.
     */
    public String getFolderLocation() {
        return preferences.getString(FOLDER_LOCATION, "");
    }

    public void setFolderLocation(String folder_location) {
        preferences.edit().putString(FOLDER_LOCATION, folder_location).apply();
    }

    public boolean getBigControlsPrefs() {
        // False until the settings checkbox has been ticked once.
        return preferences.getBoolean(BIG_CONTROLS, false);
    }
}
