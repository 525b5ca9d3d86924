/*
 * Logs a report string at debug level and sends the same text to Analytics as an event value;
 * callers reach it through the static reporter instance.
 */
package com.galvinex.solat.service;

import android.content.Context;
import android.util.Log;

import unnamed.Analytics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AzanReport {
    public final static Companion reporter = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void report(Context context, String value) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(value, "value");
            // One string serves as both the log tag and the analytics event name.
            String str = "AzanReport";
            Log.d(str, value);
            Analytics.reportEventWithValue(context, str, value);
        }
    }
}
