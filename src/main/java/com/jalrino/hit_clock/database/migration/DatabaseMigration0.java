/*
 * Version 0 migration: turns off case-sensitive LIKE, then records the initial version in the
 * update log.
 */
package com.jalrino.hit_clock.database.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Initial migration of the app database.
 */
public class DatabaseMigration0 extends AbstractDatabaseMigration {


    private static final int MIGRATION_VERSION = 0;

    public DatabaseMigration0(DatabaseWrapper databaseWrapper, boolean fromDatabaseCreation) {
        super(databaseWrapper, MIGRATION_VERSION, fromDatabaseCreation);
    }

    @Override
    public void migrate() {
        // Make LIKE comparisons case-insensitive
        databaseWrapper.execSQL("PRAGMA case_sensitive_like=OFF");

        // Version 0 is below 7, so the log row is written only when fromDatabaseCreation is true.
        logDatabaseUpdate("App database initial version");
    }
}
