/*
 * Tray-backed store named "praytime_preferences", version 1, that copies every entry from the
 * SharedPreferences file of the same name into itself when it is first created.
 */
package com.galvinex.solat.parytime;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import net.grandcentrix.tray.core.SharedPreferencesImport;

public class PrayTimePreferences extends net.grandcentrix.tray.TrayPreferences {
    public PrayTimePreferences(Context context) {
        super(context, "praytime_preferences", 1);
    }

    @Override
    protected void onCreate(int initialVersion) {
        super.onCreate(initialVersion);

        // Migrate previous settings
        final SharedPreferences sharedPreference = getContext().getSharedPreferences(
                "praytime_preferences", Context.MODE_PRIVATE);
        Map<String, ?> preferences = sharedPreference.getAll();

        for (String key : preferences.keySet()) {
            // Each key keeps its name, so reads through this store find the values written before
            // the move to Tray.
            migrate(new SharedPreferencesImport(getContext(), "praytime_preferences", key, key));
        }
    }
}
