/*
 * Reads whether the night theme is on from the "apptheme" SharedPreferences, false when unset; the
 * no-argument constructor uses the DefaultApplication instance as context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import csu.org.dependency.volley.DefaultApplication;

public final class ThemePrefs {
    private final SharedPreferences prefs;

    public ThemePrefs(final Context context) {
        this.prefs = context.getSharedPreferences("apptheme", Context.MODE_PRIVATE);
    }

    public ThemePrefs() {
        this(DefaultApplication.getInstance());
    }

    public final boolean isNightTheme() {
        return this.prefs.getBoolean("isNightTheme", false);
    }
}
