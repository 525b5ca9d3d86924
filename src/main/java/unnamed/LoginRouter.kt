/*
 * The companion holds numbered source and request constants, and startLogin launches the login
 * activity named by its class string.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the login screen for the flow that asks (its source). A completed login is announced
 * with a LoginEvent.
 */
class LoginRouter {
    companion object {
        val defaultSource = 0
        val loginEntry = 1
        val loginRequestType = 2
        val requestCode = 3
        val loginSource = 4
        val payLoginSource = 5
        val contributeSource = 6
        val topupSource = 7

        fun startLogin(context: Context, source: Int) {
            val intent = Intent().setClassName(context, "com.galvinex.saas.account.LoginActivity")
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires FLAG_ACTIVITY_NEW_TASK, or the framework throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
