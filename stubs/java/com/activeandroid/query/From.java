// Stand-in for ActiveAndroid's From: the FROM/WHERE/ORDER BY/LIMIT part of a Select or Delete.
// Values are always bound as SQL parameters.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * There are no join, groupBy, having or offset calls, which ActiveAndroid's From offers.
 */
public final class From {
    private final Class<? extends Model> table;
    private final boolean select;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> table, boolean select) {
        this.table = table;
        this.select = select;
    }

    /** Further where calls are joined with AND. */
    public From where(String clause, Object... args) {
        addClause(where, clause);
        addArgs(this.args, args);
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The rows of a Select; a Delete removes its rows and returns null. */
    public <T extends Model> List<T> execute() {
        TableInfo info = TableInfo.of(table);
        SQLiteDatabase db = info.database();
        if (!select) {
            db.execSQL("DELETE" + fromWhere(info), args.toArray());
            return null;
        }
        // Every column is always selected, while ActiveAndroid's Select can also be given a list
        // of columns.
        String sql = "SELECT *" + fromWhere(info) + (orderBy != null ? " ORDER BY " + orderBy : "")
                + (limit != null ? " LIMIT " + limit : "");
        List<T> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, stringArgs())) {
            while (c.moveToNext()) rows.add(info.<T>newRow(c));
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        if (!select) {
            execute();
            return null;
        }
        limit(1);
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        String sql = "SELECT EXISTS(SELECT 1" + fromWhere(TableInfo.of(table)) + ")";
        try (Cursor c = TableInfo.of(table).database().rawQuery(sql, stringArgs())) {
            return c.moveToFirst() && c.getInt(0) != 0;
        }
    }

    private String fromWhere(TableInfo info) {
        return " FROM " + info.getTableName() + (where.length() > 0 ? " WHERE " + where : "");
    }

    private String[] stringArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(args.get(i));
        return out;
    }

    static void addClause(StringBuilder where, String clause) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
    }

    static void addArgs(List<Object> out, Object[] args) {
        if (args == null) return;
        for (Object a : args) {
            out.add(a instanceof Boolean ? ((Boolean) a ? 1 : 0) : a instanceof Date ? ((Date) a).getTime() : a);
        }
    }
}
