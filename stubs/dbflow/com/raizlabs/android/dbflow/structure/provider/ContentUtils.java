/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes models through the ContentResolver, so that the provider and its observers
 * see every change. Rows are found by the model's primary key clause.
 */
public class ContentUtils {
    public static final String BASE_CONTENT_URI = "content://";

    public static Uri buildUriWithAuthority(String authority, String... paths) {
        Uri.Builder builder = Uri.parse(BASE_CONTENT_URI + authority).buildUpon();
        for (String path : paths) builder.appendPath(path);
        return builder.build();
    }

    private static ContentResolver resolver() {
        return FlowManager.getContext().getContentResolver();
    }

    @SuppressWarnings("unchecked")
    private static <TModel> ModelAdapter<TModel> adapterOf(TModel model) {
        return FlowManager.getModelAdapter((Class<TModel>) model.getClass());
    }

    /** Inserts the model and gives it the new row's id; returns the provider's URI of the row. */
    public static <TModel> Uri insert(Uri insertUri, TModel model) {
        ModelAdapter<TModel> adapter = adapterOf(model);
        ContentValues values = new ContentValues();
        adapter.bindToInsertValues(values, model);
        Uri uri = resolver().insert(insertUri, values);
        if (uri != null) adapter.updateAutoIncrement(model, Long.valueOf(uri.getLastPathSegment()));
        return uri;
    }

    /** Writes every column of the model's row; returns the number of rows changed. */
    public static <TModel> int update(Uri updateUri, TModel model) {
        ModelAdapter<TModel> adapter = adapterOf(model);
        ContentValues values = new ContentValues();
        adapter.bindToContentValues(values, model);
        OperatorGroup key = adapter.getPrimaryConditionClause(model);
        return resolver().update(updateUri, values, key.getQuery(), key.getArgs());
    }

    public static <TModel> int delete(Uri deleteUri, TModel model) {
        return delete(resolver(), deleteUri, model);
    }

    /** Deletes the model's row; a deleted model's id is set to 0. */
    public static <TModel> int delete(ContentResolver contentResolver, Uri deleteUri, TModel model) {
        ModelAdapter<TModel> adapter = adapterOf(model);
        OperatorGroup key = adapter.getPrimaryConditionClause(model);
        int count = contentResolver.delete(deleteUri, key.getQuery(), key.getArgs());
        if (count > 0) adapter.updateAutoIncrement(model, 0);
        return count;
    }

    /** The models of the rows that match, in orderBy's order; null when the provider gives no cursor. */
    public static <TModel> List<TModel> queryList(Uri queryUri, Class<TModel> table, OperatorGroup whereConditions, String orderBy) {
        try (Cursor cursor = resolver().query(queryUri, null, whereConditions.getQuery(), whereConditions.getArgs(), orderBy)) {
            if (cursor == null) return null;
            ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
            FlowCursor flowCursor = FlowCursor.from(cursor);
            List<TModel> models = new ArrayList<>();
            while (flowCursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(flowCursor, model);
                models.add(model);
            }
            return models;
        }
    }

    /** The first model that matches, or null. */
    public static <TModel> TModel querySingle(Uri queryUri, Class<TModel> table, OperatorGroup whereConditions, String orderBy) {
        List<TModel> models = queryList(queryUri, table, whereConditions, orderBy);
        return models == null || models.isEmpty() ? null : models.get(0);
    }
}
