/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.saveable;

/** Saver of a table whose key is assigned by SQLite (a type only). */
public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {
}
