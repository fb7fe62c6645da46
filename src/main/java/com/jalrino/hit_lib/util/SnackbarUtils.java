/*
 * Shows indefinite snackbars on a given view that offer to turn on synchronization, and a notice
 * about a misconfigured API version. The master-sync prompt turns on device-wide automatic sync
 * through SyncUtils. If account-level sync for the authority is still off afterwards, it then
 * shows the account-sync prompt on the same view, so the user is asked one step at a time.
 */
package com.jalrino.hit_lib.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jalrino.hit_lib.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Class that gives some utility methods to show information in a UI manner relative to application parameterization
 */
public class SnackbarUtils {

    public static void showMasterSyncOffMessage(View view, String authority) {
        Context context = view.getContext();
        // LENGTH_INDEFINITE keeps the message on screen until the action is tapped or the snackbar
        // is dismissed.
        Snackbar.make(view, context.getString(R.string.master_sync_off), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getString(R.string.enabled), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SyncUtils.enableMasterSync(true);
                        Toast.makeText(context, context.getString(R.string.master_sync_on), Toast.LENGTH_SHORT).show();
                        // Checked only after master sync is on, so the account prompt follows the
                        // first one instead of both appearing at once.
                        if (!SyncUtils.isAccountSyncEnabled(context, authority)) {
                            showAccountSyncOffMessage(view, authority);
                        }
                    }
                })
                .show();
    }

    public static void showWrongApiVersionMessage(View view) {
        Context context = view.getContext();
        Snackbar.make(view, context.getString(R.string.wrong_configured_api_version), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getString(R.string.ok), v -> {
                    return;
                })
                .show();
    }

    public static void showAccountSyncOffMessage(View view, String authority) {
        Context context = view.getContext();
        Snackbar.make(view, context.getString(R.string.account_sync_off), Snackbar.LENGTH_INDEFINITE)
                .setAction(context.getString(R.string.enabled), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When AccountUtils finds no account, SyncUtils changes nothing, and the
                        // toast below still appears.
                        SyncUtils.enableAccountSync(context, authority);
                        Toast.makeText(context, context.getString(R.string.account_sync_on), Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
}
