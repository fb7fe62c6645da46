/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

/** A comparison of one column with bound values, such as `staff` = ?. */
public class Operator<T> extends BaseOperator {
    private final String column;
    private final String operation;
    private final Collection<?> values;

    public Operator(String column, String operation, Collection<?> values) {
        this.column = column;
        this.operation = operation;
        this.values = values;
    }

    @Override
    protected void appendTo(StringBuilder sql, List<String> args) {
        sql.append(column).append(' ').append(operation);
        if (operation.endsWith("IN")) {
            sql.append(" (");
            String separator = "";
            for (Object value : values) {
                sql.append(separator).append('?');
                args.add(String.valueOf(value));
                separator = ",";
            }
            sql.append(')');
        } else {
            Object value = values.iterator().next();
            if (value == null) {
                // A bound value can't be null: compare with the NULL literal instead.
                sql.setLength(sql.length() - operation.length());
                sql.append("=".equals(operation) ? "IS NULL" : operation + " NULL");
                return;
            }
            sql.append(" ?");
            args.add(String.valueOf(value));
        }
    }
}
