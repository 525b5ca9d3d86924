/*
 * Sends account calls to the server as Volley requests. Each method starts from the body that
 * createRequestBody supplies, adds its own fields, and hands the request to DefaultApplication's
 * onEvent to be run. updateUserInfo and logout decode a BaseResponse and report to a
 * ResultListener: success only on status 1, otherwise the server's msg, or "Error" when the
 * request itself fails. loginWithSocial passes the raw string reply straight to the caller's
 * listeners.
 */
package galvinex.com.common.account;

import csu.org.dependency.volley.DefaultApplication;
import csu.org.dependency.volley.GsonRequest;
import csu.org.dependency.volley.HttpRequest;

import com.galvinex.solat.common.ApiUrls;

import common.config.PushManager;
import common.config.ResultListener;

import galvinex.com.common.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.WalletManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.internal.Intrinsics;

public class UserAccountApi extends PushManager {

    public final void updateUserInfo(UserInfo userInfo, final ResultListener callback) {
        try {
            Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
            Intrinsics.checkParameterIsNotNull(callback, "callback");
            JSONObject httpBody = createRequestBody();
            // Fields go in as they are on userInfo; JSONObject.put with a null object value
            // removes the key, so an unset object field is left out of the body.
            httpBody.put("uid", userInfo.id);
            httpBody.put("nickName", userInfo.nickName);
            httpBody.put("gender", userInfo.gender);
            httpBody.put("birthday", userInfo.birthday);
            httpBody.put("country", userInfo.country);

            GsonRequest<BaseResponse> request =
                    new GsonRequest<BaseResponse>(ApiUrls.defaultApiUrl + "user/api/update", BaseResponse.class,
                            httpBody.toString(), new Response.Listener<BaseResponse>() {
                        @Override
                        public final void onResponse(BaseResponse response) {
                            // A null response is a failure whose message is null; any status other
                            // than 1, such as 0, reports the server's msg.
                            if (response != null && response.status == 1) {
                                callback.onResult(true, null);
                            } else {
                                callback.onResult(false, response != null ? response.msg : null);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            callback.onResult(false, "Error");
                        }
                    });
            // The callback is reached only through the two listeners above, never directly from
            // this method.
            DefaultApplication.getInstance().onEvent(request);
        } catch (Throwable t) {
            // A JSONException from put, or any other throwable, is rethrown unchanged through
            // sneakyThrow, so callers receive it even though the method declares no checked
            // exception.
            throw sneakyThrow(t);
        }
    }

    public final void logout(final ResultListener callback) {
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        GsonRequest<BaseResponse> request =
                new GsonRequest<BaseResponse>(ApiUrls.defaultApiUrl + "user/api/logout",
                        BaseResponse.class,
                        createRequestBody().toString(), new Response.Listener<BaseResponse>() {
                    @Override
                    public final void onResponse(BaseResponse response) {
                        if (response != null && response.status == 1) {
                            // The stored credit balance is zeroed only on a successful logout, and
                            // this happens before the callback is told.
                            new WalletManager().setCreditBalance(0);
                            callback.onResult(true, null);
                        } else {
                            callback.onResult(false, response != null ? response.msg : null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        callback.onResult(false, "Error");
                    }
                });
        DefaultApplication.getInstance().onEvent(request);
    }

    public final void loginWithSocial(String platform, UserInfo userInfo, String token,
                                      Response.Listener<String> listener,
                                      Response.ErrorListener errorListener)
            throws JSONException {
        Intrinsics.checkParameterIsNotNull(platform, "platform");
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(errorListener, "errorListener");
        JSONObject httpBody = createRequestBody();
        // The platform is matched ignoring case: "Facebook" or "FACEBOOK" gets "Bearer-me", and
        // any other provider gets "Bearer-v3". socialProvider below keeps the caller's spelling.
        String lowerPlatform = platform.toLowerCase();
        Intrinsics.checkExpressionValueIsNotNull(lowerPlatform, "(this as java.lang.String).toLowerCase()");
        if (Intrinsics.areEqual(lowerPlatform, "facebook")) {
            httpBody.put("socialAuth", "Bearer-me");
        } else {
            httpBody.put("socialAuth", "Bearer-v3");
        }
        httpBody.put("socialProvider", platform);
        httpBody.put("socialToken", token);
        // Unlike the other calls, this uses HttpRequest, so the listener gets the reply as an
        // undecoded string.
        HttpRequest request = new HttpRequest(ApiUrls.defaultApiUrl + "user/api/login", httpBody.toString(), listener, errorListener);
        DefaultApplication.getInstance().onEvent(request);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
