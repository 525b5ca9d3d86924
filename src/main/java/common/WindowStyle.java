/*
 * Applies two static changes to an activity's window. Both keep the existing system UI flags and
 * only add or clear their own bits.
 */
package common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window looks used by the fragment host.
 */
public class WindowStyle {
    /** Hides the status bar and lets the content take the whole screen. */
    public static void setFullscreen(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_FULLSCREEN hides the bar, and the layout flags let the content draw in its place
        // with stable insets.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar with light icons. */
    public static void setDarkStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.BLACK);
        }
        View decor = window.getDecorView();
        // Clearing the light-status-bar bit gives light icons on the black bar. This step runs on
        // every version, though the colour change is Lollipop-only.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
