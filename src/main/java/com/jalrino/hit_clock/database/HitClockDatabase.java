/*
 * Declares the DBFlow database at version 7 with two migrations, and gives openDb for raw access
 * to the same file. A new database runs init, which applies DatabaseMigration0 and then
 * DatabaseMigration7 with the flag true. An upgrade to version 7 runs UpdateCode7, which applies
 * only DatabaseMigration7 with the flag false.
 */
package com.jalrino.hit_clock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalrino.hit_clock.database.migration.DatabaseMigration0;
import com.jalrino.hit_clock.database.migration.DatabaseMigration7;
import com.jalrino.hit_lib.util.LogUtils;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Migration;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

@Database(name = HitClockDatabase.NAME, version = HitClockDatabase.VERSION)
public class HitClockDatabase {
    public final static String NAME = "HitClockDatabase";
    public final static int VERSION = 7;

    public final static String AUTHORITY = "com.jalrino.hit_clock.provider.prod.release";
    public final static String BASE_CONTENT_URI = "content://";

    /**
     * Opens the app's databases/HitClockDatabase.db read-write. On any failure it logs the
     * exception and returns null, so callers must check for null and close the handle they get.
     */
    public static SQLiteDatabase openDb(Context context) {
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(context.getApplicationInfo().dataDir + "/databases/" + NAME + ".db", null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            LogUtils.e(e, "");

            return null;
        }

        return database;
    }

    @Migration(version = 0, priority = 0, database = HitClockDatabase.class)
    public static class init extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            LogUtils.i("CREATING DATABASE...");

            // Runs Migration0 before Migration7, both with true; the upgrade path below passes
            // false instead.
            DatabaseMigration0 table0 = new DatabaseMigration0(database, true);
            table0.migrate();

            DatabaseMigration7 table7 = new DatabaseMigration7(database, true);
            table7.migrate();
        }
    }

    @Migration(version = 7, priority = 7, database = HitClockDatabase.class)
    public static class UpdateCode7 extends BaseMigration {

        @Override
        public void migrate(DatabaseWrapper database) {
            LogUtils.i("UPDATE 7...");

            DatabaseMigration7 table7 = new DatabaseMigration7(database, false);
            table7.migrate();
            LogUtils.i("DONE");

        }
    }
}
