// Stand-in for the TrueTime library: no NTP server can be had here, so initialize() asks none and
// the device clock stays the time.
package com.instacart.library.truetime;

import android.content.Context;

import java.io.IOException;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();

    public static TrueTime build() {
        return INSTANCE;
    }

    /**
     * These setters drop their arguments and return the one shared instance.
     */
    public TrueTime withNtpHost(String ntpHost) {
        return this;
    }

    public TrueTime withLoggingEnabled(boolean loggingEnabled) {
        return this;
    }

    public TrueTime withSharedPreferencesCache(Context context) {
        return this;
    }

    public TrueTime withConnectionTimeout(int timeoutInMillis) {
        return this;
    }

    public void initialize() throws IOException {
    }
}
