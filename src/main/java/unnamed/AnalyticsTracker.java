/*
 * Declares the analytics operations each tracker backend implements: lifecycle hooks for resume,
 * pause, page start and page end, plus event logging with no payload, an int value, one string
 * value, one key-value pair or a map of parameters.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public interface AnalyticsTracker {
    void onResume(final Context context);

    void onPageStart(final Context context, final String pageName);

    void logEventValue(final Context context, final String event, final int value);

    void logEventWithValue(final Context context, final String event, final String value);

    void logEventWithParam(final Context context, final String event, final String key, final String value);

    void logEventWithParams(final Context context, final String event, final HashMap<String, String> params);

    void onPause(final Context context);

    void onPageEnd(final Context context, final String pageName);

    void logEvent(final Context context, final String event);
}
