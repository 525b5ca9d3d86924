// Stand-in for ActiveAndroid (com.activeandroid), the annotation-driven SQLite ORM: one database in
// the framework's SQLite; each model's table is created the first time the model is used.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static Context appContext;

    /** Opens the database named by the manifest meta-data AA_DB_NAME (version AA_DB_VERSION). */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && app == appContext) return;
        if (helper != null) helper.close();
        String name = "Application.db";
        int version = 1;
        try {
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                name = meta.getString("AA_DB_NAME", name);
                version = Math.max(1, meta.getInt("AA_DB_VERSION", version));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        appContext = app;
        TableInfo.reset();
        helper = new SQLiteOpenHelper(app, name, null, version) {
            @Override public void onCreate(SQLiteDatabase db) { }
            // Both callbacks do nothing in this stub. ActiveAndroid's own helper creates every
            // model's table on create and runs its SQL migration scripts on upgrade.
            @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        return helper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }
}
