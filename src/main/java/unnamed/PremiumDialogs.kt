/*
 * Opens the billing dialog by loading its class by name, casting it to ActivityAction and running
 * it with the activity and callback, and only prints any failure.
 */
package unnamed

import android.app.Activity

class PremiumDialogs {
    companion object {
        fun showPremiumDialog(context: Activity, premiumCallback: PremiumCallback) {
            try {
                val clazz = Class.forName("galvinex.com.mplus.billing.BillingDialog")
                (clazz.newInstance() as ActivityAction)
                        .perform(context, premiumCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
