/*
 * Forwards each analytics call to one MobclickAgent call in Umeng. The single-value and
 * single-param methods feed into logEventWithParams: a value becomes a one-entry map under
 * "value". That way every string payload reaches onEvent as a map.
 */
package unnamed;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengTracker implements AnalyticsTracker {
    @Override
    public void onResume(final Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(final Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onPageStart(final Context context, final String s) {
        MobclickAgent.onPageStart(s);
    }

    @Override
    public void onPageEnd(final Context context, final String s) {
        MobclickAgent.onPageEnd(s);
    }

    @Override
    public void logEventValue(final Context context, final String s, final int n) {
        // An empty attribute map goes along with the int, since onEventValue takes a map.
        MobclickAgent.onEventValue(context, s, new HashMap<>(), n);
    }

    @Override
    public void logEvent(final Context context, final String s) {
        MobclickAgent.onEvent(context, s);
    }

    @Override
    public void logEventWithValue(final Context context, final String s, final String s2) {
        logEventWithParam(context, s, "value", s2);
    }

    @Override
    public void logEventWithParam(final Context context, final String str, final String key, final String str2) {
        // Only this path logs locally, and single-value events pass through here too, so they are
        // logged as well.
        Logger.log("UMENG", str + "->" + key + ":" + str2);
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, str2);
        logEventWithParams(context, str, hashMap);
    }

    @Override
    public void logEventWithParams(final Context context, final String s, final HashMap<String, String> hashMap) {
        MobclickAgent.onEvent(context, s, hashMap);
    }
}
