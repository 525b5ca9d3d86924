/*
 * Sets the window's status bar to R.color.theme. setStatusBarColor exists only from Lollipop on,
 * so older versions keep the default bar.
 */
package common;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import galvinex.com.common.R;

/**
 * Start-of-activity set-up shared by the app's top-level screens: the status bar takes the theme
 * colour.
 */
public class ActivityInitializer {
    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.theme));
        }
    }
}
