/*
 * Computed on every call, so it follows a locale change: an Indonesian device gives "id", a French
 * one "fr".
 */
package common.config;

import java.util.Locale;

/**
 * The content language code sent with requests: the device language, with Java's legacy "in"
 * given as "id".
 */
public class IELanguage {
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        return "in".equals(language) ? "id" : language;
    }
}
