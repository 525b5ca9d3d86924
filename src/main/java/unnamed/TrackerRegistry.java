/*
 * Process-wide fan-out of analytics calls to a list of trackers, created on first use with the
 * Umeng, Facebook and Firebase trackers in that order. Each method loops over every tracker and
 * passes the call on. Session start and stop map to onResume and onPause.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackerRegistry {
    private static TrackerRegistry instance;

    /**
     * Calls reach trackers in insertion order; anything added through addTracker also receives all
     * later calls.
     */
    private List<AnalyticsTracker> trackers = new ArrayList<>();

    private TrackerRegistry() {
    }

    /**
     * Lazy creation; the three default trackers are added only once, when the instance is first
     * made.
     */
    public static TrackerRegistry getInstance() {
        if (instance == null) {
            instance = new TrackerRegistry();
            instance.addTracker(new UmengTracker());
            instance.addTracker(new FacebookTracker());
            instance.addTracker(new FirebaseTracker());
        }
        return instance;
    }

    public void addTracker(AnalyticsTracker tracker) {
        trackers.add(tracker);
    }

    public void onStart(Context context) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.onResume(context);
        }
    }

    /**
     * Does nothing, so Analytics.initTrackers has no effect.
     */
    void init(Context context) {
    }

    void onStop(Context context) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.onPause(context);
        }
    }

    void onScreenStart(Context context, String screen) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.onPageStart(context, screen);
        }
    }

    void onScreenEnd(Context context, String screen) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.onPageEnd(context, screen);
        }
    }

    /**
     * The duration goes to each tracker as the event's numeric value.
     */
    void recordDuration(Context context, String event, int duration) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.logEventValue(context, event, duration);
        }
    }

    void reportEvent(Context context, String event) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.logEvent(context, event);
        }
    }

    void reportEventWithValue(Context context, String event, String value) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.logEventWithValue(context, event, value);
        }
    }

    /**
     * The key and value travel to each tracker as one parameter pair on the event.
     */
    void reportEventWithTwoValues(Context context, String event, String key, String value) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.logEventWithParam(context, event, key, value);
        }
    }

    void reportEventWithParams(Context context, String event, HashMap<String, String> params) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.logEventWithParams(context, event, params);
        }
    }
}
