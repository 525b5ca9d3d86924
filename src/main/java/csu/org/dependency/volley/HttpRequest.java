/*
 * Sends one OkHttp request as soon as it is constructed and hands the result to Volley-style
 * listeners. The constructor builds the request and enqueues it asynchronously. Both callbacks
 * post their result to a Handler created in the constructor, so the listeners run on the
 * constructing thread's looper. That thread must therefore have a Looper. The shorter constructors
 * fill in null headers, POST and a null error listener.
 */
package csu.org.dependency.volley;

import android.os.Handler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import unnamed.Logger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";
    private Handler mainHandler;

    public HttpRequest(String httpMethod, String url, String params,
            Map<String, String> headers, final Listener<String> listener,
            final ErrorListener errorListener) {
        mainHandler = new Handler();
        final Request.Builder requestBuilder = new Request.Builder().url(url);
        // Any method other than POST leaves the builder at OkHttp's default GET. The params are
        // then used only for logging.
        if (httpMethod.equals(METHOD_POST)) {
            requestBuilder.post(RequestBody.create(JSON_MEDIA_TYPE, params));
            // headers are only sent with POST requests
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    if (value != null) {
                        requestBuilder.header(key, value);
                    }
                }
            }
        }
        // A new client is built for each request. callTimeout limits the whole call, including
        // connect, write and read, to six seconds.
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(6L, TimeUnit.SECONDS).build();
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Only the exception's class name is logged, not its message.
                Logger.logError(TAG, e.getClass().getSimpleName());
                if (errorListener != null) {
                    // The VolleyError takes the IOException's message and its cause, not the
                    // IOException itself.
                    final com.android.volley.VolleyError error = new com.android.volley.VolleyError(e.getMessage(), e.getCause());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            errorListener.onErrorResponse(error);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response)

                    throws IOException {
                // Without a listener the body is not read, only closed.
                if (listener != null) {
                    String s = null;
                    // The HTTP status is not checked, so a response such as 404 reaches the
                    // success listener with its body. A missing body is delivered as null.
                    if (response.body() != null) {
                        // string() reads the whole body into memory and closes it.
                        s = response.body().string();
                    }
                    Logger.log(TAG, s);
                    final String content = s;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(content);
                        }
                    });
                } else {
                    response.close();
                }
            }
        });
        // These lines are logged only after the call is enqueued, so they can appear after the
        // callbacks have already run.
        Logger.log(TAG, "url:" + url);
        Logger.log(TAG, "params:" + params);
    }

    public HttpRequest(String httpMethod, String url, String params,
            Listener<String> listener, ErrorListener errorListener) {
        this(httpMethod, url, params, null, listener, errorListener);
    }

    public HttpRequest(String url, String params,
            Listener<String> listener, ErrorListener errorListener) {
        this(METHOD_POST, url, params, null, listener, errorListener);
    }

    public HttpRequest(String url, String params,
                       Listener<String> listener) {
        // With no error listener, a failure is only logged.
        this(url, params, listener, null);
    }
}
