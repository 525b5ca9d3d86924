/*
 * Sends the analytics calls to the Facebook App Events SDK. onResume and onPause activate and
 * deactivate app tracking, and page start and end do nothing. Each event method creates a new
 * logger from the context. String payloads go into a Bundle, under "value" for a single value or
 * under the caller's keys otherwise. Only the no-payload and int-value methods catch exceptions,
 * printing the stack trace instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;

public class FacebookTracker implements AnalyticsTracker {
    @Override
    public void onResume(final Context context) {
        Log.d("facebook", "onResume: ");
        AppEventsLogger.activateApp(context);
    }

    @Override
    public void onPageStart(final Context context, final String s) {
    }

    @Override
    public void onPageEnd(final Context context, final String s) {
    }

    @Override
    public void onPause(final Context context) {
        Log.d("facebook", "onPause: ");
        AppEventsLogger.deactivateApp(context);
    }

    @Override
    public void logEvent(final Context context, final String s) {
        try {
            AppEventsLogger.newLogger(context).logEvent(s);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void logEventValue(final Context context, final String s, final int n) {
        try {
            // The int widens to the double that logEvent takes as the event's numeric value, so 5
            // is logged as 5.0.
            AppEventsLogger.newLogger(context).logEvent(s, n);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void logEventWithValue(final Context context, final String s, final String s2) {
        final Bundle bundle = new Bundle();
        bundle.putString("value", s2);
        AppEventsLogger.newLogger(context).logEvent(s, bundle);
    }

    @Override
    public void logEventWithParam(final Context context, final String s, final String key, final String s2) {
        final Bundle bundle = new Bundle();
        bundle.putString(key, s2);
        AppEventsLogger.newLogger(context).logEvent(s, bundle);
    }

    @Override
    public void logEventWithParams(final Context context, final String s, final HashMap<String, String> hashMap) {
        final Bundle bundle = new Bundle();
        // Each map entry becomes one Bundle string; an empty map still logs the event, with an
        // empty Bundle.
        for (final String key : hashMap.keySet()) {
            bundle.putString(key, hashMap.get(key));
        }
        AppEventsLogger.newLogger(context).logEvent(s, bundle);
    }
}
