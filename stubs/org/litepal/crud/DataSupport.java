// Stand-in for the LitePal ORM (org.litepal.android:core, not served): the base class of the
// models, over android.database.sqlite. Each model class has a table named after the class, with
// an "id" primary key and a column per non-static, non-transient field of type int, long,
// boolean (stored as 0/1) or String, named after the field; fields marked
// @Column(ignore = true) are not stored. Values are bound as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.tablemanager.Connector;

/**
 * Only int, long, boolean and String fields are stored in this stub; LitePal also maps float,
 * double, Date and other field types, which columnFields here skips without error.
 */
public class DataSupport {

    /**
     * Row id of this model, 0 while it is not saved. The model's own int "id" field, if it has
     * one, is set to it on save and query.
     */
    private long baseObjId;

    /**
     * Inserts the model, or updates its row if it is saved. Returns false if the write fails.
     */
    public boolean save() {
        try {
            SQLiteDatabase db = openTable(getClass());
            ContentValues values = new ContentValues();
            // Only the model's own columns are written; LitePal's save also stores the model's
            // associations.
            for (Field field : columnFields(getClass())) {
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
            if (isSaved()) {
                db.update(tableName(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                setBaseObjId(db.insertOrThrow(tableName(getClass()), null, values));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the model's row; the model counts as unsaved afterwards but, as in LitePal, keeps its
     * own "id" field. Returns the rows deleted.
     */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = openTable(getClass()).delete(tableName(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Writes the given columns (keys are field names) to the row with this id. Returns the rows
     * updated.
     */
    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return openTable(modelClass).update(tableName(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The first condition is the WHERE clause with "?" placeholders, the others its arguments.
     */
    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.selection = conditions[0];
        query.selectionArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }

    /**
     * All rows of the model's table.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        // LitePal's findAll also takes row ids to pick from; this one always returns every row.
        return query(modelClass, null, null, null);
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * The database with the model's table in it; the table is created if it does not exist.
     */
    static SQLiteDatabase openTable(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(tableName(modelClass))
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(modelClass)) {
            sql.append(", \"").append(field.getName()).append("\" ")
                    .append(field.getType() == String.class ? "TEXT" : "INTEGER");
        }
        // An existing table is left as it is, so a field added to a model later gets no column,
        // while LitePal alters its tables when the version in litepal.xml grows.
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /**
     * Reads the matching rows back into new instances (no-argument constructor), id included.
     */
    static <T> List<T> query(Class<T> modelClass, String selection, String[] selectionArgs, String orderBy) {
        List<T> models = new ArrayList<>();
        Cursor cursor = openTable(modelClass).query(tableName(modelClass), null, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columnFields(modelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (field.getType() == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(model, cursor.getLong(index));
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(model, cursor.getInt(index) != 0);
                    } else {
                        field.set(model, cursor.getString(index));
                    }
                }
                ((DataSupport) model).setBaseObjId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    /**
     * The stored fields of the model class and its superclasses below DataSupport.
     */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                Column column = field.getAnnotation(Column.class);
                Class<?> type = field.getType();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.getName().equals("id") || (column != null && column.ignore())
                        || (type != int.class && type != long.class && type != boolean.class && type != String.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private void setBaseObjId(long id) {
        baseObjId = id;
        try {
            for (Class<?> c = getClass(); c != DataSupport.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals("id") && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.setInt(this, (int) id);
                        return;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
