/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.saveable;

/** Saves models of one table (a type only: this project saves through the content provider). */
public class ModelSaver<TModel> {
}
