/*
 * Registers the HitClockDatabase with DBFlow. It adds the model adapters for the Checkin and
 * DatabaseUpdateLog tables and two migrations, keyed 7 and 0. It declares schema version 7 and
 * turns off foreign-key support, consistency checks and backups.
 */
package com.raizlabs.android.dbflow.config;

public final class HitClockDatabaseHitClockDatabase_Database extends com.raizlabs.android.dbflow.config.DatabaseDefinition {
  public  HitClockDatabaseHitClockDatabase_Database(com.raizlabs.android.dbflow.config.DatabaseHolder holder) {
    addModelAdapter(new com.jalrino.hit_clock.model.clock.Checkin_Table(holder, this), holder);
    addModelAdapter(new com.jalrino.hit_clock.model.app.database.DatabaseUpdateLog_Table(holder, this), holder);
    // The migration is keyed to version 7, which is also the value getDatabaseVersion returns.
    addMigration(7, new com.jalrino.hit_clock.database.HitClockDatabase.UpdateCode7());
    addMigration(0, new com.jalrino.hit_clock.database.HitClockDatabase.init());
  }

  public final java.lang.Class<?> getAssociatedDatabaseClassFile() {
    return com.jalrino.hit_clock.database.HitClockDatabase.class;
  }

  public final boolean isForeignKeysSupported() {
    return false;
  }

  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  public final boolean backupEnabled() {
    return false;
  }

  /**
   * Raising this number without registering a migration under the new key would leave that upgrade
   * with no migration step.
   */
  public final int getDatabaseVersion() {
    return 7;
  }
}
