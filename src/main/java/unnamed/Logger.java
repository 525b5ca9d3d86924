/*
 * Every message passes through String.valueOf, so a null message logs as "null" instead of
 * failing. debug logs exactly as log does, at debug level.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log over android.util.Log.
 */
public class Logger {
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
