/*
 * Keeps app-wide settings, push registration state and push event records in three Tray preference
 * stores built on the application instance. createRequestBody builds the shared JSON envelope of
 * session, locale, app and device fields that registration and push reports both start from.
 * Registration sends the FCM token to the register endpoint once per app version code and marks
 * success in device storage. Until a deviceId is stored, setFcmToken only saves the token for
 * registerDeviceIfNeeded to use later. Push receipts and opens are written to local storage under
 * per-message keys. The class also holds the access and refresh tokens and logs only whether they
 * are empty.
 */
package common.config;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import com.galvinex.solat.common.ApiUrls;

import csu.org.dependency.volley.DefaultApplication;
import csu.org.dependency.volley.GsonRequest;

import galvinex.com.common.AppInfo;
import galvinex.com.common.BaseResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.grandcentrix.tray.TrayPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import com.android.volley.Response;
import kotlin.jvm.internal.Intrinsics;

public class PushManager {
    private final int storageVersion = 5;

    private final TrayPreferences generalStorage;
    private final TrayPreferences deviceStorage;
    private final TrayPreferences pushReportStorage;

    public final TrayPreferences getGeneralStorage() {
        return generalStorage;
    }

    public final TrayPreferences getDeviceStorage() {
        return deviceStorage;
    }


    public final TrayPreferences getPushReportStorage() {
        return pushReportStorage;
    }

    public final String getPurchaseJson() {
        return generalStorage.getString("purchaseJson", null);
    }

    public final void clearPurchaseJson() {
        generalStorage.remove("purchaseJson");
    }

    public final long getSid() {
        return generalStorage.getLong("sid", 0);
    }

    public final void setUserId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        generalStorage.put("userId", id);
    }

    public PushManager() {
        Context applicationContext = DefaultApplication.getInstance();
        // These are three separate Tray modules, each at version 1, all opened with the
        // application instance rather than an activity.
        generalStorage = new TrayPreferences(applicationContext, "common_storage", 1);
        deviceStorage = new TrayPreferences(applicationContext, "device_storage", 1);
        pushReportStorage = new TrayPreferences(applicationContext, "push_reports", 1);
    }

    public JSONObject createRequestBody() {
        // An empty string means the body starts as a fresh object instead of being parsed.
        return createRequestBody("");
    }

    public JSONObject createRequestBody(String json) {
        try {
            Intrinsics.checkParameterIsNotNull(json, "json");
            JSONObject object;

            // Invalid JSON throws JSONException, which sneakyThrow passes on unwrapped and
            // unchecked.
            if (json.length() == 0)
                object = new JSONObject();
            else
                object = new JSONObject(json);

            Locale locale = Locale.getDefault();
            // Values missing from storage are sent as empty strings, not left out.
            object.put("sid", generalStorage.getString("sid", ""));
            TimeZone mTimeZone = TimeZone.getDefault();
            Intrinsics.checkExpressionValueIsNotNull(mTimeZone, "TimeZone.getDefault()");
            object.put("timezone", mTimeZone.getID());
            object.put("app_version_", AppInfo.getVersionCode());
            object.put("app_version_name_", AppInfo.getVersionName());
            object.put("app_device_", "Android");
            object.put("uid", generalStorage.getString("userId", ""));
            object.put("lang", getLanguage());
            object.put("sys_lang_", getSystemLanguage());
            Intrinsics.checkExpressionValueIsNotNull(locale, "locale");
            object.put("sys_country_", locale.getCountry());
            // biz_no is the current epoch milliseconds as a string, so two bodies built in the
            // same millisecond share it.
            object.put("biz_no", String.valueOf(System.currentTimeMillis()));
            object.put("app_name_", AppInfo.getAppName());
            object.put("deviceId", deviceStorage.getString("deviceId", ""));

            return object;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
        String language = locale.getLanguage();
        // Java reports Indonesian with the legacy code "in", so it is mapped to the ISO 639-1 code
        // "id".
        if (Intrinsics.areEqual("in", language)) {
            language = "id";
        } else {
            Intrinsics.checkExpressionValueIsNotNull(language, "language");
        }
        return language;
    }

    public final String getLanguage() {

        String language = IELanguage.getLanguage();
        String presetLanguage = AppInfo.getAppVersion();

        logDebug("preset language: " + presetLanguage);

        // A non-empty preset from the "version" meta-data (e.g. "id" in the dev flavor) takes
        // precedence over IELanguage.getLanguage().
        if (presetLanguage != null && presetLanguage.length() > 0) {
            logDebug("set lang as preset");
            language = presetLanguage;
        } else {
            Intrinsics.checkExpressionValueIsNotNull(language, "IELanguage");
        }

        return language;
    }

    public final boolean hasDeviceId() {
        return deviceStorage.contains("deviceId");
    }

    public final void setFcmToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        // With no stored deviceId the token is only saved; once a deviceId exists, it is
        // registered at once.
        if (deviceStorage.contains("deviceId"))
            registerDevice(token);
        else
            deviceStorage.put("fcmToken", token);
    }

    public final void registerDeviceIfNeeded() {
        // The flag key contains the version code, for example "version-42", so each new app
        // version registers again even after an earlier success.
        boolean registered = deviceStorage.getBoolean("version-" + AppInfo.getVersionCode(), false);

        if (!registered) {
            String token = deviceStorage.getString("fcmToken", null);

            // When no token was saved, Firebase's current token is used; if Firebase returns null,
            // an empty token is sent.
            if (token == null || token.length() == 0) {
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(instanceId, "FirebaseInstanceId.getInstance()");
                token = instanceId.getToken();
            }

            registerDevice(token != null ? token : "");
        }
    }

    private void registerDevice(String token) {
        try {
            // The request is the shared envelope plus the token and provider fields.
            JSONObject object = createRequestBody();

            object.put("token", token);
            object.put("provider", "Google-FCM");

            // getRegisterPath is public and not final, so a subclass can point registration at
            // another path.
            String url = ApiUrls.defaultApiUrl + getRegisterPath();

            GsonRequest request = new GsonRequest<>(url,
                    BaseResponse.class,
                    object.toString(),
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public final void onResponse(BaseResponse response) {

                            // Only status 1 sets the per-version flag. Other statuses, or a
                            // request that never answers (no error listener is given), leave it
                            // unset, so the next registerDeviceIfNeeded tries again.
                            if (response.status == 1) {
                                getDeviceStorage().put("version-" + AppInfo.getVersionCode(), true);
                            }
                        }
                    }, null);
            // The request is handed to the application's onEvent, and the result comes back later
            // through the listener above.
            DefaultApplication.getInstance().onEvent(request);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void reportReceived(String msgId, String event, String refId) {
        Intrinsics.checkParameterIsNotNull(msgId, "msgId");
        Intrinsics.checkParameterIsNotNull(event, "event");

        Intrinsics.checkParameterIsNotNull(refId, "refId");
        // Action code 1 marks a receipt; reportOpened uses 3 for the same message.
        reportPush(1, msgId, event, refId);
    }


    public final void reportOpened(String msgId, String event, String refId) {
        Intrinsics.checkParameterIsNotNull(msgId, "msgId");
        Intrinsics.checkParameterIsNotNull(event, "event");
        Intrinsics.checkParameterIsNotNull(refId, "refId");
        reportPush(3, msgId, event, refId);
    }

    public final String getTodayDate() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is; the day comes from
        // the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        String dateString = dateFormat.format(new Date());
        Intrinsics.checkExpressionValueIsNotNull(dateString, "SimpleDateFormat(\"yyyyMM\u2026e.ENGLISH).format(Date())");
        return dateString;
    }

    public final void recordAction(String msgId) {
        try {
            Intrinsics.checkParameterIsNotNull(msgId, "msgId");
            String dateString = getTodayDate();
            // Records are grouped by local day: each call reads that day's JSON array, or an empty
            // one, adds one entry and writes the whole array back.
            JSONArray dayRecord = new JSONArray(pushReportStorage.getString(dateString, "[]"));

            JSONObject record = new JSONObject();
            record.put("msgId", msgId);
            record.put("action", 1);
            record.put("date", System.currentTimeMillis());

            dayRecord.put(record);

            pushReportStorage.put(dateString, dayRecord.toString());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void reportPush(int action, String msgId, String event, String refId) {

        // This is built outside the try because createRequestBody rethrows its own failures.
        JSONObject data = createRequestBody();

        try {
            data.put("msgId", msgId);
            data.put("action", action);
            data.put("event", event);
            data.put("refId", refId);
            data.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            // A failed put is only printed; the partly filled record is still stored below.
            e.printStackTrace();
        }

        logDebug("report: " + data.toString());

        pushReportStorage.put("pushes://" + msgId + ":" + event + "-" + action, data.toString());
    }

    public final String getRefreshToken() {
        String result = generalStorage.getString("refresh_token", "");
        // A null read from storage is turned into an empty string.
        return (result != null ? result : "");
    }

    public final void setRefreshToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        generalStorage.put("refresh_token", token);
    }

    public final String getAccessToken() {
        String token = generalStorage.getString("access_token", "");
        if (token == null) {
            token = "";
        }

        Intrinsics.checkExpressionValueIsNotNull(token, "generalStorage.getString(\"access_token\", \"\") ?: \"\"");
        // Only "***" or an empty string is logged, so the token value itself never reaches the
        // log.
        Logger.log("SaasRequest", "get->" + (token.length() == 0 ? "" : "***"));
        return token;
    }

    public final void setAccessToken(String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Logger.log("SaasRequest", "put->" + (token.length() == 0 ? "" : "***"));
        generalStorage.put("access_token", token);
    }

    private final void logDebug(String message) {
        Logger.log("HttpFlush", message);
    }

    public String getRegisterPath() {
        return "push/api/register";
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Erasure makes this cast unchecked, so a checked exception comes out unwrapped. The
        // RuntimeException return type lets callers write throw sneakyThrow(e), which keeps flow
        // analysis happy even though the method never returns.
        throw (T) throwable;
    }
}
