/*
 * Maps Checkin objects to rows of the SQLite table Checkin for DBFlow. Static Property objects
 * name the 17 columns for queries, the bind methods copy model fields into ContentValues or
 * prepared-statement slots, and loadFromCursor copies a row back into a model. Calendar and
 * Boolean fields pass through converters taken from the DatabaseHolder in the constructor, in both
 * directions. The slot numbers in each bind method must follow the column order of the SQL string
 * it fills: getCompiledStatementQuery, getUpdateStatementQuery or getDeleteStatementQuery.
 */
package com.jalrino.hit_clock.model.clock;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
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

/**
 * This is generated code. Please do not modify
 * This is used by DBFlow to generate the database Model Adapter for the class {@link Checkin}
 **/
public final class Checkin_Table extends ModelAdapter<Checkin> {
    /**
     * Primary Key idSqlite property belongs here...
     **/
    public static final Property<Long> idSqlite = new Property<>(Checkin.class, "idSqlite");


    /**
     * Columns inherited from SyncObject
     **/

    public static final Property<Integer> syncStatus = new Property<>(Checkin.class, "syncStatus");

    /**
     * syncType, together with syncStatus, syncResult and syncDate, holds SyncObject fields, which
     * are written with the rest of the row.
     */
    public static final Property<String> syncType = new Property<>(Checkin.class, "syncType");

    public static final Property<Integer> syncResult = new Property<>(Checkin.class, "syncResult");

    public static final Property<Long> syncDate = new Property<>(Checkin.class, "syncDate");

    /**
     * Stored as an INTEGER (Long) but exposed as a Calendar. The getter looks up the adapter
     * instance registered for the class and borrows its converter, so the conversion works only
     * through the adapter DBFlow holds for Checkin.
     */
    public static final TypeConvertedProperty<Long, Calendar> creationDate = new TypeConvertedProperty<>(Checkin.class, "creationDate", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> typeConverterClass) {
                    return ((Checkin_Table) FlowManager.getInstanceAdapter(typeConverterClass)).global_typeConverterCalendarConverter;
                }
            });

    public static final Property<String> checkinType = new Property<>(Checkin.class, "checkinType");

    public static final Property<Double> lat = new Property<>(Checkin.class, "lat");

    public static final Property<Double> lon = new Property<>(Checkin.class, "lon");

    public static final Property<String> staff = new Property<>(Checkin.class, "staff");

    public static final Property<String> staffId = new Property<>(Checkin.class, "staffId");

    public static final Property<String> poiId = new Property<>(Checkin.class, "poiId");

    public static final Property<String> poiName = new Property<>(Checkin.class, "poiName");

    /**
     * Stored as an INTEGER and read as a Boolean through the adapter's BooleanConverter, which is
     * looked up the same way as creationDate's.
     */
    public static final TypeConvertedProperty<Integer, Boolean> waitingLocation = new TypeConvertedProperty<>(Checkin.class, "waitingLocation", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> typeConverterClass) {
                    return ((Checkin_Table) FlowManager.getInstanceAdapter(typeConverterClass)).global_typeConverterBooleanConverter;
                }
            });

    public static final Property<String> dataKey = new Property<>(Checkin.class, "dataKey");

    public static final Property<String> dataLabel = new Property<>(Checkin.class, "dataLabel");

    public static final Property<String> comment = new Property<>(Checkin.class, "comment");

    /**
     * These converters are shared by every bind and load method and are set once in the
     * constructor.
     */
    private final CalendarConverter global_typeConverterCalendarConverter;
    private final BooleanConverter global_typeConverterBooleanConverter;

    /**
     * All 17 columns in table order with the id first; getAllColumnProperties returns this array.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {idSqlite, syncStatus, syncType, syncResult, syncDate, creationDate, checkinType, lat, lon, staff, staffId, poiId, poiName, waitingLocation, dataKey, dataLabel, comment};

    public Checkin_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // The casts assume the holder registered a CalendarConverter and a BooleanConverter; any
        // other type throws ClassCastException here.
        global_typeConverterCalendarConverter = (CalendarConverter) holder.getTypeConverterForClass(Calendar.class);
        global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
    }

    @Override
    public final Class<Checkin> getModelClass() {
        return Checkin.class;
    }

    @Override
    public final Checkin newInstance() {
        return new Checkin();
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        // ABORT matches the "INSERT OR ABORT" of the compiled insert, so a duplicate idSqlite
        // aborts the statement instead of replacing the row.
        return ConflictAction.ABORT;
    }

    @Override
    public final Property getProperty(String name) {
        // Normalises the name to its backtick-quoted form, so "lat" and "`lat`" both resolve; a
        // name that is not a column of this table throws IllegalArgumentException.
        name = QueryBuilder.quoteIfNeeded(name);
        switch (name) {
            case "`idSqlite`": {
                return idSqlite;
            }
            case "`syncStatus`": {
                return syncStatus;
            }
            case "`syncType`": {
                return syncType;
            }
            case "`syncResult`": {
                return syncResult;
            }
            case "`syncDate`": {
                return syncDate;
            }
            case "`creationDate`": {
                return creationDate;
            }
            case "`checkinType`": {
                return checkinType;
            }
            case "`lat`": {
                return lat;
            }
            case "`lon`": {
                return lon;
            }
            case "`staff`": {
                return staff;
            }
            case "`staffId`": {
                return staffId;
            }
            case "`poiId`": {
                return poiId;
            }
            case "`poiName`": {
                return poiName;
            }
            case "`waitingLocation`": {
                return waitingLocation;
            }
            case "`dataKey`": {
                return dataKey;
            }
            case "`dataLabel`": {
                return dataLabel;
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
    public final void updateAutoIncrement(Checkin model, Number id) {
        // Writes the row id SQLite assigned on insert back into the model, so later update or
        // delete statements can target that row.
        model.idSqlite = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(Checkin model) {
        // Null until the model has been inserted or loaded from a row.
        return model.idSqlite;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "idSqlite";
    }

    @Override
    public final ModelSaver<Checkin> createSingleModelSaver() {
        // This saver inserts the row and then reports the new id through updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, Checkin model) {
        // Leaves idSqlite out so SQLite picks the id; bindToContentValues adds it when the id must
        // be written. Converters run only on non-null values, so a null creationDate or
        // waitingLocation is put as null, which the table's NOT NULL constraint rejects.
        contentValues.put("`syncStatus`", model.syncStatus);
        contentValues.put("`syncType`", model.syncType);
        contentValues.put("`syncResult`", model.syncResult);
        contentValues.put("`syncDate`", model.syncDate);
        contentValues.put("`creationDate`", model.creationDate != null ? global_typeConverterCalendarConverter.getDBValue(model.creationDate) : null);
        contentValues.put("`checkinType`", model.checkinType);
        contentValues.put("`lat`", model.lat);
        contentValues.put("`lon`", model.lon);
        contentValues.put("`staff`", model.staff);
        contentValues.put("`staffId`", model.staffId);
        contentValues.put("`poiId`", model.poiId);
        contentValues.put("`poiName`", model.poiName);
        contentValues.put("`waitingLocation`", model.waitingLocation != null ? global_typeConverterBooleanConverter.getDBValue(model.waitingLocation) : null);
        contentValues.put("`dataKey`", model.dataKey);
        contentValues.put("`dataLabel`", model.dataLabel);
        contentValues.put("`comment`", model.comment);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Checkin model) {
        // The id is put first, then the other 16 columns through bindToInsertValues.
        contentValues.put("`idSqlite`", model.idSqlite);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Checkin model, int start) {
        // Slots run from 1 + start to 16 + start, in the INSERT column order after idSqlite; start
        // is the number of slots already used. syncStatus, syncResult and syncDate are bound
        // without a null check.
        statement.bindLong(1 + start, model.syncStatus);
        String syncType = model.syncType;
        if ( syncType != null) statement.bindString(2 + start, syncType);
        else statement.bindNull(2 + start);
        statement.bindLong(3 + start, model.syncResult);
        statement.bindLong(4 + start, model.syncDate);
        // The Calendar is bound as its Long value; null is bound as NULL, which the NOT NULL
        // constraint on creationDate rejects.
        statement.bindNumberOrNull(5 + start, model.creationDate != null ? global_typeConverterCalendarConverter.getDBValue(model.creationDate) : null);
        String checkinType = model.checkinType;
        if ( checkinType != null) statement.bindString(6 + start, checkinType);
        else statement.bindNull(6 + start);
        // lat and lon are nullable columns, so a check-in without a location can still be
        // inserted.
        Double lat = model.lat;
        if (lat != null) statement.bindDouble(7 + start, lat);
        else statement.bindNull(7 + start);
        Double lon = model.lon;
        if (lon != null) statement.bindDouble(8 + start, lon);
        else statement.bindNull(8 + start);
        String staff = model.staff;
        if ( staff != null) statement.bindString(9 + start, staff);
        else statement.bindNull(9 + start);
        String staffId = model.staffId;
        if ( staffId != null) statement.bindString(10 + start, staffId);
        else statement.bindNull(10 + start);
        String poiId = model.poiId;
        if ( poiId != null) statement.bindString(11 + start, poiId);
        else statement.bindNull(11 + start);
        String poiName = model.poiName;
        if ( poiName != null) statement.bindString(12 + start, poiName);
        else statement.bindNull(12 + start);
        statement.bindNumberOrNull(13 + start, model.waitingLocation != null ? global_typeConverterBooleanConverter.getDBValue(model.waitingLocation) : null);
        String dataKey = model.dataKey;
        if ( dataKey != null) statement.bindString(14 + start, dataKey);
        else statement.bindNull(14 + start);
        String dataLabel = model.dataLabel;
        if ( dataLabel != null) statement.bindString(15 + start, dataLabel);
        else statement.bindNull(15 + start);
        String comment = model.comment;
        if ( comment != null) statement.bindString(16 + start, comment);
        else statement.bindNull(16 + start);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, Checkin model) {
        Long idSqlite = model.idSqlite;
        if (idSqlite != null) statement.bindLong(1, idSqlite);
        else statement.bindNull(1);
        // Offset 1 shifts every value one slot to the right after the id in slot 1, e.g.
        // checkinType lands on slot 7, which is the seventh column of the INSERT list.
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Checkin model) {
        // Slots 1 to 16 are the SET columns in the order of getUpdateStatementQuery; the id is
        // bound last for the WHERE clause.
        statement.bindLong(1, model.syncStatus);
        String syncType = model.syncType;
        if ( syncType != null) statement.bindString(2, syncType);
        else statement.bindNull(2);
        statement.bindLong(3, model.syncResult);
        statement.bindLong(4, model.syncDate);
        statement.bindNumberOrNull(5, model.creationDate != null ? global_typeConverterCalendarConverter.getDBValue(model.creationDate) : null);
        String checkinType = model.checkinType;
        if ( checkinType != null) statement.bindString(6, checkinType);
        else statement.bindNull(6);
        Double lat = model.lat;
        if (lat != null) statement.bindDouble(7, lat);
        else statement.bindNull(7);
        Double lon = model.lon;
        if (lon != null) statement.bindDouble(8, lon);
        else statement.bindNull(8);
        String staff = model.staff;
        if ( staff != null) statement.bindString(9, staff);
        else statement.bindNull(9);
        String staffId = model.staffId;
        if ( staffId != null) statement.bindString(10, staffId);
        else statement.bindNull(10);
        String poiId = model.poiId;
        if ( poiId != null) statement.bindString(11, poiId);
        else statement.bindNull(11);
        String poiName = model.poiName;
        if ( poiName != null) statement.bindString(12, poiName);
        else statement.bindNull(12);
        statement.bindNumberOrNull(13, model.waitingLocation != null ? global_typeConverterBooleanConverter.getDBValue(model.waitingLocation) : null);
        String dataKey = model.dataKey;
        if ( dataKey != null) statement.bindString(14, dataKey);
        else statement.bindNull(14);
        String dataLabel = model.dataLabel;
        if ( dataLabel != null) statement.bindString(15, dataLabel);
        else statement.bindNull(15);
        String comment = model.comment;
        if ( comment != null) statement.bindString(16, comment);
        else statement.bindNull(16);
        Long idSqlite = model.idSqlite;
        // Slot 17 is the WHERE idSqlite placeholder; a null id binds NULL, which matches no row
        // because NULL never compares equal in SQL.
        if (idSqlite != null) statement.bindLong(17, idSqlite);
        else statement.bindNull(17);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Checkin model) {
        Long idSqlite = model.idSqlite;
        // Fills the single placeholder of the DELETE ... WHERE idSqlite=? statement.
        if (idSqlite != null) statement.bindLong(1, idSqlite);
        else statement.bindNull(1);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Checkin model) {
        // Columns are found by name, so the cursor's column order does not matter. idSqlite, lat
        // and lon default to null rather than 0 when the column is missing or NULL.
        model.idSqlite = cursor.getLongOrDefault("idSqlite", null);
        model.syncStatus = cursor.getIntOrDefault("syncStatus");
        model.syncType = cursor.getStringOrDefault("syncType");
        model.syncResult = cursor.getIntOrDefault("syncResult");
        model.syncDate = cursor.getLongOrDefault("syncDate");
        // A missing or NULL creationDate column passes null to the converter instead of reading a
        // number.
        int index_creationDate = cursor.getColumnIndex("creationDate");
        if (index_creationDate != -1 && !cursor.isNull(index_creationDate)) {
            model.creationDate = global_typeConverterCalendarConverter.getModelValue(cursor.getLong(index_creationDate));
        } else {
            model.creationDate = global_typeConverterCalendarConverter.getModelValue(null);
        }
        model.checkinType = cursor.getStringOrDefault("checkinType");
        model.lat = cursor.getDoubleOrDefault("lat", null);
        model.lon = cursor.getDoubleOrDefault("lon", null);
        model.staff = cursor.getStringOrDefault("staff");
        model.staffId = cursor.getStringOrDefault("staffId");
        model.poiId = cursor.getStringOrDefault("poiId");
        model.poiName = cursor.getStringOrDefault("poiName");
        // waitingLocation gets the same null handling, with its stored integer turned back into a
        // Boolean.
        int index_waitingLocation = cursor.getColumnIndex("waitingLocation");
        if (index_waitingLocation != -1 && !cursor.isNull(index_waitingLocation)) {
            model.waitingLocation = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_waitingLocation));
        } else {
            model.waitingLocation = global_typeConverterBooleanConverter.getModelValue(null);
        }
        model.dataKey = cursor.getStringOrDefault("dataKey");
        model.dataLabel = cursor.getStringOrDefault("dataLabel");
        model.comment = cursor.getStringOrDefault("comment");
    }

    @Override
    public final boolean exists(Checkin model, DatabaseWrapper wrapper) {
        // True for a null or positive id and false for zero or a negative id. For example, id 0
        // reports the row as absent without querying; otherwise a count query on the primary key
        // decides.
        boolean hasCheckableId = (model.idSqlite != null && model.idSqlite > 0) || model.idSqlite == null;
        return hasCheckableId && SQLite.selectCountOf()
                .from(Checkin.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Checkin model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key is the single column idSqlite, so one equality clause is enough to
        // identify a row.
        clause.and(idSqlite.eq(model.idSqlite));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // idSqlite is declared INTEGER with a table-level PRIMARY KEY, which in SQLite makes it an
        // alias of the rowid, so inserting NULL there gets a new id. Every column except the sync
        // fields, lat, lon and comment is NOT NULL ON CONFLICT FAIL, so a null in any of them
        // makes the statement fail with a constraint error.
        return "CREATE TABLE IF NOT EXISTS `Checkin`(`idSqlite` INTEGER, `syncStatus` INTEGER, `syncType` TEXT, `syncResult` INTEGER, `syncDate` INTEGER, `creationDate` INTEGER NOT NULL ON CONFLICT FAIL, `checkinType` TEXT NOT NULL ON CONFLICT FAIL, `lat` REAL, `lon` REAL, `staff` TEXT NOT NULL ON CONFLICT FAIL, `staffId` TEXT NOT NULL ON CONFLICT FAIL, `poiId` TEXT NOT NULL ON CONFLICT FAIL, `poiName` TEXT NOT NULL ON CONFLICT FAIL, `waitingLocation` INTEGER NOT NULL ON CONFLICT FAIL, `dataKey` TEXT NOT NULL ON CONFLICT FAIL, `dataLabel` TEXT NOT NULL ON CONFLICT FAIL, `comment` TEXT, PRIMARY KEY(`idSqlite`))";
    }

    @Override
    public final String getTableName() {
        // The name is returned quoted with backticks, as it appears in the SQL strings.
        return "`Checkin`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Sixteen SET placeholders followed by the id, in the order bindToUpdateStatement fills
        // them.
        return "UPDATE `Checkin` SET `syncStatus`=?,`syncType`=?,`syncResult`=?,`syncDate`=?,`creationDate`=?,`checkinType`=?,`lat`=?,`lon`=?,`staff`=?,`staffId`=?,`poiId`=?,`poiName`=?,`waitingLocation`=?,`dataKey`=?,`dataLabel`=?,`comment`=? WHERE `idSqlite`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Seventeen placeholders with idSqlite first, in the order bindToStatement fills them.
        return "INSERT OR ABORT INTO `Checkin`(`idSqlite`,`syncStatus`,`syncType`,`syncResult`,`syncDate`,`creationDate`,`checkinType`,`lat`,`lon`,`staff`,`staffId`,`poiId`,`poiName`,`waitingLocation`,`dataKey`,`dataLabel`,`comment`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Rows are deleted by primary key only.
        return "DELETE FROM `Checkin` WHERE `idSqlite`=?";
    }

}
