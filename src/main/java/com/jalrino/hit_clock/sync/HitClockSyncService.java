package com.jalrino.hit_clock.sync;

import com.jalrino.hit_lib.sync.BaseSyncService;

/**
 * Service to handle Sync Adapter requests. This service is invoked by the
 * Android system whenever it need to communicate between the server
 * and the android device.
 */
public class HitClockSyncService extends BaseSyncService<HitClockSyncAdapter> {

    @Override
    public HitClockSyncAdapter getSyncAdapterInstance() {
        return new HitClockSyncAdapter(getApplicationContext(), true);
    }

}
