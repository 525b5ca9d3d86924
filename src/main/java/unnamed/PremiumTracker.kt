/*
 * Forwards to Analytics: with an item id, the event carries it as a value; otherwise only the
 * event name is reported.
 */
package unnamed

import android.content.Context

/**
 * Reports premium-content events to analytics.
 */
class PremiumTracker {
    companion object {
        fun track(context: Context, event: String) {
            Analytics.reportEvent(context, event)
        }

        fun track(context: Context, event: String, itemId: String) {
            Analytics.reportEventWithValue(context, event, itemId)
        }
    }
}
