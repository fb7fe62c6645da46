/*
 * Maps DatabaseUpdateLog objects to the DatabaseUpdateLog table for DBFlow. The static properties
 * name the four columns, the bind methods copy fields into ContentValues or numbered statement
 * slots, and loadFromCursor copies a row back into the model. Column order must stay the same in
 * the SQL strings at the end and in every bind method, because positions are not checked. The date
 * column holds a Calendar stored as a Long through a CalendarConverter taken from the
 * DatabaseHolder at construction. idSqlite is the auto-increment key, and updateAutoIncrement
 * writes it back into the model after an insert.
 */
package com.jalrino.hit_clock.model.app.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.CalendarConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Calendar;

public final class DatabaseUpdateLog_Table extends ModelAdapter<DatabaseUpdateLog> {

  /**
   * Primary Key
   **/
  public static final Property<Long> idSqlite = new Property<Long>(DatabaseUpdateLog.class, "idSqlite");

  public static final Property<Integer> version = new Property<Integer>(DatabaseUpdateLog.class, "version");

  /**
   * Stored as a Long and read as a Calendar. The converter is fetched lazily from the table
   * adapter registered for the model class, so it is the same instance set in the constructor.
   */
  public static final TypeConvertedProperty<Long, Calendar> date = new TypeConvertedProperty(DatabaseUpdateLog.class, "date", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DatabaseUpdateLog_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterCalendarConverter;
      }
    });

  public static final Property<String> comment = new Property<String>(DatabaseUpdateLog.class, "comment");

  /**
   * The order matches the column order in the SQL strings below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {idSqlite, version, date, comment};

  private final CalendarConverter global_typeConverterCalendarConverter;

  public DatabaseUpdateLog_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast fails if the holder registers a different converter type for Calendar.
    global_typeConverterCalendarConverter = (CalendarConverter) holder.getTypeConverterForClass(Calendar.class);
  }

  @Override
  public final Class<DatabaseUpdateLog> getModelClass() {
    return DatabaseUpdateLog.class;
  }

  @Override
  public final DatabaseUpdateLog newInstance() {
    return new DatabaseUpdateLog();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Matches the OR ABORT in getCompiledStatementQuery.
    return ConflictAction.ABORT;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting with backticks first means both version and `version` reach the same case; unknown
    // names throw.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`idSqlite`": {
        return idSqlite;
      }
      case "`version`": {
        return version;
      }
      case "`date`": {
        return date;
      }
      case "`comment`": {
        return comment;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(DatabaseUpdateLog model, Number id) {
    // Writes the new row id back after an insert; id must not be null.
    model.idSqlite = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(DatabaseUpdateLog model) {
    return model.idSqlite;
  }

  @Override
  public final ModelSaver<DatabaseUpdateLog> createSingleModelSaver() {
    // Pairs with updateAutoIncrement so that inserted models get their generated id.
    return new AutoIncrementModelSaver<DatabaseUpdateLog>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }


  @Override
  public final void bindToInsertValues(ContentValues values, DatabaseUpdateLog model) {
    values.put("`version`", model.version);
    values.put("`date`", model.date != null ? global_typeConverterCalendarConverter.getDBValue(model.date) : null);
    values.put("`comment`", model.comment);
  }

  @Override
  public final void bindToContentValues(ContentValues values, DatabaseUpdateLog model) {
    // The same as the insert values, plus the key.
    values.put("`idSqlite`", model.idSqlite);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DatabaseUpdateLog model, int start) {

    // Uses slots start+1 to start+3: a start of 0 gives slots 1 to 3, and a start of 1 gives slots
    // 2 to 4.
    statement.bindNumberOrNull(1 + start, model.version);
    statement.bindNumberOrNull(2 + start, model.date != null ? global_typeConverterCalendarConverter.getDBValue(model.date) : null);
    statement.bindStringOrNull(3 + start, model.comment);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DatabaseUpdateLog model) {
    // The key goes in slot 1, and a start of 1 pushes the other columns to slots 2 to 4, matching
    // the four placeholders of getCompiledStatementQuery.
    statement.bindNumberOrNull(1, model.idSqlite);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DatabaseUpdateLog model) {
    // Follows the order of the SET list in getUpdateStatementQuery, with the key last for the
    // WHERE clause.
    statement.bindNumberOrNull(1, model.version);
    statement.bindNumberOrNull(2, model.date != null ? global_typeConverterCalendarConverter.getDBValue(model.date) : null);
    statement.bindStringOrNull(3, model.comment);
    statement.bindNumberOrNull(4, model.idSqlite);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DatabaseUpdateLog model) {
    statement.bindNumberOrNull(1, model.idSqlite);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DatabaseUpdateLog model) {
    // A missing or null column gives null here rather than a default number.
    model.idSqlite = cursor.getLongOrDefault("idSqlite", null);
    model.version = cursor.getIntOrDefault("version", null);
    int index_date = cursor.getColumnIndex("date");
    // A missing column (index -1) and an SQL NULL both go through the converter as null.
    if (index_date != -1 && !cursor.isNull(index_date)) {
          model.date = global_typeConverterCalendarConverter.getModelValue(cursor.getLong(index_date));
    } else {
          model.date = global_typeConverterCalendarConverter.getModelValue(null);
    }
    model.comment = cursor.getStringOrDefault("comment");
  }

  @Override
  public final boolean exists(DatabaseUpdateLog model, DatabaseWrapper wrapper) {
    // An id of 0 or below returns false without a query; a null or positive id runs a count on the
    // primary key clause.
    return ((model.idSqlite != null && model.idSqlite > 0) || model.idSqlite == null)&& SQLite.selectCountOf()
    .from(DatabaseUpdateLog.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DatabaseUpdateLog model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idSqlite.eq(model.idSqlite));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "idSqlite";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR ABORT INTO `DatabaseUpdateLog`(`idSqlite`,`version`,`date`,`comment`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // idSqlite is the INTEGER primary key, so SQLite assigns it when NULL is inserted, as the
    // migration helper does; version and date are required.
    return "CREATE TABLE IF NOT EXISTS `DatabaseUpdateLog`(`idSqlite` INTEGER, `version` INTEGER NOT NULL ON CONFLICT FAIL, `date` INTEGER NOT NULL ON CONFLICT FAIL, `comment` TEXT, PRIMARY KEY(`idSqlite`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DatabaseUpdateLog` WHERE `idSqlite`=?";
  }

  @Override
  public final String getTableName() {
    return "`DatabaseUpdateLog`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DatabaseUpdateLog` SET `version`=?,`date`=?,`comment`=? WHERE `idSqlite`=?";
  }
}
