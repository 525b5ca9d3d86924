/*
 * Wraps a POST HttpRequest so the response text is parsed with Gson into the given class before it
 * reaches the listener. Parse failures are reported through the error listener instead.
 */
package csu.org.dependency.volley;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class GsonRequest<T> extends HttpRequest {
    private boolean hasParsed = false;

    public GsonRequest(String url, final Class<T> clazz, String params,
            final Listener<T> listener, final ErrorListener errorListener) {
        this(url, clazz, params, null, listener, errorListener);
    }

    public GsonRequest(String url, final Class<T> clazz, String params,
            Map<String, String> headers, final Listener<T> listener,
            final ErrorListener errorListener) {
        super(METHOD_POST, url, params, headers, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Without a success listener the body is dropped unparsed, so a malformed response
                // then never reaches errorListener either.
                if (listener != null) {
                    // This callback is run through HttpRequest's Handler, so parsing happens on
                    // that handler's thread, not on the network thread.
                    Gson gson = GsonFactory.createGson();
                    try {
                        T obj = gson.fromJson(response, clazz);
                        listener.onResponse(obj);
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                        // The JsonSyntaxException is only printed. The error listener gets a
                        // generic VolleyError with no cause attached.
                        if (errorListener != null) errorListener.onErrorResponse(new com.android.volley.VolleyError("json parser error"));
                    }
                }
            }
        }, errorListener);
    }
}
