// Stand-in for ActiveAndroid's Model: a row of the subclass's table (see TableInfo). The row id
// has no getId() here, because app models declare their own getId().
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    /** Row id; null until the first save. Transient so that Gson leaves it alone. */
    transient Long mId;

    public Model() {
    }

    /** Inserts the row (first save) or updates it, and returns its id. */
    public Long save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = info.database();
        if (mId == null) {
            mId = db.insert(info.getTableName(), info.getIdName(), info.values(this));
        } else {
            db.update(info.getTableName(), info.values(this), info.getIdName() + " = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    public void delete() {
        if (mId == null) return;
        TableInfo info = TableInfo.of(getClass());
        info.database().delete(info.getTableName(), info.getIdName() + " = ?", new String[]{String.valueOf(mId)});
        mId = null;
    }
}
