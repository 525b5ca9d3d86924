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
}
