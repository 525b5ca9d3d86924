/*
 * Thin wrappers over TextUtils: isEmpty treats null as empty, and isEqual treats two nulls as
 * equal.
 */
package galvinex.com.news.components;

import android.text.TextUtils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
