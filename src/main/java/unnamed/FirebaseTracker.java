/*
 * Sends analytics to Firebase Analytics. Resume, pause, page end and int-valued events are no-ops;
 * only page start and the string-payload event methods send anything. Page start records the
 * screen name, but only when the context is an Activity. String payloads go into a Bundle the same
 * way as in the Facebook tracker, with "value" as the key for a single value.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class FirebaseTracker implements AnalyticsTracker {
    @Override
    public void onResume(final Context context) {
    }

    @Override
    public void onPageStart(final Context context, final String s) {
        // setCurrentScreen needs an Activity, so an application or service context skips screen
        // tracking.
        if (context instanceof Activity) {
            FirebaseAnalytics.getInstance(context).setCurrentScreen((Activity)context, s, null);
        }
    }

    @Override
    public void onPageEnd(final Context context, final String s) {
    }

    @Override
    public void logEventValue(final Context context, final String s, final int value) {
    }

    @Override
    public void logEvent(final Context context, final String name) {
        // A null Bundle sends the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(name, null);
    }

    @Override
    public void logEventWithValue(final Context context, final String name, final String str) {
        final Bundle bundle = new Bundle();
        bundle.putString("value", str);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    @Override
    public void logEventWithParam(final Context context, final String name, final String str, final String str2) {
        final Bundle bundle = new Bundle();
        bundle.putString(str, str2);
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    @Override
    public void logEventWithParams(final Context context, final String name, final HashMap<String, String> hashMap) {
        final Bundle bundle = new Bundle();
        for (final String s : hashMap.keySet()) {
            bundle.putString(s, hashMap.get(s));
        }
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle);
    }

    @Override
    public void onPause(final Context context) {
    }
}
