/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.runtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Base of a generated content provider: it starts FlowManager for its application and opens the
 * databases; many rows are inserted one by one through the subclass's single-row bulkInsert.
 */
public abstract class BaseContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        FlowManager.init(FlowConfig.builder(getContext()).openDatabasesOnInit(true).build());
        return true;
    }

    public abstract String getDatabaseName();

    protected abstract int bulkInsert(Uri uri, ContentValues values);

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        for (ContentValues value : values) {
            count += bulkInsert(uri, value);
        }
        return count;
    }
}
