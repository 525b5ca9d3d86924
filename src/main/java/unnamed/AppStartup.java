/*
 * Logs the package name and version name under the tag AppStartup; it keeps no state.
 */
package unnamed;

import android.content.Context;

import galvinex.com.common.AppInfo;

/**
 * First step of the application's start-up: notes the version that starts.
 */
public class AppStartup {
    public static void init(Context context) {
        Logger.log("AppStartup", context.getPackageName() + " " + AppInfo.getVersionName());
    }
}
