// Stand-in for the LitePal ORM (org.litepal.android:core, not served): the one database file
// "litepal.db" all models live in. Tables are created on demand by crud.DataSupport.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

public class Connector {

    private static SQLiteOpenHelper helper;

    private static Context helperContext;

    public static synchronized SQLiteDatabase getDatabase() {
        // A new LitePal.initialize (a new application, e.g. the next test) opens its own file.
        if (helper == null || helperContext != LitePal.getContext()) {
            helperContext = LitePal.getContext();
            // Name and version are fixed and onCreate and onUpgrade are empty, unlike LitePal,
            // which reads both from litepal.xml and builds the tables in them.
            helper = new SQLiteOpenHelper(helperContext, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
