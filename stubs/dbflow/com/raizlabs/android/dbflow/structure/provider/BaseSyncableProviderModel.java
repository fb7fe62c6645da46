/*
 * Stand-in for DBFlow (com.raizlabs.android.dbflow), which no registry serves: only the members
 * this project calls, working over android.database.sqlite.
 */
package com.raizlabs.android.dbflow.structure.provider;

import android.net.Uri;

/** A model kept through a content provider: the URIs each kind of change goes to. */
public abstract class BaseSyncableProviderModel {
    public abstract Uri getDeleteUri();

    public abstract Uri getInsertUri();

    public abstract Uri getUpdateUri();

    public abstract Uri getQueryUri();
}
