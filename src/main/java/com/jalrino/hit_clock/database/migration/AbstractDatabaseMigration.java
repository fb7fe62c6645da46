package com.jalrino.hit_clock.database.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Base for hand-written migrations; subclasses run their SQL in migrate() and then record it with
 * logDatabaseUpdate.
 */
public abstract class AbstractDatabaseMigration {

    /**
     * DatabaseUpdateLog exists only from this schema version on, so earlier migrations on an
     * upgraded database must not insert into it.
     */
    private final static int VERSION_DATABASE_UPDATE_LOG = 7;

    protected DatabaseWrapper databaseWrapper;
    protected int version;
    protected boolean fromDatabaseCreation;

    public AbstractDatabaseMigration(DatabaseWrapper databaseWrapper, int version, boolean fromDatabaseCreation) {
        this.databaseWrapper = databaseWrapper;
        this.version = version;
        this.fromDatabaseCreation = fromDatabaseCreation;
    }

    /**
     * Writes nothing when upgrading through a version below 7, because the log table is not there
     * yet at that point.
     */
    protected void logDatabaseUpdate(String message) {
        // If the ALTER TABLE version has been added after DATABASE_UPDATE_LOG version, verify that DatabaseUpdateLog table exists
        if (fromDatabaseCreation || version >= VERSION_DATABASE_UPDATE_LOG) {
            String SQL_DATABASE_UPDATE = "INSERT into DatabaseUpdateLog values (NULL, '%d', datetime('now'), '%s');";
            // Escape single quotes so the message stays inside its SQL string literal
            String escapedMessage = message != null ? message.replace("'", "''") : null;
            // A null message is formatted as the text 'null' inside the quotes, not as SQL NULL.
            String requestInsertTableUpdate = String.format(SQL_DATABASE_UPDATE, version, escapedMessage);
            databaseWrapper.execSQL(requestInsertTableUpdate);
        }
    }

    public abstract void migrate();
}
