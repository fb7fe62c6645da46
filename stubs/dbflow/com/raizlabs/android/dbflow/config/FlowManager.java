/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Entry point: loads the generated database holder for the application and finds databases and
 * model adapters. A later init for the same application adds its database settings; an init for
 * another application context starts over.
 */
public final class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        if (holder == null || context != config.getContext()) {
            context = config.getContext();
            try {
                holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("The generated database holder could not be loaded", e);
            }
        }
        for (DatabaseConfig databaseConfig : config.databaseConfigs().values()) {
            getDatabase(databaseConfig.databaseClass()).applyConfig(databaseConfig);
        }
        if (config.openDatabasesOnInit()) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.getWritableDatabase();
            }
        }
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init was not called");
        return context;
    }

    private static DatabaseHolder getHolder() {
        if (holder == null) throw new IllegalStateException("FlowManager.init was not called");
        return holder;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = getHolder().databaseForClass.get(databaseClass);
        if (definition == null) throw new IllegalArgumentException("No database for " + databaseClass);
        return definition;
    }

    public static String getDatabaseName(Class<?> databaseClass) {
        return getDatabase(databaseClass).getDatabaseName();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        DatabaseDefinition definition = getHolder().databaseForTable.get(table);
        if (definition == null) throw new IllegalArgumentException("No table for " + table);
        return (ModelAdapter<T>) definition.getModelAdapters().get(table);
    }

    /**
     * Only table model adapters are searched, so a query model class throws
     * IllegalArgumentException here, unlike DBFlow, whose instance adapter lookup also falls back
     * to query model adapters.
     */
    public static ModelAdapter getInstanceAdapter(Class<?> table) {
        return getModelAdapter(table);
    }

    public static Class<?> getTableClassForName(Class<?> databaseClass, String tableName) {
        String quoted = QueryBuilder.quoteIfNeeded(tableName);
        for (ModelAdapter adapter : getDatabase(databaseClass).getModelAdapters().values()) {
            if (quoted.equals(adapter.getTableName())) return adapter.getModelClass();
        }
        throw new IllegalArgumentException("No table named " + tableName);
    }
}
