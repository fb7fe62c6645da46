/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.annotation;

import android.database.sqlite.SQLiteDatabase;

/** What SQLite does when a row breaks a constraint. */
public enum ConflictAction {
    NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE;

    public static int getSQLiteDatabaseAlgorithmInt(ConflictAction action) {
        switch (action) {
            case ROLLBACK: return SQLiteDatabase.CONFLICT_ROLLBACK;
            case ABORT: return SQLiteDatabase.CONFLICT_ABORT;
            case FAIL: return SQLiteDatabase.CONFLICT_FAIL;
            case IGNORE: return SQLiteDatabase.CONFLICT_IGNORE;
            case REPLACE: return SQLiteDatabase.CONFLICT_REPLACE;
            default: return SQLiteDatabase.CONFLICT_NONE;
        }
    }
}
