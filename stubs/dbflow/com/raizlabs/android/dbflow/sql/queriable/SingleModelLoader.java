/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** Reads one model from the current row of a cursor. */
public class SingleModelLoader<TModel> {
    private final Class<TModel> modelClass;

    public SingleModelLoader(Class<TModel> modelClass) {
        this.modelClass = modelClass;
    }

    /** Fills data (or a new model when null) from the cursor's row; null when moveToFirst finds no row. */
    public TModel convertToData(FlowCursor cursor, TModel data, boolean moveToFirst) {
        if (moveToFirst && !cursor.moveToFirst()) return null;
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(modelClass);
        if (data == null) data = adapter.newInstance();
        adapter.loadFromCursor(cursor, data);
        return data;
    }
}
