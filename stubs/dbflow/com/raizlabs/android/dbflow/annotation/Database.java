/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks the class that names a database; its name is the default file name. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    String name();

    int version();
}
