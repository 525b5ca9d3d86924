package unnamed

import android.content.Context

/**
 * Records premium-content events (analytics stand-in: logged).
 */
class PremiumTracker {
    companion object {
        fun track(context: Context, event: String) {
            Logger.log("Premium", event)
        }

        fun track(context: Context, event: String, itemId: String) {
            Logger.log("Premium", "$event: $itemId")
        }
    }
}
