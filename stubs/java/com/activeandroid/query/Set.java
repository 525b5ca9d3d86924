// Stand-in for ActiveAndroid's Set (the SET part of an Update); values are bound as parameters.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Set {
    private final Class<? extends Model> table;
    private final String set;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    Set(Class<? extends Model> table, String set, Object... args) {
        this.table = table;
        this.set = set;
        From.addArgs(this.args, args);
    }

    public Set where(String where, Object... args) {
        From.addClause(this.where, where);
        From.addArgs(this.args, args);
        return this;
    }

    public void execute() {
        TableInfo info = TableInfo.of(table);
        String sql = "UPDATE " + info.getTableName() + " SET " + set + (where.length() > 0 ? " WHERE " + where : "");
        info.database().execSQL(sql, args.toArray());
    }
}
