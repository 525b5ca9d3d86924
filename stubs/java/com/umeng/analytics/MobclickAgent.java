// Stand-in for the Umeng analytics SDK's event API (its servers can't be had here): calls are
// written to the log, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /**
     * Only the normal scenario exists in this stub; the Umeng SDK also defines game scenarios.
     */
    public enum EScenarioType {
        E_UM_NORMAL(0);

        private final int value;

        EScenarioType(int value) {
            this.value = value;
        }

        public int toValue() {
            return value;
        }
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause");
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void onEvent(Context context, String event, Map<String, String> params) {
        Log.d(TAG, event + " " + params);
    }

    public static void onEventValue(Context context, String event, Map<String, String> params, int value) {
        Log.d(TAG, event + " " + params + " " + value);
    }
}
