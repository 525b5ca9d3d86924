/*
 * Lenient typed readers for org.json objects, reached through the shared companion instance. When
 * the key is absent, holds JSON null, or the typed read throws, each getter returns null, or 0 for
 * getInt. getString, getJsonArray and getInt also return that default for a null object.
 * getStringFromText parses raw text first and then reuses getString.
 */
package common;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class JsonHelper {
    /**
     * This is the single shared instance; the null argument only selects the public constructor.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getString(JSONObject json, String key) {
            // key must be non-null, but json may be null and then gives null.
            Intrinsics.checkParameterIsNotNull(key, "key");
            if (json == null) {
                return null;
            }
            // The has-check comes before the typed read so that a missing key returns null rather
            // than throwing; isNull makes an explicit JSON null read as null too.
            if (!json.has(key) || json.isNull(key)) {
                return null;
            }
            try {
                return json.getString(key);
            } catch (Exception e) {
                return null;
            }
        }

        public final JSONObject getJsonObject(JSONObject json, String key) {
            // Unlike the other getters, a null json fails this check and throws instead of
            // returning null.
            Intrinsics.checkParameterIsNotNull(json, "json");
            Intrinsics.checkParameterIsNotNull(key, "key");
            if (!json.has(key) || json.isNull(key)) {
                return null;
            }
            try {
                return json.getJSONObject(key);
            } catch (Exception e) {
                return null;
            }
        }

        public final JSONArray getJsonArray(JSONObject json, String key) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            if (json == null) {
                return null;
            }
            if (!json.has(key) || json.isNull(key)) {
                return null;
            }
            try {
                return json.getJSONArray(key);
            } catch (Exception e) {
                return null;
            }
        }

        public final int getInt(JSONObject json, String key) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            if (json == null) {
                return 0;
            }
            if (!json.has(key) || json.isNull(key)) {
                return 0;
            }
            try {
                // getInt coerces numeric strings and doubles; a non-numeric value is caught and
                // reads as 0, the same as a stored 0.
                return json.getInt(key);
            } catch (Exception e) {
                return 0;
            }
        }

        public final String getStringFromText(String text, String key) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            String result = null;
            try {
                // Any parse failure is swallowed here, so text that cannot be parsed gives the
                // same null as a missing key.
                result = getString(new JSONObject(text), key);
            } catch (Exception e) {
                // text that is not valid JSON yields null
            }
            return result;
        }
    }
}
