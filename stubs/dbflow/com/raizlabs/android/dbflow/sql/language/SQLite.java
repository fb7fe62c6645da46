/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** Start of a query: SELECT COUNT(*) FROM a table WHERE a clause. */
public class SQLite {
    public static Select selectCountOf() {
        return new Select();
    }

    public static class Select {
        public From from(Class<?> table) {
            return new From(table);
        }
    }

    public static class From {
        private final Class<?> table;

        From(Class<?> table) {
            this.table = table;
        }

        public Where where(OperatorGroup clause) {
            return new Where(table, clause);
        }
    }

    public static class Where {
        private final Class<?> table;
        private final OperatorGroup clause;

        Where(Class<?> table, OperatorGroup clause) {
            this.table = table;
            this.clause = clause;
        }

        /** True when at least one row matches. */
        public boolean hasData(DatabaseWrapper database) {
            String query = clause.getQuery();
            String sql = "SELECT COUNT(*) FROM " + FlowManager.getModelAdapter(table).getTableName()
                    + (query == null ? "" : " WHERE " + query);
            try (Cursor cursor = database.rawQuery(sql, clause.getArgs())) {
                return cursor.moveToFirst() && cursor.getLong(0) > 0;
            }
        }
    }
}
