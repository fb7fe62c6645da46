/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.migration;

/** A migration that alters the table of a model class. */
public abstract class AlterTableMigration<TModel> extends BaseMigration {
    public AlterTableMigration(Class<TModel> table) {
    }
}
