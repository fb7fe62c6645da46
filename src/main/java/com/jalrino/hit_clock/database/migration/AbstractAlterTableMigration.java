/*
 * Base for DBFlow ALTER TABLE migrations on table T. It keeps the schema version and the creation
 * flag so that subclasses can record their change through DatabaseMigrationHelper.
 */
package com.jalrino.hit_clock.database.migration;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class AbstractAlterTableMigration<T> extends AlterTableMigration<T> {

    protected int version;
    protected boolean fromDatabaseCreation;

    public AbstractAlterTableMigration(Class<T> table, int version, boolean fromDatabaseCreation) {
        super(table);
        this.version = version;
        this.fromDatabaseCreation = fromDatabaseCreation;
    }

    public void logDatabaseUpdate(DatabaseWrapper databaseWrapper, String comment) {
        // A new helper is built on each call. It writes a DatabaseUpdateLog row only when
        // fromDatabaseCreation is set or version is 7 or more.
        DatabaseMigrationHelper helper = new DatabaseMigrationHelper(databaseWrapper, version, fromDatabaseCreation);
        helper.logDatabaseUpdate(comment);
    }
}
