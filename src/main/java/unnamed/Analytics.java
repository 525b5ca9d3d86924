/*
 * Static analytics front end that logs each call and forwards it to the TrackerRegistry singleton,
 * which passes it to every registered tracker. trackScreen and endScreen pair up through a
 * per-screen start time to report how long a screen was shown. trackScreen also stores the last
 * screen name in shared preferences. pauseTracking and resumeTracking do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Analytics {
    /**
     * Maps screen name to start time in milliseconds; trackScreen writes it, and endScreen reads
     * it without removing the entry.
     */
    private static HashMap<String, Long> startTimes = new HashMap<>();
    private static SharedPreferences prefs;

    public static void initTrackers(Context context) {
        TrackerRegistry.getInstance().init(context);
    }

    public static void trackScreen(Context context, String screenName) {
        startTimes.put(screenName, System.currentTimeMillis());
        TrackerRegistry.getInstance().onScreenStart(context, screenName);
        // A preferences failure is only printed, so the screen events below are still reported.
        try {
            getPrefs(context).edit().putString("window", screenName).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        reportEventWithTwoValues(context, "Windows", "name", screenName);
        reportEvent(context, screenName);
    }

    /**
     * Caches the preferences from the first Context passed in; later calls reuse them whatever
     * Context they receive.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("MGAnalystics", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * Duration is end minus start, narrowed to int and reported as "m" plus the screen name; for
     * example, start 10000 and end 13500 report 3500 for "mHome".
     */
    public static void endScreen(Context context, String screenName) {
        Long startTime = startTimes.get(screenName);
        if (startTime != null) {
            long endTime = System.currentTimeMillis();
            int duration = (int)(endTime - startTime);
            TrackerRegistry.getInstance().recordDuration(context, "m" + screenName, duration);
        } else {
            // Without a matching trackScreen call no duration is reported, and the known keys are
            // logged instead.
            Logger.log("AnalysticsHelper", screenName + "->start time is null");
            for (String key: startTimes.keySet()) {
                Logger.log("AnalysticsHelper", "key->" + key);
            }
        }
        TrackerRegistry.getInstance().onScreenEnd(context, screenName);
    }

    public static void pauseTracking(Context context) {
    }

    public static void resumeTracking(Context context) {
    }

    public static void startSession(Context context) {
        TrackerRegistry.getInstance().onStart(context);
    }

    public static void stopSession(Context context) {
        TrackerRegistry.getInstance().onStop(context);
    }

    /**
     * Joins the two parts with an underscore, so ("Ad", "click") reports "Ad_click".
     */
    public static void trackEvent(Context context, String category, String action) {
        reportEvent(context, category + "_" + action);
    }

    public static void reportEvent(Context context, String event) {
        Logger.log("AnalysticsHelper", "report: " + event);
        TrackerRegistry.getInstance().reportEvent(context, event);
    }

    public static void reportEventWithValue(Context context, String event, String value) {
        Logger.log("AnalysticsHelper", "report: " + event + ", " + value);
        TrackerRegistry.getInstance().reportEventWithValue(context, event, value);
    }

    public static void reportEventWithTwoValues(Context context, String event, String key, String value) {
        Logger.log("AnalysticsHelper", "report: " + event + ", " + key + ":" + value);
        TrackerRegistry.getInstance().reportEventWithTwoValues(context, event, key, value);
    }

    public static void reportEventWithParams(Context context, String event, HashMap<String, String> params) {
        Logger.log("AnalysticsHelper", "report: " + event + ", " + params.toString());
        TrackerRegistry.getInstance().reportEventWithParams(context, event, params);
    }
}
