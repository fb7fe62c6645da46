package com.jalrino.hit_lib.sync;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the sync manager binds to: it creates the subclass's sync adapter once, when the
 * service is created, and hands out its binder.
 */
public abstract class BaseSyncService<T extends AbstractThreadedSyncAdapter> extends Service {

    private T syncAdapter;

    public abstract T getSyncAdapterInstance();

    @Override
    public void onCreate() {
        super.onCreate();
        syncAdapter = getSyncAdapterInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
