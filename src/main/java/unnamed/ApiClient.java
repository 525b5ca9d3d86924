/*
 * Builds one shared Retrofit client for the SaaS API, lazily on the first getRetrofit call.
 * Requests pass through three interceptors in turn. The first attaches the stored bearer token.
 * The second, on a 403, fetches a fresh access token with the stored refresh token and retries
 * once. The third logs bodies only in debug builds. Responses are parsed with Gson, and UserPref
 * is built from its raw JSON text.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.galvinex.saas.account.AuthService;
import com.galvinex.saas.entities.account.LoginData;
import com.galvinex.saas.entities.account.LoginResponse;
import com.galvinex.saas.entities.event.UserPref;
import com.galvinex.solat.common.ApiUrls;

import galvinex.com.common.AppInfo;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofitInstance;

    /**
     * Creates the client once and returns the same instance afterwards; the refresh path below
     * calls back into this method and gets that instance.
     */
    public static Retrofit getRetrofit() {
        if (retrofitInstance == null) {
            HttpLoggingInterceptor.Level level = AppInfo.isDebugBuild() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(level);
            // Reads the access token on every request, so a token saved after a refresh is used by
            // later calls without rebuilding the client.
            OkHttpClient defaultHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Request.Builder builder = request.newBuilder()
                            .header("Authorization", "Bearer " + new SaasRequestBuilder()
                                    .getAccessToken());
                    return chain.proceed(builder.build());
                }
            }).addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // This request already carries the Authorization header added by the
                    // interceptor registered before it.
                    Request request = chain.request();
                    Request.Builder newRequest = request.newBuilder();
                    Response response = chain.proceed(newRequest.build());
                    // On 403 refresh the access token and retry the request once. A 403 of the
                    // refresh call itself is returned as it is.
                    if (403 == response.code() && !request.url().encodedPath().endsWith("user/auth/token")) {
                        Logger.log("SaaSAPI", "403");
                        SaasRequestBuilder builder = new SaasRequestBuilder();
                        // The refresh body is the common SaaS body with refresh_token merged in by
                        // buildBody.
                        String refreshToken = builder.getRefreshToken();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("refresh_token", refreshToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBody requestBody = builder.buildBody(jsonObject);
                        // The refresh call runs synchronously through this same client; the path
                        // check above keeps a 403 on it from starting another refresh.
                        AuthService authService = ApiClient.getRetrofit().create(AuthService.class);
                        LoginResponse body = authService.fetchToken(requestBody).execute().body();
                        if (null != body) {
                            LoginData loginData = body.getData();
                            if (null != loginData) {
                                Logger.log("SaaSAPI", "body not null");
                                String token = loginData.getAccess_token();
                                Logger.log("SaaSAPI", "token->" + (token != null ? "[redacted]" : "null"));
                                if (null != token) {
                                    // Saves the new token so the first interceptor sends it on
                                    // later requests.
                                    builder.setAccessToken(token);
                                    newRequest.removeHeader("Authorization").addHeader("Authorization", "Bearer " + token);
                                    // The first response is closed before the retry, since its
                                    // body is discarded.
                                    response.close();
                                    return chain.proceed(newRequest.build());
                                }
                            }
                        }
                    }
                    // When the refresh yields no body, data or token, the original 403 response is
                    // returned unchanged.
                    return response;
                }
            }).addInterceptor(logging).build();
            // Paths in SaasApi are resolved against ApiUrls.idApiUrl, and endpoints return RxJava
            // 2 types through the call adapter.
            retrofitInstance = new Retrofit.Builder()
                    .baseUrl(ApiUrls.idApiUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(createGsonConverter())
                    .client(defaultHttpClient)
                    .build();
        }
        return retrofitInstance;
    }

    /**
     * UserPref is not mapped field by field; it receives the whole JSON element as a string.
     */
    private static GsonConverterFactory createGsonConverter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(UserPref.class,
                new JsonDeserializer<UserPref>() {
                    public UserPref deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return parse(json, typeOfT, context);
                    }
                    private UserPref parse(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        return new UserPref(json.toString());
                    }
                });
        Gson gson = gsonBuilder.create();
        return GsonConverterFactory.create(gson);
    }
}
