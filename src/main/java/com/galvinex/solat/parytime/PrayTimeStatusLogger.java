/*
 * Sends a "PrayTimeStatus" analytics event with the given value; the static method only forwards
 * to the Companion.
 */
package com.galvinex.solat.parytime;

import android.content.Context;

import unnamed.Analytics;

public final class PrayTimeStatusLogger {
    public static final Companion Companion = new Companion();

    public static void logStatus(Context context, String value) {
        Companion.logStatus(context, value);
    }

    public final static class Companion {
        private Companion() {
        }

        /**
         * The context and value are passed to Analytics as they are.
         */
        public final void logStatus(Context context, String value) {
            Analytics.reportEventWithValue(context, "PrayTimeStatus", value);
        }
    }
}
