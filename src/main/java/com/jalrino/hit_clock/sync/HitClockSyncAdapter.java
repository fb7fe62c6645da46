/*
 * Background sync job that pushes locally stored checkins to the server. Each run first updates
 * checkins waiting too long for a location, then deletes synced checkins older than the cleanup
 * setting. It then loads the checkins to sync and sends each one, either as raw text over a TCP
 * socket or as a tracker message through TrackerService. The outcome of each send is written back
 * through dao.update and counted in the SyncResult stats.
 */
package com.jalrino.hit_clock.sync;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.jalrino.hit_clock.BaseConfig;
import com.jalrino.hit_clock.Config;
import com.jalrino.hit_clock.dao.CheckinDAO;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_clock.model.tracker.SendMessageResponse;
import com.jalrino.hit_clock.network.rest.tracker.TrackerService;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.jalrino.hit_lib.sync.BaseSyncAdapter;
import com.jalrino.hit_lib.util.DateUtils;
import com.jalrino.hit_lib.util.LogUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.List;

/**
 * Define a sync adapter for the app.
 * <p/>
 * <p>This class is instantiated in {@link HitClockSyncService}, which also binds SyncAdapter to the system.
 * SyncAdapter should only be initialized in SyncService, never anywhere else.
 * <p/>
 * <p>The system calls onPerformSync() via an RPC call through the IBinder object supplied by
 * SyncService.
 */
class HitClockSyncAdapter extends BaseSyncAdapter {

    private Context mContext;

    private CheckinDAO dao;

    /**
     * Constructor. Creates the DAO used to load and update checkins.
     */
    HitClockSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        mContext = context;
        dao = new CheckinDAO();
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        LogUtils.i("onPerformSync() HitClockSyncAdapter extras = " + extras.toString());
        dao.updateWaitingLocationOlderThan(BaseConfig.SET_LOCATION_IN_MINUTES_THRESHOLD);

        int deletionDays = PrefUtils.getCleanup(mContext);
        // Days are turned into seconds, e.g. 3 days gives 3 × DAY_IN_SECONDS; a setting of 0 or
        // less skips the cleanup below.
        long deletionSeconds = deletionDays * DateUtils.DAY_IN_SECONDS;
        if (deletionSeconds > 0) {
            LogUtils.i("Cleaning data older than " + deletionDays + " day(s)...");
            int count = dao.deleteSyncedCheckinOlderThan(deletionSeconds);
            LogUtils.i(count + " deleted");
        }

        // Each send method catches its own errors, so one failing checkin does not stop the loop;
        // this catch only ends the run early when loading the list or reading the send mode
        // throws.
        try {
            List<Checkin> checkinsToSend = dao.loadItemsToSync();
            // The send mode is read again for every checkin, so a preference change during a run
            // applies to the remaining checkins.
            for (Checkin checkin : checkinsToSend) {
                // TCP sends a raw socket line, anything else goes through the REST API
                if (PrefUtils.getSendMode(getContext()) == PrefUtils.SEND_MODE_TCP) {
                    sendModeTcp(checkin, syncResult);
                } else {
                    sendModeApiRest(checkin, syncResult);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e, "Error in syncing process");
        }
        LogUtils.i("end onPerformSync() HitClockSyncAdapter. Result: " + syncResult.toString());
    }

    /**
     * Posts the checkin's socket-format text as a message to the tracker named by this device's
     * id; a reply with sent false is handled like a thrown exception and marks the checkin for
     * retry.
     */
    private void sendModeApiRest(Checkin checkin, SyncResult syncResult) {
        try {
            String deviceId = PrefUtils.getDeviceId(getContext());
            SendMessageResponse response = TrackerService.sendMessage(mContext, deviceId, checkin.toSocketFormat(getContext()));
            if (response.sent) {
                checkin.setStatusToCompletedCreate(HttpURLConnection.HTTP_OK);
                // The stats grow by whatever dao.update returns, so the counts reflect stored
                // updates rather than raw attempts.
                syncResult.stats.numInserts += dao.update(checkin);
            } else {
                LogUtils.e("Error while sending tracker communication to server");
                checkin.setStatusToRetry(-1);
                syncResult.stats.numIoExceptions += dao.update(checkin);
            }
        } catch (Exception e) {
            LogUtils.e(e, "Error while sending tracker communication to server");
            checkin.setStatusToRetry(-1);
            syncResult.stats.numIoExceptions += dao.update(checkin);
        }
    }

    private void sendModeTcp(Checkin checkin, SyncResult syncResult) {
        Socket socket = null;
        try {
            socket = openSocket();
            // If openSocket returned null, getOutputStream throws here and the checkin goes to the
            // retry branch below.
            PrintWriter out = new PrintWriter(socket.getOutputStream());
            out.print(checkin.toSocketFormat(getContext()));
            // PrintWriter never throws on write errors; checkError flushes the buffered text to
            // the socket and reports any failure, so it is what pushes the data out before the
            // socket closes in finally.
            if (out.checkError()) {
                throw new IOException("PrintWriter IO Exception. checkError return true");
            } else {
                // no exception, the checkin was sent succesfully
                checkin.setStatusToCompletedCreate(HttpURLConnection.HTTP_OK);
                syncResult.stats.numInserts += dao.update(checkin);
            }
        } catch (Exception e) {
            LogUtils.e(e, "Error while sending tracker communication to server");
            checkin.setStatusToRetry(-1);
            syncResult.stats.numIoExceptions += dao.update(checkin);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LogUtils.e(e, "Error closing socket");
                }
            }
        }
    }

    /**
     * Opens a fresh connection on Config.HITTRACKING_PORT for each call; connection errors are
     * logged and null is returned instead of thrown.
     */
    private Socket openSocket() {
        Socket socket = null;

        try {
            socket = new Socket("gateway.example", Config.HITTRACKING_PORT);
        } catch (IOException ex) {
            LogUtils.e(ex, "");
        }

        return socket;
    }

    private DataOutputStream openStream(Socket socket) {
        DataOutputStream stream = null;

        try {
            stream = new DataOutputStream(socket.getOutputStream());
        } catch (IOException ex) {
            LogUtils.e(ex, "");
        }

        return stream;
    }

    @Override
    public void onSyncCanceled() {
        LogUtils.w("Sync cancelled");
        super.onSyncCanceled();
    }

    /**
     * Delegates to the no-argument version, so both cancel paths log and end in
     * super.onSyncCanceled() rather than cancelling only the given thread.
     */
    @Override
    public void onSyncCanceled(Thread thread) {
        LogUtils.w("Sync cancelled for a specific thread");
        onSyncCanceled();
    }


}
