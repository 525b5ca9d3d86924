/*
 * Scales by the display density factor, so 8 dp on a density of 2.0 gives 16 px.
 */
package unnamed;

import android.content.Context;

/**
 * Screen size conversions.
 */
public class DisplayUtils {
    /** Density-independent pixels to pixels on this screen. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
