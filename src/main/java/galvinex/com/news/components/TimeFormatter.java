/*
 * Formats the time with the platform's relative-time helper, in steps of one minute.
 */
package galvinex.com.news.components;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Shows a past time relative to now, for example "5 minutes ago".
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(Context context, long time) {
        long now = System.currentTimeMillis();
        // Clamping to now means that a time in the future, for example from a skewed clock, reads
        // as now.
        return DateUtils.getRelativeTimeSpanString(Math.min(time, now), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
