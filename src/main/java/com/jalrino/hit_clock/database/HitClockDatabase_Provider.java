/*
 * Exposes the DatabaseUpdateLog and Checkin tables of HitClockDatabase as a content provider under
 * HitClockDatabase.AUTHORITY. Each operation matches the URI against four patterns, either a whole
 * table or one row by numeric id, and then runs the matching SQLite call on the writable database
 * from FlowManager. Row URIs add "idSqlite = ?" to the caller's selection, with the id taken from
 * the path. Inserts and updates take their conflict rule from the table's DBFlow ModelAdapter, and
 * writes notify observers of the URI. onCreate must run first, since it fills the matcher that
 * every other method reads.
 */
package com.jalrino.hit_clock.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public final class HitClockDatabase_Provider extends BaseContentProvider {
  /**
   * Codes returned by MATCHER: even ones select a whole table, and odd ones select a single row by
   * the id after the slash.
   */
  private static final int DatabaseUpdateLog_CONTENT_URI = 0;
  private static final int DatabaseUpdateLog_withIdSqlite = 1;
  private static final int Checkin_CONTENT_URI = 2;
  private static final int Checkin_withIdSqlite = 3;

  /**
   * Starts empty with NO_MATCH as the fallback code. Until onCreate adds the four patterns, every
   * URI falls to the default branch of each switch.
   */
  private final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

  @Override
  public final boolean onCreate() {
    // "#" matches only a numeric segment, so "DatabaseUpdateLog/5" maps to code 1, while
    // "DatabaseUpdateLog/abc" matches nothing.
    MATCHER.addURI(HitClockDatabase.AUTHORITY, "DatabaseUpdateLog", DatabaseUpdateLog_CONTENT_URI);
    MATCHER.addURI(HitClockDatabase.AUTHORITY, "DatabaseUpdateLog/#", DatabaseUpdateLog_withIdSqlite);
    MATCHER.addURI(HitClockDatabase.AUTHORITY, "Checkin", Checkin_CONTENT_URI);
    MATCHER.addURI(HitClockDatabase.AUTHORITY, "Checkin/#", Checkin_withIdSqlite);

    return super.onCreate();
  }

  @Override
  public final String getDatabaseName() {
    // The name comes from FlowManager for the annotated class, so it follows HitClockDatabase.NAME
    // rather than a literal here.
    return FlowManager.getDatabaseName(HitClockDatabase.class);
  }

  @Override
  public final String getType(final Uri uri) {
    // Table URIs report a dir MIME type and row URIs an item type; any other URI throws
    // IllegalArgumentException.
    final String type;
    switch(MATCHER.match(uri)) {
      case DatabaseUpdateLog_CONTENT_URI : type = "vnd.android.cursor.dir/DatabaseUpdateLog"; break;
      case DatabaseUpdateLog_withIdSqlite : type = "vnd.android.cursor.item/DatabaseUpdateLog"; break;
      case Checkin_CONTENT_URI : type = "vnd.android.cursor.dir/Checkin"; break;
      case Checkin_withIdSqlite : type = "vnd.android.cursor.item/Checkin"; break;
      default : throw new IllegalArgumentException("Unknown URI" + uri);
    }

    return type;
  }

  @Override
  public final Cursor query(final Uri uri, final String[] projection, final String selection,
      final String[] selectionArgs, final String sortOrder) {
    final Cursor retCursor;
    // An unmatched URI here yields a null cursor rather than the exception thrown by the other
    // operations.
    switch(MATCHER.match(uri)) {
      case DatabaseUpdateLog_CONTENT_URI : {
        // The writable database serves reads too. The caller's projection, selection, args and
        // sort order pass through untouched, with no grouping or having clause.
        retCursor = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase().query("DatabaseUpdateLog",
            projection,
            selection,
            selectionArgs, null, null,
            sortOrder);
        break;
      }
      case DatabaseUpdateLog_withIdSqlite : {
        // For a URI whose path is /DatabaseUpdateLog/5 the segments are ["DatabaseUpdateLog",
        // "5"], so get(1) is "5". The matcher guarantees a second, numeric segment here.
        final List<String> list = uri.getPathSegments();
        // concatenateWhere joins the caller's selection and "idSqlite = ?" with AND, or uses the
        // id clause alone when the selection is empty. appendSelectionArgs places the id after any
        // caller args so it binds to the last placeholder. Example: selection "x = ?" with args
        // ["a"] becomes "(x = ?) AND (idSqlite = ?)" with ["a", "5"].
        retCursor = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase().query("DatabaseUpdateLog",
            projection,
            DatabaseUtils.concatenateWhere(selection, "idSqlite = ?"),
            DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{list.get(1)}), null, null,
            sortOrder);
        break;
      }
      case Checkin_CONTENT_URI : {
        retCursor = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase().query("Checkin",
            projection,
            selection,
            selectionArgs, null, null,
            sortOrder);
        break;
      }
      case Checkin_withIdSqlite : {
        final List<String> list = uri.getPathSegments();
        // Same id filtering as the DatabaseUpdateLog row case, applied to the Checkin table.
        retCursor = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase().query("Checkin",
            projection,
            DatabaseUtils.concatenateWhere(selection, "idSqlite = ?"),
            DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{list.get(1)}), null, null,
            sortOrder);
        break;
      }
      default : retCursor = null; break;

    }

    // Registers the cursor for change notifications on the requested URI, so the notifyChange
    // calls in the write methods reach open cursors.
    if(retCursor != null) {
      retCursor.setNotificationUri(getContext().getContentResolver(), uri);
    }
    return retCursor;
  }

  @Override
  public final Uri insert(final Uri uri, final ContentValues values) {
    final Uri retUri;
    final long id;
    switch(MATCHER.match(uri)) {
      case DatabaseUpdateLog_CONTENT_URI : {
        // The model adapter is looked up by table name only to read its insert conflict action.
        // ConflictAction converts that action to the SQLiteDatabase constant that
        // insertWithOnConflict expects.
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "DatabaseUpdateLog"));

        id = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("DatabaseUpdateLog", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        // Observers are notified before the result is built. The result is the request URI with
        // the row id from insertWithOnConflict appended, so inserting into /Checkin with new id 9
        // returns /Checkin/9.
        getContext().getContentResolver().notifyChange(uri, null);
        retUri = ContentUris.withAppendedId(uri, id);
        break;
      }
      case DatabaseUpdateLog_withIdSqlite : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "DatabaseUpdateLog"));

        id = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("DatabaseUpdateLog", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        getContext().getContentResolver().notifyChange(uri, null);
        retUri = ContentUris.withAppendedId(uri, id);
        break;
      }
      case Checkin_CONTENT_URI : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "Checkin"));

        id = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("Checkin", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        getContext().getContentResolver().notifyChange(uri, null);
        retUri = ContentUris.withAppendedId(uri, id);
        break;
      }
      case Checkin_withIdSqlite : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "Checkin"));

        id = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("Checkin", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        getContext().getContentResolver().notifyChange(uri, null);
        retUri = ContentUris.withAppendedId(uri, id);
        break;
      }
      // An unmatched URI throws here, unlike in query.
      default : throw new IllegalArgumentException("Unknown URI" + uri);

    }

    return retUri;
  }

  @Override
  protected final int bulkInsert(final Uri uri, final ContentValues values) {
    final int retInt;
    final long insertResult;
    switch(MATCHER.match(uri)) {
      case DatabaseUpdateLog_CONTENT_URI : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "DatabaseUpdateLog"));

        insertResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("DatabaseUpdateLog", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        getContext().getContentResolver().notifyChange(uri, null);
        // A positive row id counts as one inserted row. Any other result, such as the -1 SQLite
        // returns on failure, counts as zero.
        retInt = (insertResult > 0) ? 1 : 0;
        break;
      }
      case DatabaseUpdateLog_withIdSqlite : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "DatabaseUpdateLog"));

        insertResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("DatabaseUpdateLog", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        getContext().getContentResolver().notifyChange(uri, null);
        retInt = (insertResult > 0) ? 1 : 0;
        break;
      }
      case Checkin_CONTENT_URI : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "Checkin"));

        insertResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("Checkin", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        getContext().getContentResolver().notifyChange(uri, null);
        retInt = (insertResult > 0) ? 1 : 0;
        break;
      }
      case Checkin_withIdSqlite : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "Checkin"));

        insertResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .insertWithOnConflict("Checkin", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getInsertOnConflictAction()));
        getContext().getContentResolver().notifyChange(uri, null);
        retInt = (insertResult > 0) ? 1 : 0;
        break;
      }
      default : throw new IllegalArgumentException("Unknown URI" + uri);

    }
        return retInt;
  }

  @Override
  public final int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    final int retInt;
    final long deleteResult;
    switch(MATCHER.match(uri)) {
      case DatabaseUpdateLog_CONTENT_URI : {
        // The caller's selection and args go to SQLite unchanged for a table URI.
        deleteResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .delete("DatabaseUpdateLog", selection, selectionArgs);
        // Observers are notified only when at least one row was removed. The count is then
        // narrowed back to the int the caller receives.
        if(deleteResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) deleteResult;
        break;
      }
      case DatabaseUpdateLog_withIdSqlite : {
        final List<String> list = uri.getPathSegments();
        // The caller's selection is narrowed with the id the same way query does it. A selection
        // that excludes the named row therefore deletes nothing and sends no notification.
        deleteResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .delete("DatabaseUpdateLog", DatabaseUtils.concatenateWhere(selection, "idSqlite = ?"),
                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{list.get(1)}));
        if(deleteResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) deleteResult;
        break;
      }
      case Checkin_CONTENT_URI : {
        deleteResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .delete("Checkin", selection, selectionArgs);
        if(deleteResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) deleteResult;
        break;
      }
      case Checkin_withIdSqlite : {
        final List<String> list = uri.getPathSegments();
        // Same id-narrowed delete as the DatabaseUpdateLog row case, applied to Checkin.
        deleteResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .delete("Checkin", DatabaseUtils.concatenateWhere(selection, "idSqlite = ?"),
                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{list.get(1)}));
        if(deleteResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) deleteResult;
        break;
      }
      default : throw new IllegalArgumentException("Unknown URI" + uri);

    }

    return retInt;
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection,
      final String[] selectionArgs) {
    final int retInt;
    final long updateResult;
    switch(MATCHER.match(uri)) {
      case DatabaseUpdateLog_CONTENT_URI : {
        // The conflict action here is the adapter's update setting, which is looked up separately
        // from the insert setting used above.
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "DatabaseUpdateLog"));

        updateResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .updateWithOnConflict("DatabaseUpdateLog", values, selection, selectionArgs, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getUpdateOnConflictAction()));
        // As with delete, observers hear of the change only when at least one row was actually
        // updated.
        if(updateResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) updateResult;
        break;
      }
      case DatabaseUpdateLog_withIdSqlite : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "DatabaseUpdateLog"));

        final List<String> list = uri.getPathSegments();
        // The id filter is joined with AND. The values therefore apply only to the row named in
        // the path, and only if that row also meets the caller's selection.
        updateResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .updateWithOnConflict("DatabaseUpdateLog", values, DatabaseUtils.concatenateWhere(selection, "idSqlite = ?"), DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{list.get(1)}), ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getUpdateOnConflictAction()));
        if(updateResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) updateResult;
        break;
      }
      case Checkin_CONTENT_URI : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "Checkin"));

        updateResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .updateWithOnConflict("Checkin", values, selection, selectionArgs, ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getUpdateOnConflictAction()));
        if(updateResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) updateResult;
        break;
      }
      case Checkin_withIdSqlite : {
        ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(HitClockDatabase.class, "Checkin"));

        final List<String> list = uri.getPathSegments();
        // The Checkin row update uses the same id filtering and conflict rule lookup as the
        // DatabaseUpdateLog row case.
        updateResult = FlowManager.getDatabase(HitClockDatabase.class).getWritableDatabase()
            .updateWithOnConflict("Checkin", values, DatabaseUtils.concatenateWhere(selection, "idSqlite = ?"), DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{list.get(1)}), ConflictAction.getSQLiteDatabaseAlgorithmInt(adapter.getUpdateOnConflictAction()));
        if(updateResult > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        retInt = (int) updateResult;
        break;
      }
      // Unmatched URIs throw here, as in insert, bulkInsert and delete.
      default : throw new IllegalArgumentException("Unknown URI" + uri);

    }

    return retInt;
  }
}
