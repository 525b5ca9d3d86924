/*
 * Keeps an app key and name in private static fields and exposes them read-only through the shared
 * Companion instance created in the static initializer; none of the shown code changes them.
 */
package com.galvinex.saas;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiConfig {
    private static String key = "YOUR_APP_KEY";
    private static String name = "ustadz";
    public static final ApiConfig.Companion companion;

    static {
        companion = new ApiConfig.Companion(null);
    }
    public static final class Companion {

        public final String getKey() {
            return key;
        }

        public final String getName() {
            return name;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
