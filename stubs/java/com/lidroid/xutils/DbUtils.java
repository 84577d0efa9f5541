package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for xUtils 2's DbUtils, over Android's SQLite. One table per bean class, named after
 * the class, with a column per non-static, non-transient field (text, numbers and booleans as
 * they are, anything else as Gson JSON). The key is the field marked @Id, else the field named
 * id. The first save makes the table; a find before that gives null. Values are always bound.
 */
public class DbUtils {

    private static final Map<String, DbUtils> DATABASES = new HashMap<>();
    private static final Gson GSON = new Gson();
    private static final List<Class<?>> SIMPLE = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class);

    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** One DbUtils per database file. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dbUtils = DATABASES.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            DATABASES.put(path, dbUtils);
        }
        return dbUtils;
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            List<Field> fields = fields(type);
            Field id = idField(type);
            if (!tables.contains(type)) {
                StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
                for (int i = 0; i < fields.size(); i++) {
                    Field f = fields.get(i);
                    // Columns are always named after their fields here; xUtils uses the name given
                    // in a @Column annotation when there is one.
                    create.append(i > 0 ? ", `" : "`").append(f.getName()).append("` ").append(sqlType(f.getType()));
                    if (f.equals(id)) {
                        // Every key is a plain PRIMARY KEY in this stub. In xUtils an int or long
                        // id is AUTOINCREMENT, and saving an entity whose id is 0 or null inserts
                        // a new row and writes the new id back. This stub stores the 0 instead and
                        // replaces any row keyed 0.
                        create.append(" PRIMARY KEY");
                    }
                }
                db.execSQL(create.append(')').toString());
                tables.add(type);
            }
            StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(table(type)).append(" (");
            StringBuilder marks = new StringBuilder();
            Object[] args = new Object[fields.size()];
            for (int i = 0; i < args.length; i++) {
                Field f = fields.get(i);
                sql.append(i > 0 ? ", `" : "`").append(f.getName()).append('`');
                marks.append(i > 0 ? ", ?" : "?");
                Object value = f.get(entity);
                args[i] = value == null || SIMPLE.contains(f.getType()) ? value : GSON.toJson(value);
            }
            db.execSQL(sql.append(") VALUES (").append(marks).append(')').toString(), args);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.entityType, selector.where, selector.whereArgs, selector.orderBy);
    }

    public synchronized <T> T findById(Class<T> entityType, Object id) throws DbException {
        List<T> list;
        try {
            list = query(entityType, "`" + idField(entityType).getName() + "` = ?", new String[]{String.valueOf(id)}, null);
        } catch (NoSuchFieldException e) {
            throw new DbException(e);
        }
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            if (hasTable(type)) {
                Field id = idField(type);
                db.delete(table(type), "`" + id.getName() + "` = ?", new String[]{String.valueOf(id.get(entity))});
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            if (hasTable(entityType)) {
                db.delete(table(entityType), null, null);
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String orderBy) throws DbException {
        try {
            if (!hasTable(type)) {
                return null;
            }
            List<Field> fields = fields(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<>();
            Cursor cursor = db.query(table(type), null, where, args, null, null, orderBy);
            try {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field f : fields) {
                        int i = cursor.getColumnIndex(f.getName());
                        if (i >= 0 && !cursor.isNull(i)) {
                            f.set(entity, readColumn(f, cursor, i));
                        }
                    }
                    list.add(entity);
                }
            } finally {
                cursor.close();
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private boolean hasTable(Class<?> type) {
        if (!tables.contains(type)) {
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{type.getName().replace('.', '_')});
            if (cursor.moveToFirst()) {
                tables.add(type);
            }
            cursor.close();
        }
        return tables.contains(type);
    }

    private static String table(Class<?> type) {
        return "`" + type.getName().replace('.', '_') + "`";
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        Field named = null;
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
            if (f.getName().equals("id")) {
                named = f;
            }
        }
        if (named == null) {
            throw new NoSuchFieldException(type.getName() + " has no id field");
        }
        return named;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return t != String.class && SIMPLE.contains(t) ? "INTEGER" : "TEXT";
    }

    private static Object readColumn(Field f, Cursor cursor, int i) {
        Class<?> t = f.getType();
        if (t == String.class) {
            return cursor.getString(i);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        }
        return GSON.fromJson(cursor.getString(i), f.getGenericType());
    }
}
