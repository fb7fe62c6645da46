/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

/** A cursor read by column name, giving a default for a missing column or a NULL cell. */
public class FlowCursor extends CursorWrapper {

    private FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public static FlowCursor from(Cursor cursor) {
        return cursor instanceof FlowCursor ? (FlowCursor) cursor : new FlowCursor(cursor);
    }

    private int present(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String column) {
        int index = present(column);
        return index != -1 ? getString(index) : null;
    }

    public int getIntOrDefault(String column) {
        int index = present(column);
        return index != -1 ? getInt(index) : 0;
    }

    public Integer getIntOrDefault(String column, Integer defaultValue) {
        int index = present(column);
        return index != -1 ? Integer.valueOf(getInt(index)) : defaultValue;
    }

    public long getLongOrDefault(String column) {
        int index = present(column);
        return index != -1 ? getLong(index) : 0;
    }

    public Long getLongOrDefault(String column, Long defaultValue) {
        int index = present(column);
        return index != -1 ? Long.valueOf(getLong(index)) : defaultValue;
    }

    public Double getDoubleOrDefault(String column, Double defaultValue) {
        int index = present(column);
        return index != -1 ? Double.valueOf(getDouble(index)) : defaultValue;
    }
}
