/*
 * Drives the clock's sync path end to end. Scanning check-in codes in MainActivity writes Checkin
 * rows; the sync adapter is then invoked through its binder the way the system would. The tests
 * check the rows' sync status, what the local TrackingServer received (tracker messages in REST
 * mode, gateway lines in TCP mode) and the not-synced banner. Each test starts a server and signs
 * in first. The statuses waited for are 4 after a successful send and 2 when the server is down.
 * The last two tests need no sync: they check the socket line format and the reset of a row's sync
 * type.
 */
package com.jalrino.hit_clock.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_clock.activity.MainActivity;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_clock.model.clock.Poi;
import com.jalrino.hit_clock.model.sync.SyncObject;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.jalrino.hit_lib.util.AccountUtils;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Reassigned before each test; used to read and clear what the server received.
     */
    private TrackingServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        server = TrackingServer.start();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
    }

    /**
     * Leaves a running server after every test, including the one that calls TrackingServer.stop.
     */
    @After
    public void restartServer() throws Exception {
        TrackingServer.start();
    }

    /**
     * Reads every Checkin row through the provider with no filter, ordered by idSqlite, so index 0
     * is the first row written.
     */
    private static List<Checkin> rows() {
        return ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class, OperatorGroup.nonGroupingClause(), "idSqlite ASC");
    }

    /**
     * Scans the same POI code twice through the real scan button and a faked scanner reply, which
     * the tests expect to yield two rows. In the code, the id p%201 is percent-encoded and
     * data.key carries k1.
     */
    private MainActivity checkInAndOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String code : new String[]{"hitclock://checkin/poi/p%201?name=Gate&data.key=k1", "hitclock://checkin/poi/p%201?name=Gate&data.key=k1"}) {
            main.findViewById(R.id.scan_button).performClick();
            // Replies to the exact intent the button started, with RESULT_OK and the code in the
            // SCAN_RESULT extra, as a barcode scanner app would.
            shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", code));
        }
        // Runs main-thread work posted while handling the results, so the banner has been updated
        // before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_not_sync_layout).getVisibility());
        return main;
    }

    /** What the sync manager (a system process) does: binds the service and asks its adapter to sync the account. */
    private void sync(int expectedStatus) throws Exception {
        Account account = AccountUtils.getAccount(app);
        // The service's binder is wrapped with ISyncAdapter.Stub.asInterface after binding with
        // the SyncAdapter action, as the system does.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(HitClockSyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
        // The binder calling uid is set to the system uid before startSync, matching the sync
        // manager process the call imitates.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // The authority passed here selects the app's provider; the sync context is null and the
        // extras bundle is empty.
        adapter.startSync(null, "com.jalrino.hit_clock.provider.prod.release", account, new Bundle());
        // Completion is detected by polling, not by startSync returning: it waits until every row
        // carries expectedStatus. On an empty table allMatch is true at once.
        TestSupport.waitUntil(() -> rows().stream().allMatch(c -> c.syncStatus == expectedStatus));
    }

    /**
     * The send mode is left unchanged, so rows go out as tracker messages. Each message is the
     * device id, a space, then the row's socket line, in row order, and every row records HTTP 200
     * as its sync result.
     */
    @Test
    public void restModeSendsTrackerMessagesAndTheBannerHides() throws Exception {
        MainActivity main = checkInAndOut();
        List<Checkin> written = rows();
        // Cleared after the scans, so only messages sent by this sync are compared.
        server.trackerMessages().clear();
        sync(4);
        for (Checkin c : rows()) assertEquals(200, c.syncResult);
        assertEquals(List.of(TestSupport.DEVICE_ID + " " + written.get(0).toSocketFormat(app), TestSupport.DEVICE_ID + " " + written.get(1).toSocketFormat(app)),
                server.trackerMessages());
        // The banner is awaited separately because the rows reaching status 4 and the activity
        // hiding the banner are not tied to the same moment.
        TestSupport.waitUntil(() -> main.findViewById(R.id.data_not_sync_layout).getVisibility() == View.GONE);
    }

    /**
     * In TCP mode the same rows reach the server's gateway as bare socket lines, without the
     * device-id prefix that REST messages carry.
     */
    @Test
    public void tcpModeSendsSocketLines() throws Exception {
        PrefUtils.setSendMode(app, PrefUtils.SEND_MODE_TCP);
        checkInAndOut();
        List<Checkin> written = rows();
        server.gatewayLines().clear();
        sync(4);
        // The line count is polled on its own because rows reaching status 4 does not by itself
        // mean the server has read both lines.
        TestSupport.waitUntil(() -> server.gatewayLines().size() == 2);
        assertEquals(List.of(written.get(0).toSocketFormat(app), written.get(1).toSocketFormat(app)), server.gatewayLines());
    }

    /**
     * With the server stopped, a REST sync leaves both rows at status 2. A third row is then added
     * as a check-out of the first, and a TCP sync also ends at status 2. None of the rows is
     * dropped, so three remain.
     */
    @Test
    public void withTheServerDownRowsAreRetriedInBothModes() throws Exception {
        checkInAndOut();
        TrackingServer.stop();
        sync(2);
        PrefUtils.setSendMode(app, PrefUtils.SEND_MODE_TCP);
        // Checkin.out builds a new row from an existing one. Its last argument is the comment,
        // here empty; socketLineFormat shows a comment written percent-encoded after the data key.
        ContentUtils.insert(Checkin.CONTENT_URI, Checkin.out(rows().get(0), false, ""));
        sync(2);
        assertEquals(3, rows().size());
    }

    /**
     * Seeds three rows: one waiting for a location and created 31 minutes ago, one synced with
     * HTTP 200 sixty-one days ago, and one synced just now. After the sync, two rows remain; the
     * first is the released wait, with waitingLocation now false, and its line has been sent as a
     * tracker message.
     */
    @Test
    public void oldWaitsAreReleasedAndOldSyncedRowsDeleted() throws Exception {
        Poi poi = Poi.fromUri(android.net.Uri.parse("hitclock://checkin/poi/p9?name=Yard"));
        // The third argument marks the row as waiting for a location. The creation date is moved
        // back 31 minutes so the wait counts as long.
        Checkin waitedLong = Checkin.in(poi, null, true, 0);
        waitedLong.creationDate.add(Calendar.MINUTE, -31);
        Checkin syncedLongAgo = Checkin.in(poi, null, false, 0);
        syncedLongAgo.setStatusToCompletedCreate(200);
        // 61 * 86400 * 1000L is 5,270,400,000 ms, or 61 days. The L makes the final product a
        // long, since it exceeds Integer.MAX_VALUE (2,147,483,647).
        syncedLongAgo.syncDate -= 61 * 86400 * 1000L;
        Checkin syncedLately = Checkin.in(poi, null, false, 0);
        syncedLately.setStatusToCompletedCreate(200);
        for (Checkin c : new Checkin[]{waitedLong, syncedLongAgo, syncedLately}) ContentUtils.insert(Checkin.CONTENT_URI, c);

        sync(4);
        List<Checkin> left = rows();
        assertEquals(2, left.size());
        assertEquals(waitedLong.idSqlite, left.get(0).idSqlite);
        assertEquals(Boolean.FALSE, left.get(0).waitingLocation);
        assertTrue(server.trackerMessages().contains(TestSupport.DEVICE_ID + " " + left.get(0).toSocketFormat(app)));
    }

    /**
     * A socket line is the device id, 3 for in or 4 for out, the creation time as yyyyMMddHHmmss,
     * latitude, longitude, the POI id, the staff id, the data key and, for a check-out, the
     * comment, ending in CRLF. Ids and key keep their percent-encoding from the URI (p%201,
     * k%201), and the comment "flat tyre" is written as flat%20tyre.
     */
    @Test
    public void socketLineFormat() {
        Poi poi = Poi.fromUri(android.net.Uri.parse("hitclock://checkin/poi/p%201?name=Gate&data.key=k%201"));
        Checkin in = Checkin.in(poi, null, false, 0);
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes every field first, including milliseconds, so the value is exactly
        // 2024-03-05 07:08:09 and prints as 20240305070809.
        time.clear();
        time.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        in.creationDate = time;
        // lon is left unset and is written as 0.0.
        in.lat = 45.5;
        assertEquals(TestSupport.DEVICE_ID + " 3 20240305070809 45.5 0.0 p%201 " + TrackingServer.STAFF_ID + " k%201\r\n", in.toSocketFormat(app));

        // The check-out copies latitude 45.5, the POI and the key from the check-in; only its time
        // and longitude are set afterwards.
        Checkin out = Checkin.out(in, false, "flat tyre");
        out.creationDate = time;
        out.lon = 4.0;
        assertEquals(TestSupport.DEVICE_ID + " 4 20240305070809 45.5 4.0 p%201 " + TrackingServer.STAFF_ID + " k%201 flat%20tyre\r\n", out.toSocketFormat(app));

        // An empty data key leaves two spaces between the staff id and the comment, so the field
        // positions stay fixed.
        out.dataKey = "";
        // Under an Arabic (Egypt) default locale the line must still use ASCII digits and a dot
        // for decimals; the locale is set back to US afterwards.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        assertEquals(TestSupport.DEVICE_ID + " 4 20240305070809 45.5 4.0 p%201 " + TrackingServer.STAFF_ID + "  flat%20tyre\r\n", out.toSocketFormat(app));
        Locale.setDefault(Locale.US);
    }

    /**
     * A row whose last completed sync was a read is moved back to an update in the init state by
     * setStatusToInitUpdateIfNeeded.
     */
    @Test
    public void aRowLastSyncedAsAReadIsResetAsAnUpdate() {
        Checkin in = Checkin.in(Poi.fromUri(android.net.Uri.parse("hitclock://checkin/poi/p1")), null, false, 0);
        in.setStatusToCompletedRead(0);
        in.setStatusToInitUpdateIfNeeded();
        assertEquals(SyncObject.TYPE_UPDATE, in.getSyncType());
        assertEquals(SyncObject.STATUS_INIT, in.getSyncStatus());
    }
}
