/*
 * Static accessors for this app's package version, its manifest meta-data values and the device's
 * Android ID. Each getter looks the package up again through the PackageManager, using the
 * instance stored by DefaultApplication. They therefore need that application's onCreate to have
 * run first. The meta-data getters return an empty string when the lookup fails.
 */
package galvinex.com.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.provider.Settings;

import csu.org.dependency.volley.DefaultApplication;

public class AppInfo {

    public static int versionCode = 0;

    public static boolean debugMode = false;

    // odd version codes mark debug builds
    public static boolean isDebugBuild() {
        // For example, version code 7 counts as a debug build. Version code 8 does not, unless
        // debugMode has been set to true.
        return getVersionCode() % 2 == 1 || AppInfo.debugMode;
    }

    public static int getVersionCode() {
        Context context = DefaultApplication.getInstance();

        int versionCode;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            // The fallback of 0 is even, so isDebugBuild then depends only on debugMode.
            versionCode = 0;
        }

        return versionCode;
    }

    public static String versionName = "";

    public static String getVersionName() {
        String versionName;
        try {
            Context context = DefaultApplication.getInstance();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }

        return versionName;
    }

    private static ApplicationInfo getAppInfo() {
        ApplicationInfo appInfo = null;
        Context context = DefaultApplication.getInstance();
        try {
            // GET_META_DATA is needed for metaData to be filled in. Any exception, not just a
            // missing package, makes this return null.
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }



    public static String getNdp() {
        ApplicationInfo appInfo = getAppInfo();
        if (appInfo != null) {
            // Bundle.getString returns null for an absent key, so callers can get null rather than
            // an empty string.
            return appInfo.metaData.getString("NDP");
        }
        return "";
    }

    public static String getAdFragment() {
        ApplicationInfo appInfo = getAppInfo();
        if (appInfo != null) {
            return appInfo.metaData.getString("AdFragment");
        }
        return "";
    }

    public static String getAppName() {
        ApplicationInfo appInfo = getAppInfo();
        if (appInfo != null) {
            // The dev flavor replaces the manifest values with fixed strings.
            if ("dev".equals(appInfo.metaData.getString("flavor"))) {
                return "m2-id";
            }
            return appInfo.metaData.getString("app_name");
        }
        return "";
    }
    public static String getAppVersion() {
        ApplicationInfo appInfo = getAppInfo();
        if (appInfo != null) {
            if ("dev".equals(appInfo.metaData.getString("flavor"))) {
                return "id";
            }
            return appInfo.metaData.getString("version");
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        // Reads through the context passed in, not through the stored application instance.
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
    }

    public static String getCoreService() {
        ApplicationInfo appInfo = getAppInfo();
        // Returns the same empty fallback as the other meta-data getters when the lookup fails.
        if (appInfo == null) return "";
        return appInfo.metaData.getString("core_service");
    }

}
