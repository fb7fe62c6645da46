/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

/** Settings of one database: the class that names it and its file name. */
public final class DatabaseConfig {
    private final Class<?> databaseClass;
    private final String databaseName;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        databaseName = builder.databaseName;
    }

    public static Builder builder(Class<?> databaseClass) {
        return new Builder(databaseClass);
    }

    public Class<?> databaseClass() {
        return databaseClass;
    }

    public String databaseName() {
        return databaseName;
    }

    public static final class Builder {
        private final Class<?> databaseClass;
        private String databaseName;

        Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder databaseName(String name) {
            databaseName = name;
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
