/*
 * Maps lowercase prayer names to drawable resource ids. The map is built once in the static
 * initializer and read through the Companion.
 */
package unnamed;

import com.galvinex.praytime.R;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PrayerIconMap {
    private static final Map<String, Integer> iconMap;
    public static final Companion companion = new Companion();

    public static final Map getIconMap() {
        return iconMap;
    }

    public static final class Companion {
        private Companion() {
        }

        public final Map<String, Integer> getIconMap() {
            return PrayerIconMap.getIconMap();
        }

        /**
         * Lookup is exact and case-sensitive, so a miss such as "Subuh" or "Fajr" falls back to
         * the sunrise icon instead of failing.
         */
        public final int getIconResId(String prayerName) {
            Integer resId = getIconMap().get(prayerName);
            return resId != null ? resId : R.drawable.ic_sunrise;
        }

    }

    static {
        // The "syuruk" entry uses the same icon as the fallback.
        iconMap = MapsKt.mapOf(
                TuplesKt.to("subuh", R.drawable.ic_fajr),
                TuplesKt.to("syuruk", R.drawable.ic_sunrise),
                TuplesKt.to("asar", R.drawable.ic_asar),
                TuplesKt.to("isyak", R.drawable.ic_isha),
                TuplesKt.to("maghrib", R.drawable.ic_maghrib),
                TuplesKt.to("zohor", R.drawable.ic_zuhr)
        );
    }
}
