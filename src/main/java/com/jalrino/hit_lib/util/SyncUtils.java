package com.jalrino.hit_lib.util;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

public class SyncUtils {

    private static final long SECONDS_PER_MINUTE = 60L;

    public static boolean isMasterSyncEnabled() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void enableMasterSync(boolean enabled) {
        ContentResolver.setMasterSyncAutomatically(enabled);
    }

    public static boolean isAccountSyncEnabled(Context context, String authority) {
        Account account = AccountUtils.getAccount(context);

        // Without an account sync counts as disabled.
        return account != null && ContentResolver.getSyncAutomatically(account, authority);
    }

    private static void setAccountSyncStatus(Context context, String authority, boolean enabled) {
        Account account = AccountUtils.getAccount(context);

        // Syncable and automatic flags are set together so a disabled authority is also not
        // syncable; nothing happens without an account.
        if (account != null) {
            ContentResolver.setIsSyncable(account, authority, enabled ? 1 : 0);
            ContentResolver.setSyncAutomatically(account, authority, enabled);
        }
    }

    public static void enableAccountSync(Context context, String authority) {
        setAccountSyncStatus(context, authority, true);
    }

    public static void disableAccountSync(Context context, String authority) {
        setAccountSyncStatus(context, authority, false);
    }

    public static void stopSync(Context context, String authority) {
        ContentResolver.cancelSync(AccountUtils.getAccount(context), authority);
    }

    /**
     * This method is used to manually execute a synchronization
     *
     * @param authority     The unique symbolic name
     * @param extras        List of "extra" parameters
     * @param isImmediate   True to request an expedited, manual synchronization
     */
    public static void requestSync(Context context, String authority, Bundle extras, boolean isImmediate) {
        // extras must not be null to be correctly handled when processing methods onPerformSync()
        if (extras == null) {
            // Shared with the caller: the expedited and manual flags below are added to the
            // caller's own Bundle.
            extras = new Bundle();
        }

        if (isImmediate) {
            // to execute a manual and immediate synchronization ignoring frequency and backoff interval
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        }

        ContentResolver.requestSync(AccountUtils.getAccount(context), authority, extras);
    }

    /**
     * This method is used to manually execute a synchronization
     *
     * @param authority The unique symbolic name
     * @param extras    List of "extra" parameters
     */
    public static void requestSync(Context context, String authority, Bundle extras) {
        SyncUtils.requestSync(context, authority, extras, false);
    }

    /**
     * This method is used to configure an automatic synchronization.
     * This will lead to a repeated synchronization.
     * The time between calls to onPerformSync() set the synchronization frequency.
     * The period is raised to at least 15 minutes (API 24 and over) or 60 minutes (below), and capped at 480 minutes.
     */
    public static void addPeriodicSync(Context context, String authority, long syncPeriodInMinutes) {
        long customSyncPeriodInMinutes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Starting from API 24 (N - Nougat) the shortest interval that can be specified is 15 minutes
            customSyncPeriodInMinutes = 15;
        } else {
            // Below API 24 a minimum of 1 hour is used
            customSyncPeriodInMinutes = 60;
        }
        // Clamps to a range; 5 minutes on API 24+ becomes 15, and 600 becomes 480.
        syncPeriodInMinutes = syncPeriodInMinutes < customSyncPeriodInMinutes ? customSyncPeriodInMinutes : syncPeriodInMinutes;
        syncPeriodInMinutes = syncPeriodInMinutes > 480 ? 480 : syncPeriodInMinutes;

        // ContentResolver takes the period in seconds; 15 minutes gives 900.
        long syncPeriodInSeconds = syncPeriodInMinutes * SECONDS_PER_MINUTE;

        Account account = AccountUtils.getAccount(context);
        if (account != null) {
            LogUtils.i("Update periodicSync to " + syncPeriodInSeconds + " seconds");
            // Adding with the same account, authority and extras replaces the existing period
            // instead of adding a second sync.
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, syncPeriodInSeconds);
        }
    }
}
