package com.jalrino.hit_clock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalrino.hit_clock.BaseConfig;
import com.jalrino.hit_clock.model.app.database.DatabaseUpdateLog;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_clock.model.clock.Checkin_Table;
import com.jalrino.hit_lib.util.operator.OperatorUtil;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HitClockDatabaseTest {

    /**
     * Builds an unsaved check-in at a fixed time so ordering and range queries are deterministic;
     * lat is set and lon left unset so the null survives the round trip.
     */
    private static Checkin checkin(String staff, String poiId, long millis) {
        Checkin c = new Checkin();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);
        c.creationDate = date;
        c.checkinType = Checkin.TYPE_IN;
        c.staff = staff;
        c.staffId = "s-1";
        c.poiId = poiId;
        c.poiName = "Gate " + poiId;
        c.waitingLocation = true;
        c.dataKey = "k";
        c.dataLabel = "L";
        c.lat = 45.5;
        return c;
    }

    @Test
    public void checkinsGoThroughTheProviderAndItsObservers() {
        Application app = RuntimeEnvironment.getApplication();
        List<Uri> changes = new ArrayList<>();
        // Notifications are posted to the main looper and are only counted after it is idled at
        // the end.
        app.getContentResolver().registerContentObserver(Checkin.CONTENT_URI, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        Checkin older = checkin("Doe Jane", "p1", 1_000_000L);
        Checkin newer = checkin("Doe Jane", "p2", 2_000_000L);
        Checkin other = checkin("Roe Rick", "p3", 3_000_000L);
        ContentUtils.insert(Checkin.CONTENT_URI, older);
        ContentUtils.insert(Checkin.CONTENT_URI, newer);
        ContentUtils.insert(Checkin.CONTENT_URI, other);
        // The insert writes the generated key back into the model, and consecutive inserts get
        // consecutive keys.
        assertNotNull(older.idSqlite);
        assertEquals(older.idSqlite + 1, (long) newer.idSqlite);

        List<Checkin> mine = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class,
                OperatorGroup.nonGroupingClause(Checkin_Table.staff.eq("Doe Jane")), "creationDate DESC");
        assertEquals(2, mine.size());
        assertEquals("p2", mine.get(0).poiId);
        assertEquals("p1", mine.get(1).poiId);

        newer.comment = "late";
        newer.waitingLocation = false;
        // The update matches the row by its key and returns the number of rows changed.
        assertEquals(1, ContentUtils.update(Checkin.CONTENT_URI, newer));
        // withIdSqlite gives the URI of a single row.
        Checkin read = ContentUtils.querySingle(Checkin.withIdSqlite(newer.idSqlite), Checkin.class, OperatorGroup.nonGroupingClause(), null);
        assertEquals("late", read.comment);
        assertEquals(Boolean.FALSE, read.waitingLocation);
        assertEquals(2_000_000L, read.creationDate.getTimeInMillis());
        assertEquals("Gate p2", read.poiName);
        assertEquals(45.5, read.lat, 0);
        assertNull(read.lon);
        assertEquals(Checkin.TYPE_IN, read.checkinType);

        // p2 is no longer waiting after the update and p1 was created before p2, so only p3
        // matches both conditions.
        List<Checkin> waiting = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class,
                OperatorGroup.nonGroupingClause(Checkin_Table.waitingLocation.is(true),
                        Checkin_Table.creationDate.greaterThanOrEq(read.creationDate)), null);
        assertEquals(1, waiting.size());
        assertEquals("p3", waiting.get(0).poiId);

        // The library's filter operators give the same SQL with bound values.
        List<Checkin> filtered = ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class, OperatorGroup.nonGroupingClause(
                OperatorUtil.Operators.LIKE.getClause(Checkin_Table.poiName, "Gate p%"),
                OperatorUtil.Operators.getNotInOperator(String.class).getClause(Checkin_Table.poiId, List.of("p1")),
                OperatorUtil.Operators.getLessOperator(Long.class).getClause(Checkin_Table.idSqlite, other.idSqlite)), null);
        assertEquals(1, filtered.size());
        assertEquals("p2", filtered.get(0).poiId);

        ContentValues row = new ContentValues();
        // The generated table adapter fills the ContentValues exactly as an insert of that model
        // would.
        Checkin_Table adapter = (Checkin_Table) FlowManager.getModelAdapter(Checkin.class);
        adapter.bindToInsertValues(row, checkin("Roe Rick", "p4", 4_000_000L));
        // The same ContentValues given twice yields two rows, and bulkInsert returns that count.
        assertEquals(2, app.getContentResolver().bulkInsert(Checkin.CONTENT_URI, new ContentValues[]{row, row}));

        assertEquals(1, ContentUtils.delete(Checkin.CONTENT_URI, newer));
        // After the delete, a lookup by the row's URI finds nothing.
        assertNull(ContentUtils.querySingle(Checkin.withIdSqlite(read.idSqlite), Checkin.class, OperatorGroup.nonGroupingClause(), null));

        // Idling the main looper delivers the queued notifications; the three inserts, the update,
        // the two-row bulk insert and the delete together produce seven.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, changes.size());
    }

    private static List<Integer> loggedVersions(Context context) {
        List<Integer> versions = new ArrayList<>();
        // Sorting by idSqlite returns the versions in the order they were logged.
        try (Cursor cursor = context.getContentResolver().query(DatabaseUpdateLog.CONTENT_URI, null, null, null, "idSqlite")) {
            while (cursor.moveToNext()) versions.add(cursor.getInt(cursor.getColumnIndex("version")));
        }
        return versions;
    }

    private static List<String> checkinColumns(SQLiteDatabase db) {
        List<String> columns = new ArrayList<>();
        // table_info returns one row per column, with the column's name in its "name" field.
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(Checkin)", null)) {
            while (cursor.moveToNext()) columns.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        return columns;
    }

    @Test
    public void aNewDatabaseLogsVersions0And7AndHasTheComment() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the database up from scratch in this test's application.
        BaseConfig.DBFlowInit(app);

        assertEquals(List.of(0, 7), loggedVersions(app));
        // The second log row, key 2, holds the version 7 entry and its comment.
        DatabaseUpdateLog second = ContentUtils.querySingle(DatabaseUpdateLog.withIdSqlite(2L), DatabaseUpdateLog.class, OperatorGroup.nonGroupingClause(), null);
        assertEquals(7, (int) second.version);
        assertEquals("Add comment to Checkin", second.comment);
        SQLiteDatabase db = HitClockDatabase.openDb(app);
        assertTrue(checkinColumns(db).contains("comment"));
        assertEquals(7, db.getVersion());
        // The database file sits at the app's standard databases path.
        assertTrue(new File(app.getApplicationInfo().dataDir + "/databases/HitClockDatabase.db").exists());
    }

    @Test
    public void aVersion6DatabaseIsUpgradedTo7() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The old file is placed under the cache directory, and getDatabasePath below redirects
        // the database there.
        File file = new File(app.getCacheDir(), "old/HitClockDatabase.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This version 6 schema has no comment column.
        old.execSQL("CREATE TABLE `Checkin`(`idSqlite` INTEGER, `syncStatus` INTEGER, `syncType` TEXT, `syncResult` INTEGER, `syncDate` INTEGER, `creationDate` INTEGER NOT NULL ON CONFLICT FAIL, `checkinType` TEXT NOT NULL ON CONFLICT FAIL, `lat` REAL, `lon` REAL, `staff` TEXT NOT NULL ON CONFLICT FAIL, `staffId` TEXT NOT NULL ON CONFLICT FAIL, `poiId` TEXT NOT NULL ON CONFLICT FAIL, `poiName` TEXT NOT NULL ON CONFLICT FAIL, `waitingLocation` INTEGER NOT NULL ON CONFLICT FAIL, `dataKey` TEXT NOT NULL ON CONFLICT FAIL, `dataLabel` TEXT NOT NULL ON CONFLICT FAIL, PRIMARY KEY(`idSqlite`))");
        // One row is written so the upgrade can be shown to keep existing data.
        old.execSQL("INSERT INTO Checkin VALUES (NULL, 4, 'C', 200, 0, 1000, 'IN', NULL, NULL, 'Doe Jane', 's-1', 'p1', 'Gate', 0, '', '')");
        old.setVersion(6);
        old.close();

        // The same app started again on a device that holds the version 6 file.
        Context device = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public File getDatabasePath(String name) {
                return new File(file.getParentFile(), name);
            }
        };
        // Setup is given an Application whose application context is the redirecting wrapper, so
        // it opens the version 6 file.
        BaseConfig.DBFlowInit(new Application() {
            @Override
            public Context getApplicationContext() {
                return device;
            }
        });

        // The file is reopened directly to inspect what the upgrade left on disk.
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(7, upgraded.getVersion());
        assertTrue(checkinColumns(upgraded).contains("comment"));
        // The upgraded file logs exactly one version, 7, and no version 0 entry.
        try (Cursor log = upgraded.rawQuery("SELECT version FROM DatabaseUpdateLog", null)) {
            assertTrue(log.moveToFirst());
            assertEquals(7, log.getInt(0));
            assertFalse(log.moveToNext());
        }
        // The old row survives, with null in the new comment column.
        try (Cursor rows = upgraded.rawQuery("SELECT poiId, comment FROM Checkin", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals("p1", rows.getString(0));
            assertNull(rows.getString(1));
        }
    }
}
