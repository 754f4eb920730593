// Stand-in for the LitePal ORM (org.litepal.android:core, not served): the query that
// DataSupport.where(..) and DataSupport.order(..) return.
package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

/**
 * Unlike LitePal's ClusterQuery, this one has no where, order or limit to chain further conditions
 * on.
 */
public class ClusterQuery {

    String selection;

    String[] selectionArgs;

    String orderBy;

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, selection, selectionArgs, orderBy);
    }

    public int count(Class<?> modelClass) {
        Cursor cursor = DataSupport.openTable(modelClass).query(DataSupport.tableName(modelClass),
                new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
