// Stand-in for the Umeng analytics SDK's configuration entry (its servers can't be had here):
// nothing is kept or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
