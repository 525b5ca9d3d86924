/*
 * Builds an explicit intent to the terminal activity by class name and starts it.
 */
package galvinex.com.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a fragment in com.galvinex.terminal.TerminalActivity: extra "fragment" names its class,
 * "theme" holds the BaseTerminalActivity flags, and the bundle's extras become its arguments.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void open(Context context, Class<?> fragment, int theme, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.galvinex.terminal.TerminalActivity");
        if (extras != null) {
            intent.putExtras(extras);
        }
        // These are put after the extras, so "fragment" and "theme" override any same-named keys
        // in the bundle.
        intent.putExtra("fragment", fragment.getName());
        intent.putExtra("theme", theme);
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to start into, so the activity needs a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
