/*
 * Adapts the platform SQLiteOpenHelper to the SupportSQLiteOpenHelper interface. The inner
 * OpenHelper forwards create, configure, upgrade, downgrade, open and corruption events to the
 * supplied callback. Each time it passes one cached FrameworkSQLiteDatabase wrapper, kept in a
 * one-slot array shared with the corruption handler. An open that ran a migration is closed and
 * repeated, so callers get a connection opened after the migration.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FrameworkSqliteHelper implements SupportSQLiteOpenHelper {
    private final OpenHelper openHelper;

    FrameworkSqliteHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        openHelper = createOpenHelper(context, name, callback);
    }

    private OpenHelper createOpenHelper(Context context, String name, SupportSQLiteOpenHelper.Callback callback) {
        // The one-slot array exists before the super constructor call, letting the corruption
        // handler see a wrapper created later.
        final FrameworkSQLiteDatabase[] databaseHolder = new FrameworkSQLiteDatabase[1];
        OpenHelper openHelper = new OpenHelper(context, name, databaseHolder, callback);
        return openHelper;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        openHelper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public String getDatabaseName() {
        return openHelper.getDatabaseName();
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        // Readable and writable requests both go through getHelperDatabase and return the same
        // writable wrapper.
        return openHelper.getHelperDatabase();
    }

    @Override
    public SupportSQLiteDatabase getReadableDatabase() {
        return openHelper.getHelperDatabase();
    }

    @Override
    public void close() {
        openHelper.close();
    }

    static class OpenHelper extends SQLiteOpenHelper {
        final SupportSQLiteOpenHelper.Callback callback;
        final FrameworkSQLiteDatabase[] databaseHolder;
        /**
         * Set by onUpgrade or onDowngrade during an open and cleared at the start of each
         * getHelperDatabase call.
         */
        private boolean migrating;

        OpenHelper(Context context, String name, final FrameworkSQLiteDatabase[] databaseHolder, final SupportSQLiteOpenHelper.Callback callback) {
            super(context, name, null, callback.version, new DatabaseErrorHandler() {
                public void onCorruption(SQLiteDatabase dbObj) {
                    FrameworkSQLiteDatabase sqliteWrapper = databaseHolder[0];
                    if (sqliteWrapper != null) {
                        // Corruption before any wrapper exists is not reported to the callback.
                        callback.onCorruption(sqliteWrapper);
                    }
                }
            });
            this.callback = callback;
            this.databaseHolder = databaseHolder;
        }

        /**
         * If opening ran onUpgrade or onDowngrade, the helper closes and opens again; the second
         * open finds the version current, so migrating stays false and the wrapper is returned.
         */
        synchronized SupportSQLiteDatabase getHelperDatabase() {
            migrating = false;
            SQLiteDatabase db = super.getWritableDatabase();
            // A migration ran while opening; reopen to get a fresh connection
            if (migrating) {
                close();
                return getHelperDatabase();
            } else {
                return getWrapper(db);
            }
        }

        /**
         * Wraps the first connection seen and returns that same wrapper until close clears the
         * slot.
         */
        FrameworkSQLiteDatabase getWrapper(SQLiteDatabase sqLiteDatabase) {
            if (databaseHolder[0] == null) {
                FrameworkSQLiteDatabase wrapper = new FrameworkSQLiteDatabase(sqLiteDatabase);
                databaseHolder[0] = wrapper;
            }
            return databaseHolder[0];
        }

        public void onCreate(SQLiteDatabase db) {
            callback.onCreate(getWrapper(db));
        }

        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            migrating = true;
            callback.onUpgrade(getWrapper(sqLiteDatabase), oldVersion, newVersion);
        }

        public void onConfigure(SQLiteDatabase db) {
            callback.onConfigure(getWrapper(db));
        }

        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            migrating = true;
            callback.onDowngrade(getWrapper(db), oldVersion, newVersion);
        }

        public void onOpen(SQLiteDatabase db) {
            // Skipped during a migration because getHelperDatabase reopens, and that second open
            // calls onOpen.
            if (!migrating) {
                callback.onOpen(getWrapper(db));
            }
        }

        public synchronized void close() {
            super.close();
            // Clearing the slot makes the next open wrap the new connection instead of the closed
            // one.
            databaseHolder[0] = null;
        }
    }
}
