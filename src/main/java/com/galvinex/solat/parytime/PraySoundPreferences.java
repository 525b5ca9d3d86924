/*
 * Stores each prayer's sound mode under "int" plus the prayer key in a Tray store, and passes
 * reminder paths, reminder minutes and per-day played flags to a second store,
 * PrayTimePreferences. computeGlobalMode folds the stored modes into one summary value, and
 * cycleGlobalMode moves it on by writing the same mode for every prayer of today.
 */
package com.galvinex.solat.parytime;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvinex.praytime.R;
import com.galvinex.solat.home.entity.PrayTimeEntity;

import java.util.Map;
import java.util.Set;

import unnamed.Logger;
import unnamed.TimeUtils;
import net.grandcentrix.tray.core.SharedPreferencesImport;
import net.grandcentrix.tray.core.TrayItem;

public class PraySoundPreferences extends net.grandcentrix.tray.TrayPreferences {
    /**
     * Separate store for sound paths, reminder minutes and played flags; mode values stay in this
     * class's own store.
     */
    private PrayTimePreferences preferences;

    public PraySoundPreferences(Context context) {
        super(context, "praySound", 1);
        preferences = new PrayTimePreferences(context);
    }

    @Override
    protected void onCreate(int initialVersion) {
        // On first creation every key from the "praySound" SharedPreferences is copied into Tray
        // under the same name, so old mode values survive.
        super.onCreate(initialVersion);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("praySound", Context.MODE_PRIVATE);

        Map<String, ?> keys = sharedPreferences.getAll();

        for (String key : keys.keySet()) {
            migrate(new SharedPreferencesImport(getContext(), "praySound", key, key));
        }
    }

    /**
     * Get icon resource id for the sound mode of a pray time
     * (0 = disabled, 1 = silent, 2 = azan).
     */
    public int getIconRes(String prayTime) {
        int mode = getMode(prayTime);
        if (mode == 0) {
            return R.drawable.ic_disable_gray;
        } else if (mode == 1) {
            return R.drawable.ic_sound_off_gray;
        } else if (mode == 2) {
            return R.drawable.ic_sound_on;
        }

        return R.drawable.ic_disable_gray;
    }

    /**
     * @return 0 if all are azan, 1 if all are silent, 2 if all are disabled, -1 otherwise
     */
    public int computeGlobalMode() {
        // Only keys starting with "int" count. With no such keys all three flags stay true, so the
        // result is 0 (all azan).
        boolean isAzan = true, isSilent = true, isDisabled = true;

        for (TrayItem item : getAll()) {
            String itemKey = item.key();

            Logger.log("PraySound", itemKey + " -> " + getBoolean(itemKey, false));
            if (itemKey.startsWith("int")) {
                int mode = getInt(itemKey, 0);

                isAzan = isAzan && mode == 2;
                isSilent = isSilent && mode == 1;
                isDisabled = isDisabled && mode == 0;
            }
        }

        if (isAzan)
            return 0;
        if (isSilent)
            return 1;
        if (isDisabled)
            return 2;
        return -1;
    }

    /**
     * @return the new global mode
     */
    public int cycleGlobalMode() {
        // The summary values (0 azan, 1 silent, 2 disabled, -1 mixed) step as -1 or 2 to 0, 0 to 1
        // and 1 to 2; for example, a mixed state gives (-1 + 1) % 3 = 0 and sets all to azan. They
        // differ from the per-prayer mode values, where 2 means azan.
        int globalMode = computeGlobalMode();
        int newMode = (globalMode + 1) % 3;

        if (newMode == 0) {
            setAllAzan();
        } else if (newMode == 1) {
            setAllSilent();
        } else {
            setAllDisabled();
        }
        return newMode;
    }

    /**
     * Only today's prayer keys are written; stored keys for other names keep their value and still
     * count in computeGlobalMode.
     */
    private void setAllSilent() {
        Set<PrayTimeEntity> today = PrayTimeAccess.reader.getToday();
        if (today != null) {
            for (PrayTimeEntity entity : today) {
                put("int" + entity.key, 1);
            }
        }
    }

    private void setAllAzan() {
        Set<PrayTimeEntity> today = PrayTimeAccess.reader.getToday();
        if (today != null) {
            for (PrayTimeEntity entity : today) {
                put("int" + entity.key, 2);
            }
        }
    }

    private void setAllDisabled() {
        Set<PrayTimeEntity> today = PrayTimeAccess.reader.getToday();
        if (today != null) {
            for (PrayTimeEntity entity : today) {
                put("int" + entity.key, 0);
            }
        }
    }

    public void setMode(String prayTime, int mode) {
        put("int" + prayTime, mode);
    }

    /**
     * With nothing stored, prayers default to 2 (azan) and SYURUK, in any letter case, to 1
     * (silent); the stored key itself uses the name exactly as given.
     */
    public int getMode(String prayTime) {
        int mode = 2;
        if ("SYURUK".equalsIgnoreCase(prayTime)) {
            mode = 1;
        }
        return getInt("int" + prayTime, mode);
    }

    /* **********
     * Sound
     */

    public String getReminderPath(String prayTime) {
        // Without a per-prayer path, "subuh" (exact lower case) uses the subuh path and every
        // other prayer uses the azan path.
        return preferences.getString("reminder_key:" + prayTime, "subuh".equals
                (prayTime) ? getSubuhPath() : getAzanPath());
    }

    public void setReminderPath(String prayTime, String path) {
        preferences.put("reminder_key:" + prayTime, path);
    }

    public String getSubuhPath() {
        return preferences.getString("subuh_path", "");
    }

    public void setSubuhPath(String path) {
        preferences.put("subuh_path", path);
    }

    public String getAzanPath() {
        return preferences.getString("azan_path", "");
    }

    public void setAzanPath(String path) {
        preferences.put("azan_path", path);
    }

    public int getDefaultReminder() {
        return preferences.getInt("default_reminder", 0);
    }

    public int getReminderFor(String prayTime) {
        // Per-prayer minutes fall back to the default reminder, which is 0 when unset.
        return preferences.getInt("reminder" + prayTime, getDefaultReminder());
    }

    public void setReminderFor(String prayTime, int remindBeforeMinutes) {
        preferences.put("reminder" + prayTime, remindBeforeMinutes);
    }

    public boolean isPlayedToday(String prayTime) {
        // The key joins today's date string and the prayer name, so each day starts with no flags
        // set and older flags stay stored.
        return preferences.getBoolean(TimeUtils.getCurrentDate() + prayTime, false);
    }

    public void markPlayedToday(String prayTime) {
        preferences.put(TimeUtils.getCurrentDate() + prayTime, true);
    }
}
