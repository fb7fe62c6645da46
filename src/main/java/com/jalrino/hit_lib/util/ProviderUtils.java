/*
 * Reads one column of a cursor's current row as a boxed value of the kind chosen by ValueType,
 * returning null for SQL NULL. The public overload finds the column index by name, checks for
 * NULL, then hands off to the private overload for the typed read.
 */
package com.jalrino.hit_lib.util;

import android.database.Cursor;

public class ProviderUtils {

    public enum ValueType {
        INT, LONG, CALENDAR, STRING, BOOL
    }

    private static Object getValue(Cursor cursor, int columnIndex, ValueType type) {
        if (type == ValueType.INT) {
            return cursor.getInt(columnIndex);
        } else if (type == ValueType.LONG) {
            return cursor.getLong(columnIndex);
        } else if (type == ValueType.CALENDAR) {
            // The column holds a long timestamp, which DateUtils turns into the returned value.
            return DateUtils.fromTimestamp(cursor.getLong(columnIndex));
        } else if (type == ValueType.STRING) {
            return cursor.getString(columnIndex);
        } else if (type == ValueType.BOOL) {
            // Any non-zero integer reads as true, for example 2 or -1.
            return cursor.getInt(columnIndex) != 0;
        } else {
            // Every enum constant is handled above, so only a null type reaches this line.
            throw new IllegalArgumentException("type parameters must be a ValueType enum value");
        }
    }

    public static Object getValue(Cursor cursor, String columnName, ValueType type) {
        int columnIndex = cursor.getColumnIndex(columnName);

        if (!cursor.isNull(columnIndex)) {
            return getValue(cursor, columnIndex, type);
        } else {
            return null;
        }
    }
}
