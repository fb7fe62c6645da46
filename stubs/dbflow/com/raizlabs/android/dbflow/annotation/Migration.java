/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.annotation;

/** Marks a migration of a database; the definition registers it under its version. */
public @interface Migration {
    int version();

    int priority();

    Class<?> database();
}
