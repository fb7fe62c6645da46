/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One database: its tables' adapters, its migrations by version, and the open connection. A new
 * file gets every table and then the migrations keyed 0; an upgrade from version N creates the
 * missing tables and runs the migrations keyed N+1 up to the current version.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private final Map<Integer, List<BaseMigration>> migrations = new TreeMap<>();
    private String databaseName;
    private DatabaseWrapper database;

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract int getDatabaseVersion();

    protected <T> void addModelAdapter(ModelAdapter<T> adapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, BaseMigration migration) {
        List<BaseMigration> list = migrations.get(version);
        if (list == null) {
            list = new ArrayList<>();
            migrations.put(version, list);
        }
        list.add(migration);
    }

    Map<Class<?>, ModelAdapter> getModelAdapters() {
        return modelAdapters;
    }

    void applyConfig(DatabaseConfig config) {
        if (config.databaseName() != null) databaseName = config.databaseName();
    }

    public String getDatabaseName() {
        if (databaseName == null) {
            databaseName = getAssociatedDatabaseClassFile().getAnnotation(Database.class).name();
        }
        return databaseName;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    FlowLog.log(FlowLog.Level.I, "Creating " + getDatabaseName());
                    createTables(db);
                    runMigrations(db, 0, 0);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    FlowLog.log(FlowLog.Level.I, "Upgrading " + getDatabaseName() + " from " + oldVersion + " to " + newVersion);
                    createTables(db);
                    runMigrations(db, oldVersion + 1, newVersion);
                }
            };
            database = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return database;
    }

    /**
     * This stub only runs each table adapter's creation query; unlike DBFlow, it creates no views
     * and never turns on foreign key support.
     */
    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter adapter : modelAdapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    private void runMigrations(SQLiteDatabase db, int fromVersion, int toVersion) {
        DatabaseWrapper wrapper = new DatabaseWrapper(db);
        for (Map.Entry<Integer, List<BaseMigration>> entry : migrations.entrySet()) {
            if (entry.getKey() < fromVersion || entry.getKey() > toVersion) continue;
            // Only migrate is called on each migration, unlike DBFlow, which also calls
            // onPreMigrate before it and onPostMigrate after it.
            for (BaseMigration migration : entry.getValue()) {
                migration.migrate(wrapper);
            }
        }
    }
}
