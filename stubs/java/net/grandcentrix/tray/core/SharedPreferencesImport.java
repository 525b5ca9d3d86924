// Stand-in for Tray's SharedPreferencesImport (net.grandcentrix.tray.core): moves one key of an
// old SharedPreferences file into a Tray module; the old key is removed once it was copied.
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesImport {
    private final SharedPreferences preferences;
    private final String sharedPrefsKey;
    private final String trayKey;

    public SharedPreferencesImport(Context context, String sharedPrefsName, String sharedPrefsKey, String trayKey) {
        this.preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        this.sharedPrefsKey = sharedPrefsKey;
        this.trayKey = trayKey;
    }

    public boolean shouldMigrate() {
        return preferences.contains(sharedPrefsKey);
    }

    public Object getData() {
        return preferences.getAll().get(sharedPrefsKey);
    }

    public String getTrayKey() {
        return trayKey;
    }

    public void onPostMigrate(TrayItem migratedItem) {
        if (migratedItem != null) preferences.edit().remove(sharedPrefsKey).commit();
    }
}
