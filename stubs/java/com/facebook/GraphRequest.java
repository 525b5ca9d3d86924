// Stand-in for the Facebook SDK's GraphRequest (a plain stand-in for Facebook sign-in; Facebook's
// servers can't be had here): the /me request answers, on the main looper, with the stand-in
// account of the token: id, name, and email when the "email" permission was granted and the
// "fields" parameter (default "id,name") asks for it. Other fields are absent.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GraphRequest {
    public static final String STANDIN_NAME = "Facebook User";
    public static final String STANDIN_EMAIL = "facebook.user@example.com";

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Nothing is sent over the network, and this returns nothing where the SDK's executeAsync
     * returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                Set<String> fields = new HashSet<>();
                for (String f : parameters.getString("fields", "id,name").split(",")) fields.add(f.trim());
                try {
                    if (fields.contains("id")) me.put("id", accessToken.getUserId());
                    if (fields.contains("name")) me.put("name", STANDIN_NAME);
                    if (fields.contains("email") && accessToken.getPermissions().contains("email")) me.put("email", STANDIN_EMAIL);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (callback != null) callback.onCompleted(me, new GraphResponse(GraphRequest.this, me));
            }
        });
    }
}
