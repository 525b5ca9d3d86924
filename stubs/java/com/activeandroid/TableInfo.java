// Stand-in for ActiveAndroid's TableInfo: a Model class's table name and @Column fields, the
// conversion of rows to and from objects, and the table's creation on its first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();
    private static final Set<String> CREATED = new HashSet<>();

    private final Class<? extends Model> type;
    private final String name;
    private final String idName;
    private final Map<String, Field> columns = new LinkedHashMap<>();

    /** A class without @Table is stored in the table of its nearest annotated superclass. */
    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Class<?> tableClass = type;
        while (tableClass != Model.class && !tableClass.isAnnotationPresent(Table.class)) tableClass = tableClass.getSuperclass();
        if (tableClass == Model.class) tableClass = type;
        Table table = tableClass.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        idName = table != null ? table.id() : "Id";
        for (Class<?> c = tableClass; c != Model.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                if (column == null) continue;
                f.setAccessible(true);
                String col = column.name().isEmpty() ? f.getName() : column.name();
                if (!columns.containsKey(col)) columns.put(col, f);
            }
        }
    }

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) INFOS.put(type, info = new TableInfo(type));
        return info;
    }

    static synchronized void reset() {
        synchronized (CREATED) {
            CREATED.clear();
        }
    }

    public String getTableName() {
        return name;
    }

    public String getIdName() {
        return idName;
    }

    /** The database, with this table created (id column plus the @Column columns) if it is missing. */
    public SQLiteDatabase database() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        synchronized (CREATED) {
            if (!CREATED.contains(name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                        .append(" (").append(idName).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Map.Entry<String, Field> e : columns.entrySet()) {
                    sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
                }
                db.execSQL(sql.append(')').toString());
                CREATED.add(name);
            }
        }
        return db;
    }

    ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                Object v = e.getValue().get(model);
                String col = e.getKey();
                // Any field type not handled above, such as an enum or a Model reference, is
                // stored through toString() in a TEXT column, and sqlType also gives Model
                // references TEXT. ActiveAndroid stores an enum by its name and a related Model by
                // its id.
                if (v == null) values.putNull(col);
                else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) values.put(col, ((Date) v).getTime());
                else if (v instanceof Float || v instanceof Double) values.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(col, ((Number) v).longValue());
                else values.put(col, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T newRow(Cursor c) {
        try {
            Constructor<? extends Model> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Model model = ctor.newInstance();
            model.mId = c.getLong(c.getColumnIndexOrThrow(idName));
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                int i = c.getColumnIndex(e.getKey());
                Field f = e.getValue();
                Class<?> t = f.getType();
                if (i < 0 || (c.isNull(i) && t.isPrimitive())) continue;
                Object v;
                // Fields of any other type, including enums and Model references, are left at
                // their defaults when a row is loaded. ActiveAndroid reads an enum back by name
                // and loads a related Model by its id.
                if (c.isNull(i)) v = null;
                else if (t == String.class) v = c.getString(i);
                else if (t == int.class || t == Integer.class) v = c.getInt(i);
                else if (t == long.class || t == Long.class) v = c.getLong(i);
                else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
                else if (t == double.class || t == Double.class) v = c.getDouble(i);
                else if (t == float.class || t == Float.class) v = c.getFloat(i);
                else if (t == Date.class) v = new Date(c.getLong(i));
                else continue;
                f.set(model, v);
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load a row of " + type.getName(), e);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class) return "INTEGER";
        return "TEXT";
    }
}
