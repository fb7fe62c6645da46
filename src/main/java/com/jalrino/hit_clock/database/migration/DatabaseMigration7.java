/*
 * Version 7 migration: adds a comment column to Checkin and records the change in
 * DatabaseUpdateLog.
 */
package com.jalrino.hit_clock.database.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseMigration7 extends AbstractDatabaseMigration {


    private static final int MIGRATION_VERSION = 7;

    public DatabaseMigration7(DatabaseWrapper databaseWrapper, boolean fromDatabaseCreation) {
        super(databaseWrapper, MIGRATION_VERSION, fromDatabaseCreation);
    }

    @Override
    public void migrate() {
        // The ALTER runs only when upgrading an existing database, not while the database is being
        // created.
        if(!fromDatabaseCreation) {
            String request = "ALTER TABLE Checkin ADD COLUMN comment TEXT;";
            databaseWrapper.execSQL(request);
        }

        // Version 7 meets the logging threshold, so a row is logged whether or not the database
        // was just created.
        logDatabaseUpdate("Add comment to Checkin");
    }
}
