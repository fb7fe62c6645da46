/*
 * Passes the context and the auto-initialize flag straight to the platform's threaded sync adapter
 * and adds nothing else.
 */
package com.jalrino.hit_lib.sync;

import android.content.AbstractThreadedSyncAdapter;
import android.content.Context;

/**
 * Base of the apps' sync adapters.
 */
public abstract class BaseSyncAdapter extends AbstractThreadedSyncAdapter {

    public BaseSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }
}
