/*
 * A lazily created singleton that reads the news_settings preferences on every call, so a changed
 * setting shows at once. Night mode comes from ThemePrefs instead.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

import csu.org.dependency.volley.DefaultApplication;

/**
 * Reading settings of the news feed: images on, content language and night mode.
 */
public final class SettingManager {
    private static SettingManager instance;
    private final Context context;

    private SettingManager(Context context) {
        // The singleton keeps only the application context, so it holds no Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads cannot create two instances. After the first call, the context
     * argument is ignored.
     */
    public static synchronized SettingManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingManager(context);
        }
        return instance;
    }

    public static SettingManager getInstance() {
        return getInstance(DefaultApplication.getInstance());
    }

    public boolean isImagesEnabled() {
        // Images stay on until the preference is written; mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("news_settings", 0).getBoolean("images_enabled", true);
    }

    /** The content language code, the device's language unless one was chosen. */
    public String getStringLang() {
        return context.getSharedPreferences("news_settings", 0).getString("lang", Locale.getDefault().getLanguage());
    }

    public boolean isNightMode() {
        return new ThemePrefs(context).isNightTheme();
    }
}
