/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/** A column of a table, from which comparisons with bound values are made. */
public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String name;

    public Property(Class<?> table, String name) {
        this.table = table;
        this.name = QueryBuilder.quoteIfNeeded(name);
    }

    protected Class<?> getTable() {
        return table;
    }

    /** The value as it is stored in the column. */
    protected Object toDatabaseValue(T value) {
        return value;
    }

    /**
     * Values are bound to ? placeholders here, whereas DBFlow writes each value, escaped, into the
     * SQL text.
     */
    private Operator<T> operator(String operation, T value) {
        return new Operator<>(name, operation, Collections.singletonList(toDatabaseValue(value)));
    }

    private Operator<T> operator(String operation, Collection<T> values) {
        Collection<Object> converted = new ArrayList<>();
        for (T value : values) converted.add(toDatabaseValue(value));
        return new Operator<>(name, operation, converted);
    }

    public Operator<T> eq(T value) {
        return operator("=", value);
    }

    public Operator<T> is(T value) {
        return operator("=", value);
    }

    public Operator<T> lessThan(T value) {
        return operator("<", value);
    }

    public Operator<T> lessThanOrEq(T value) {
        return operator("<=", value);
    }

    public Operator<T> greaterThan(T value) {
        return operator(">", value);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return operator(">=", value);
    }

    /**
     * Only a collection is taken here, and a plain Operator is returned; DBFlow also has in(first,
     * rest...) and returns Operator.In.
     */
    public Operator<T> in(Collection<T> values) {
        return operator("IN", values);
    }

    public Operator<T> notIn(Collection<T> values) {
        return operator("NOT IN", values);
    }

    public Operator<T> like(String pattern) {
        return new Operator<>(name, "LIKE", Collections.singletonList(pattern));
    }
}
