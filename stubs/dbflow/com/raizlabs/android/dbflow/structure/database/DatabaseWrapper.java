/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** An open SQLite database. */
public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    /**
     * rawQuery and query hand back the platform Cursor unwrapped in this stub, unlike DBFlow,
     * whose DatabaseWrapper gives a FlowCursor.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public long updateWithOnConflict(String table, ContentValues values, String where, String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(table, values, where, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return database.delete(table, where, whereArgs);
    }
}
