package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Common interface over the analytics backends; an implementation may leave a callback empty when
 * its library has no counterpart.
 */
public interface AnalyticsTracker {
    void onResume(final Context p0);

    void onPageStart(final Context p0, final String p1);

    void logEventValue(final Context p0, final String p1, final int p2);

    void logEventWithValue(final Context p0, final String p1, final String p2);

    void logEventWithParam(final Context p0, final String p1, final String p2, final String p3);

    void logEventWithParams(final Context p0, final String p1, final HashMap<String, String> p2);

    void onPause(final Context p0);

    void onPageEnd(final Context p0, final String p1);

    void logEvent(final Context p0, final String p1);
}
