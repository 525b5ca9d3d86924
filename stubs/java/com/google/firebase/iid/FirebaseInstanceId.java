// Stand-in for Firebase Instance ID (Google's servers can't be had here): the id and the push
// token are generated on the device once and kept in SharedPreferences "firebase_instance_id".
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseInstanceId(app);
        return instance;
    }

    public String getId() {
        return stored("id", UUID.randomUUID().toString().replace("-", "").substring(0, 22));
    }

    /**
     * Never null here; Firebase's getToken gives null until a token exists.
     */
    public String getToken() {
        return stored("token", getId() + ":" + UUID.randomUUID().toString().replace("-", ""));
    }

    private synchronized String stored(String key, String fresh) {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("firebase_instance_id", 0);
        String value = prefs.getString(key, null);
        if (value == null) {
            value = fresh;
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }
}
