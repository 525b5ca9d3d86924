/*
 * getPrayerName maps a prayer key through nameRes to a string resource and falls back to
 * capitalising the key. create returns a new PersistentNotificationFragment on every call,
 * whatever the key.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.galvinex.praytime.R;
import com.galvinex.solat.parytime.ui.praytime.PersistentNotificationFragment;

/**
 * Prayer keys to their display names, and the notification fragment shown with a prayer's
 * settings.
 */
public class PrayTimeNotificationFactory {
    /** The display name of a prayer key ("subuh" -> "Subuh"); an unknown key comes back capitalised. */
    public String getPrayerName(Context context, String key) {
        // Lower-casing makes the lookup ignore case, so "Subuh" finds pray_name_subuh. A null key
        // has no resource.
        int res = nameRes(key == null ? "" : key.toLowerCase());
        if (res != 0) return context.getString(res);
        // The fallback keeps the rest of the key as given, so "tahajud" becomes "Tahajud". A null
        // or empty key gives an empty name.
        return key == null || key.isEmpty() ? "" : key.substring(0, 1).toUpperCase() + key.substring(1);
    }

    /** The notification block for the prayer's settings screen. */
    public Fragment create(Context context, String key) {
        return new PersistentNotificationFragment();
    }

    /**
     * 0 marks an unknown key, since no real resource id is 0.
     */
    private static int nameRes(String key) {
        switch (key) {
            case "imsak": return R.string.pray_name_imsak;
            case "subuh": return R.string.pray_name_subuh;
            case "terbit": return R.string.pray_name_terbit;
            case "duha": return R.string.pray_name_duha;
            case "syuruk": return R.string.pray_name_syuruk;
            case "zohor": return R.string.pray_name_zohor;
            case "asar": return R.string.pray_name_asar;
            case "maghrib": return R.string.pray_name_maghrib;
            case "isyak": return R.string.pray_name_isyak;
            default: return 0;
        }
    }
}
