package com.galvinex.solat.common;

/**
 * ApiUrls
 */

public class ApiUrls {
    public static String primaryApiUrl = "https://apis.prayer-app.example/";

    public static String idApiUrl = "https://apis-id.prayer-app.example/";
    public static String testApiUrl = "https://apis-test.prayer-app.example/";
    public static String apiUrl = "https://api.prayer-app.example/";
    public static String defaultApiUrl = primaryApiUrl;
    /**
     * Built from defaultApiUrl once, at class load; assigning defaultApiUrl later does not change
     * it.
     */
    public static String commentApiUrl = defaultApiUrl + "comment/api/";
    public static String cmsApiUrl = "https://cmspoint.prayer-app.example/";

    // The setting "apiUrl" (a system property) points every API URL at one server, e.g. the
    // replacement server on this machine.
    static {
        String url = System.getProperty("apiUrl");
        if (url != null) {
            primaryApiUrl = idApiUrl = testApiUrl = apiUrl = defaultApiUrl = cmsApiUrl = url;
            commentApiUrl = defaultApiUrl + "comment/api/";
        }
    }
}
