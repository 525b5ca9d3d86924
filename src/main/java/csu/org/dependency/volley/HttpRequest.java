package csu.org.dependency.volley;

import android.os.Handler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.HttpBody;
import unnamed.HttpCall;
import unnamed.HttpCallback;
import unnamed.HttpClient;
import unnamed.HttpMediaType;
import unnamed.HttpResponse;
import unnamed.Logger;
import unnamed.VolleyListeners.ErrorListener;
import unnamed.VolleyListeners.Listener;
import unnamed.WebRequest;

/**
 * The request is sent from the constructor, so the object never needs to be kept. Results arrive
 * on the thread that built it.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static HttpMediaType JSON_MEDIA_TYPE = HttpMediaType.parse("application/json; charset=utf-8");

    public static String METHOD_GET = "GET";
    public static String METHOD_POST = "POST";
    private Handler mainHandler;

    public HttpRequest(String httpMethod, String url, String params,
            Map<String, String> headers, final Listener<String> listener,
            final ErrorListener errorListener) {
        // new Handler() binds to the constructing thread's Looper, so construction needs a thread
        // that has one. Both callbacks are posted through it.
        mainHandler = new Handler();
        final WebRequest.Builder requestBuilder = new WebRequest.Builder().url(url);
        // Other methods get no body and no headers; their params are only logged.
        if (httpMethod.equals(METHOD_POST)) {
            requestBuilder.post(HttpBody.create(JSON_MEDIA_TYPE, params));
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
        // Each request builds its own client, with a 6-second timeout.
        HttpClient client = new HttpClient.Builder().timeout(6L, TimeUnit.SECONDS).build();
        client.newCall(requestBuilder.build()).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, final IOException e) {
                Logger.logError(TAG, e.getClass().getSimpleName());
                if (errorListener != null) {
                    // The listener gets only the message and cause; the exception itself is logged
                    // by class name.
                    final unnamed.VolleyError error = new unnamed.VolleyError(e.getMessage(), e.getCause());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            errorListener.onErrorResponse(error);
                        }
                    });
                }
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response)
                    throws IOException {
                // Without a listener the body is never read.
                if (listener != null) {
                    String s = null;
                    // content stays null when there is no body, so listeners must accept null.
                    if (response.body() != null) {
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
                }
            }
        });
        Logger.log(TAG, "url:" + url);
        Logger.log(TAG, "params:" + params);
    }

    public HttpRequest(String httpMethod, String url, String params,
            Listener<String> listener, ErrorListener errorListener) {
        this(httpMethod, url, params, null, listener, errorListener);
    }

    public HttpRequest(String url, String params,
            Listener<String> listener, ErrorListener errorListener) {
        // Defaults to POST with no extra headers.
        this(METHOD_POST, url, params, null, listener, errorListener);
    }

    public HttpRequest(String url, String params,
                       Listener<String> listener) {
        // With no error listener, failures are only logged.
        this(url, params, listener, null);
    }
}
