// Stand-in for the Facebook SDK's start-up (Facebook's servers can't be had here).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Does nothing here, unlike the SDK's setup.
     */
    public static synchronized void sdkInitialize(Context context) {
    }
}
