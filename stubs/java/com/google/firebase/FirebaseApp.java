// Stand-in for Firebase's FirebaseApp (Google's servers can't be had here): gives the other
// Firebase stand-ins the running application's context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** The app of the running Application (a new one when the Application changes, as between tests). */
    public static synchronized FirebaseApp getInstance() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running application", e);
        }
        if (app == null) throw new IllegalStateException("no running application");
        if (instance == null || instance.context != app) instance = new FirebaseApp(app);
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
