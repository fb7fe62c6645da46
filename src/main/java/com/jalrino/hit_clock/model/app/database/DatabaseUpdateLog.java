/*
 * Row object for the DatabaseUpdateLog table that the migrations append to, exposed through a
 * content provider URI. Insert, update, delete and query all resolve to the same table URI.
 * withIdSqlite builds a URI for a single row from its id.
 */
package com.jalrino.hit_clock.model.app.database;

import android.net.Uri;

import com.jalrino.hit_clock.model.sync.SyncObject;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import java.util.Calendar;

public class DatabaseUpdateLog extends SyncObject {

    public static final String NAME = "DatabaseUpdateLog";

    public Long idSqlite;


    public Integer version;

    public Calendar date;

    public String comment;



    public static final Uri CONTENT_URI = ContentUtils.buildUriWithAuthority(
        "com.jalrino.hit_clock.provider.prod.release",
        NAME
    );

    /**
     * A null id becomes the text null in the path.
     */
    public static Uri withIdSqlite(Long idSqlite) {
        return buildUri("com.jalrino.hit_clock.provider.prod.release", DatabaseUpdateLog.NAME, String.valueOf(idSqlite));
    }

    @Override
    public Uri getDeleteUri() {
        return getQueryUri();
    }

    @Override
    public Uri getInsertUri() {
        return getQueryUri();
    }

    @Override
    public Uri getUpdateUri() {
        return getQueryUri();
    }

    @Override
    public Uri getQueryUri() {
        return CONTENT_URI;
    }

}
