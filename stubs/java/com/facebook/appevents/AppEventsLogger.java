// Stand-in for the Facebook SDK's App Events logger (Facebook's servers can't be had here):
// events are written to the log, nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        Log.d(TAG, "activate");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, "deactivate");
    }

    /**
     * Ignores the context and makes a new logger on each call.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.d(TAG, eventName + " " + valueToSum);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }
}
