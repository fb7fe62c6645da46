/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Operators joined with AND; a grouping clause is put in parentheses when nested. */
public class OperatorGroup extends BaseOperator {
    private final List<BaseOperator> operators = new ArrayList<>();
    private final boolean grouping;

    private OperatorGroup(boolean grouping) {
        this.grouping = grouping;
    }

    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    public static OperatorGroup nonGroupingClause(BaseOperator... operators) {
        OperatorGroup group = new OperatorGroup(false);
        group.operators.addAll(Arrays.asList(operators));
        return group;
    }

    public OperatorGroup and(BaseOperator operator) {
        operators.add(operator);
        return this;
    }

    @Override
    protected void appendTo(StringBuilder sql, List<String> args) {
        if (grouping) sql.append('(');
        String separator = "";
        for (BaseOperator operator : operators) {
            sql.append(separator);
            operator.appendTo(sql, args);
            separator = " AND ";
        }
        if (grouping) sql.append(')');
    }

    /** The clause's SQL text, or null when it holds no operator. */
    public String getQuery() {
        if (operators.isEmpty()) return null;
        StringBuilder sql = new StringBuilder();
        appendTo(sql, new ArrayList<String>());
        return sql.toString();
    }

    /** The values bound to the clause's placeholders, in order. */
    public String[] getArgs() {
        List<String> args = new ArrayList<>();
        appendTo(new StringBuilder(), args);
        return args.toArray(new String[0]);
    }
}
