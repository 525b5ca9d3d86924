/*
 * The shared instance, tracker, forwards each event name with the given context to
 * Analytics.reportEvent.
 */
package unnamed;

import android.content.Context;

/**
 * Reports a named user action to analytics.
 */
public class EventTracker {
    public static final EventTracker tracker = new EventTracker();

    public void track(Context context, String event) {
        Analytics.reportEvent(context, event);
    }
}
