/*
 * Adapts a framework SQLiteDatabase to the SupportSQLiteDatabase interface. Most calls forward one
 * to one. query, delete and update build SQL and bind their arguments through Program, which lets
 * support-style binding reach both framework statements and query programs. query binds inside a
 * cursor factory because the framework compiles the query before any cursor exists. update
 * assembles its column list and its argument array in step, so placeholders and values line up.
 */
package unnamed;

import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import java.util.List;
import java.util.Locale;

/**
 * SupportSQLiteDatabase over a framework SQLiteDatabase, as FrameworkSqliteHelper hands it to its
 * callback; every call goes to the wrapped database.
 */
class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    /**
     * Indexed by SQLiteDatabase's conflict constants: NONE 0, ROLLBACK 1, ABORT 2, FAIL 3, IGNORE
     * 4 and REPLACE 5. The spaces around each clause keep it apart from UPDATE and from the table
     * name.
     */
    private static final String[] CONFLICT = {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};
    private final SQLiteDatabase db;

    /**
     * The wrapper opens nothing itself, but close() closes the wrapped database.
     */
    FrameworkSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The SQLiteStatement is wrapped in Program, so callers bind and execute through the support
     * interface.
     */
    public SupportSQLiteStatement compileStatement(String sql) { return new Program(db.compileStatement(sql)); }
    /**
     * Transaction calls pass straight through, so the framework rules hold: each begin needs a
     * matching endTransaction, and changes commit only if setTransactionSuccessful was called
     * before it.
     */
    public void beginTransaction() { db.beginTransaction(); }
    public void beginTransactionNonExclusive() { db.beginTransactionNonExclusive(); }
    public void beginTransactionWithListener(SQLiteTransactionListener l) { db.beginTransactionWithListener(l); }
    public void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener l) { db.beginTransactionWithListenerNonExclusive(l); }
    public void endTransaction() { db.endTransaction(); }
    public void setTransactionSuccessful() { db.setTransactionSuccessful(); }
    public boolean inTransaction() { return db.inTransaction(); }
    public boolean isDbLockedByCurrentThread() { return db.isDbLockedByCurrentThread(); }
    public boolean yieldIfContendedSafely() { return db.yieldIfContendedSafely(); }
    public boolean yieldIfContendedSafely(long sleep) { return db.yieldIfContendedSafely(sleep); }
    public int getVersion() { return db.getVersion(); }
    public void setVersion(int version) { db.setVersion(version); }
    public long getMaximumSize() { return db.getMaximumSize(); }
    public long setMaximumSize(long size) { return db.setMaximumSize(size); }
    public long getPageSize() { return db.getPageSize(); }
    public void setPageSize(long size) { db.setPageSize(size); }
    /**
     * Both string forms become a SimpleSQLiteQuery and end in the cancellable overload with no
     * signal.
     */
    public Cursor query(String sql) { return query(new SimpleSQLiteQuery(sql)); }
    public Cursor query(String sql, Object[] args) { return query(new SimpleSQLiteQuery(sql, args)); }
    public Cursor query(SupportSQLiteQuery query) { return query(query, null); }

    public Cursor query(final SupportSQLiteQuery query, CancellationSignal signal) {
        // The framework calls this factory with the compiled SQLiteQuery, and the support query
        // binds its own arguments into it before the cursor is made.
        return db.rawQueryWithFactory((d, driver, table, q) -> {
            // An SQLiteQuery is a program but not a statement, so this Program only binds; its
            // execute calls would fail the cast.
            query.bindTo(new Program(q));
            return new SQLiteCursor(driver, table, q);
        }, query.getSql(), new String[0], null, signal);
    }

    public long insert(String table, int conflict, ContentValues values) throws SQLException {
        // The conflict constant goes to the framework unchanged; the framework returns the new row
        // id, or -1 on error.
        return db.insertWithOnConflict(table, null, values, conflict);
    }

    public int delete(String table, String where, Object[] args) {
        // A null or empty where deletes every row. For example, delete("t", "id=?", {5}) compiles
        // "DELETE FROM t WHERE id=?" with 5 bound to the first placeholder.
        SupportSQLiteStatement statement = compileStatement("DELETE FROM " + table + (where == null || where.isEmpty() ? "" : " WHERE " + where));
        SimpleSQLiteQuery.bind(statement, args);
        // Returns the number of rows deleted.
        return statement.executeUpdateDelete();
    }

    public int update(String table, int conflict, ContentValues values, String where, Object[] whereArgs) {
        // conflict must lie between 0 and 5, or the lookup throws. For example, conflict 5, values
        // {a=1, b=2} and where "id=?" with {7} give "UPDATE  OR REPLACE t SET a=?,b=? WHERE id=?"
        // and args [1, 2, 7].
        StringBuilder sql = new StringBuilder("UPDATE ").append(CONFLICT[conflict]).append(table).append(" SET ");
        // The value slots come first and the where arguments after them, matching the order of the
        // placeholders in the SQL.
        Object[] args = new Object[values.size() + (whereArgs == null ? 0 : whereArgs.length)];
        int i = 0;
        // Column names and their values come from the same keySet pass, so the i-th placeholder
        // gets the i-th value.
        for (String column : values.keySet()) {
            sql.append(i > 0 ? "," : "").append(column).append("=?");
            args[i++] = values.get(column);
        }
        // When whereArgs is null, args.length equals i, so this loop never reads it; j - i counts
        // the where arguments from 0.
        for (int j = i; j < args.length; j++) {
            args[j] = whereArgs[j - i];
        }
        // Without a where clause, every row is updated.
        if (where != null && !where.isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        SupportSQLiteStatement statement = compileStatement(sql.toString());
        SimpleSQLiteQuery.bind(statement, args);
        // Returns the number of rows changed.
        return statement.executeUpdateDelete();
    }

    public void execSQL(String sql) throws SQLException { db.execSQL(sql); }
    public void execSQL(String sql, Object[] args) throws SQLException { db.execSQL(sql, args); }
    public boolean isReadOnly() { return db.isReadOnly(); }
    public boolean isOpen() { return db.isOpen(); }
    public boolean needUpgrade(int version) { return db.needUpgrade(version); }
    public String getPath() { return db.getPath(); }
    public void setLocale(Locale locale) { db.setLocale(locale); }
    public void setMaxSqlCacheSize(int size) { db.setMaxSqlCacheSize(size); }
    public void setForeignKeyConstraintsEnabled(boolean enable) { db.setForeignKeyConstraintsEnabled(enable); }
    public boolean enableWriteAheadLogging() { return db.enableWriteAheadLogging(); }
    public void disableWriteAheadLogging() { db.disableWriteAheadLogging(); }
    public boolean isWriteAheadLoggingEnabled() { return db.isWriteAheadLoggingEnabled(); }
    public List<Pair<String, String>> getAttachedDbs() { return db.getAttachedDbs(); }
    public boolean isDatabaseIntegrityOk() { return db.isDatabaseIntegrityOk(); }
    public void close() { db.close(); }

    /** A framework statement or query program under the support names; the execute calls need a statement. */
    private static class Program implements SupportSQLiteStatement {
        /**
         * This is either an SQLiteStatement from compileStatement or an SQLiteQuery from query's
         * cursor factory.
         */
        private final SQLiteProgram program;

        Program(SQLiteProgram program) {
            this.program = program;
        }

        /**
         * Bind indexes start at 1, as in SQLite.
         */
        public void bindNull(int index) { program.bindNull(index); }
        public void bindLong(int index, long value) { program.bindLong(index, value); }
        public void bindDouble(int index, double value) { program.bindDouble(index, value); }
        public void bindString(int index, String value) { program.bindString(index, value); }
        public void bindBlob(int index, byte[] value) { program.bindBlob(index, value); }
        public void clearBindings() { program.clearBindings(); }
        public void close() { program.close(); }
        /**
         * The casts succeed only for programs from compileStatement.
         */
        public void execute() { ((SQLiteStatement) program).execute(); }
        public int executeUpdateDelete() { return ((SQLiteStatement) program).executeUpdateDelete(); }
        public long executeInsert() { return ((SQLiteStatement) program).executeInsert(); }
        public long simpleQueryForLong() { return ((SQLiteStatement) program).simpleQueryForLong(); }
        public String simpleQueryForString() { return ((SQLiteStatement) program).simpleQueryForString(); }
    }
}
