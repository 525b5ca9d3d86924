/*
 * Builds JSON request bodies for the SaaS API on top of the PushManager base body, adding the
 * client id and type, and registers the device with the server. registerDevice skips the network
 * call when a device id is already stored. Otherwise it posts the android id and stores the
 * returned token as the device id before push registration. Checked JSON exceptions are rethrown
 * unchecked through sneakyThrow.
 */
package unnamed;

import common.config.PushManager;
import common.JsonHelper;
import csu.org.dependency.volley.DefaultApplication;
import csu.org.dependency.volley.HttpRequest;
import galvinex.com.common.AppInfo;

import com.galvinex.saas.ApiConfig;
import com.galvinex.solat.common.ApiUrls;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaasRequestBuilder extends PushManager {

    /**
     * Common fields with no extra parameters, for endpoints that need nothing more.
     */
    public final RequestBody buildCommonBody() {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = buildBody(jsonObject);
        return body;
    }

    public final RequestBody buildBody(JSONObject params) {
        try {
            JSONObject json = createRequestBody();
            Iterator<String> keys = params.keys();
            // Parameters are copied after the common fields, so a parameter with the same key
            // replaces the common value.
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, params.get(key));
            }

            MediaType mediaType = MediaType.parse("application/json");

            RequestBody requestBody = RequestBody.create(mediaType, json.toString());
            return requestBody;
        } catch (JSONException e) {
            // The JSONException leaves this method unchecked, though the signature declares none.
            throw sneakyThrow(e);
        }
    }

    @Override
    public JSONObject createRequestBody() {
        try {
            JSONObject body = super.createRequestBody();
            body.put("client_id", ApiConfig.companion.getKey());
            body.put("client_type", ApiConfig.companion.getName());
            return body;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * On the stored-id path the callback gets true before push registration starts; on the network
     * path it gets true only after the id is saved.
     */
    public final void registerDevice(final Function1<? super Boolean, Unit> callback) {
        try {
            if (hasDeviceId()) {
                callback.invoke(true);
                registerDeviceIfNeeded();
                return;
            }

            JSONObject json = createRequestBody();
            // The android id of the application instance is sent as deviceId.
            json.put("deviceId", AppInfo.getAndroidId(DefaultApplication.getInstance()));

            String url = ApiUrls.defaultApiUrl + "system/saas/device/init";
            HttpRequest objectRequest = new HttpRequest(url,
                    json.toString(),
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public final void onResponse(String it) {
                            JSONObject result = null;
                            try {
                                result = new JSONObject(it);
                            } catch (Exception e) {
                                // A response that is not JSON reports false.
                                callback.invoke(false);
                                return;
                            }

                            // The device id comes from data.token; when no token is found, false
                            // is reported and nothing is stored.
                            JSONObject dataObject = JsonHelper.companion.getJsonObject(result, "data");
                            String token = JsonHelper.companion.getString(dataObject, "token");

                            if (null != token) {
                                // Saved under "deviceId" before push registration and before the
                                // callback reports true.
                                getDeviceStorage().put("deviceId", token);
                                registerDeviceIfNeeded();
                                callback.invoke(true);
                            } else {
                                callback.invoke(false);
                            }
                        }
                    },
                    new RegisterErrorListener(callback)
            );

            // The request is handed to the application's onEvent for sending.
            DefaultApplication.getInstance().onEvent(objectRequest);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Replaces the base class's register path with the SaaS one.
     */
    @Override
    public String getRegisterPath() {
        return "push/saas/api/register";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets T be inferred as an unchecked type at call sites, so the
        // original exception propagates unchanged; the RuntimeException return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
