package com.jalrino.hit_clock.database.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Same logging rule as AbstractDatabaseMigration, for migrations that cannot extend that class.
 */
public class DatabaseMigrationHelper {

    /**
     * Must stay equal to the constant in AbstractDatabaseMigration, or the two logging paths
     * disagree.
     */
    private final static int VERSION_DATABASE_UPDATE_LOG = 7;

    private DatabaseWrapper databaseWrapper;
    private int version;
    private boolean fromDatabaseCreation;

    public DatabaseMigrationHelper(DatabaseWrapper databaseWrapper, int version, boolean fromDatabaseCreation) {
        this.databaseWrapper = databaseWrapper;
        this.version = version;
        this.fromDatabaseCreation = fromDatabaseCreation;
    }

    /**
     * Example: version 5 on an upgrade logs nothing; version 5 from creation, or version 7 on an
     * upgrade, inserts a row.
     */
    public void logDatabaseUpdate(String message) {
        // If the ALTER TABLE version has been added after DATABASE_UPDATE_LOG version, verify that DatabaseUpdateLog table exists
        if (fromDatabaseCreation || version >= VERSION_DATABASE_UPDATE_LOG) {
            String SQL_DATABASE_UPDATE = "INSERT into DatabaseUpdateLog values (NULL, '%d', datetime('now'), '%s');";
            // Escape single quotes so the message stays inside its SQL string literal
            String escapedMessage = message != null ? message.replace("'", "''") : null;
            // The leading NULL lets SQLite assign idSqlite; the version goes in as a quoted
            // string.
            String requestInsertTableUpdate = String.format(SQL_DATABASE_UPDATE, version, escapedMessage);
            databaseWrapper.execSQL(requestInsertTableUpdate);
        }
    }
}
