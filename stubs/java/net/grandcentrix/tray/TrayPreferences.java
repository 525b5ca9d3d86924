// Stand-in for Tray's TrayPreferences (net.grandcentrix.tray): a versioned preference module.
// Values are kept as strings, like Tray's, in the SharedPreferences file "tray_<module>" (reloaded
// on each access, written with commit); the module's version is kept in "tray_versions".
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.SharedPreferencesImport;
import net.grandcentrix.tray.core.TrayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class TrayPreferences {
    private final Context context;
    private final String module;

    /** On the module's first use onCreate(version) runs; a new version is recorded. */
    public TrayPreferences(Context context, String module, int version) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.module = module;
        SharedPreferences versions = this.context.getSharedPreferences("tray_versions", Context.MODE_PRIVATE);
        int old = versions.getInt(module, 0);
        // A changed version is only recorded here; Tray also calls onUpgrade or onDowngrade with
        // the old and new version, and this stub has neither hook.
        if (old != version) {
            if (old == 0) onCreate(version);
            versions.edit().putInt(module, version).commit();
        }
    }

    /** Called once, when the module is first created. */
    protected void onCreate(int initialVersion) {
    }

    protected Context getContext() {
        return context;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        return context.getSharedPreferences("tray_" + module, Context.MODE_MULTI_PROCESS);
    }

    public boolean put(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /** A missing key, or a value that is no number, gives the default. */
    public int getInt(String key, int defaultValue) {
        String v = prefs().getString(key, null);
        try {
            return v != null ? Integer.parseInt(v) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String v = prefs().getString(key, null);
        try {
            return v != null ? Long.parseLong(v) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String v = prefs().getString(key, null);
        return v != null ? Boolean.parseBoolean(v) : defaultValue;
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public boolean remove(String key) {
        return prefs().edit().remove(key).commit();
    }

    public Collection<TrayItem> getAll() {
        Collection<TrayItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            items.add(new TrayItem(module, e.getKey(), String.valueOf(e.getValue())));
        }
        return items;
    }

    /** Copies each import's value (as a string) under its tray key, then lets it clean up. */
    public void migrate(SharedPreferencesImport... migrations) {
        for (SharedPreferencesImport migration : migrations) {
            if (!migration.shouldMigrate()) continue;
            Object data = migration.getData();
            String value = data != null ? String.valueOf(data) : null;
            put(migration.getTrayKey(), value);
            migration.onPostMigrate(new TrayItem(module, migration.getTrayKey(), value));
        }
    }
}
