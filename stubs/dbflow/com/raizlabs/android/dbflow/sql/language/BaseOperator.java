/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A piece of a WHERE clause: SQL text with ? placeholders and the values bound to them. */
public abstract class BaseOperator {
    protected abstract void appendTo(StringBuilder sql, List<String> args);
}
