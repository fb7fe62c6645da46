/*
 * Robolectric tests of MainActivity, the scan screen. Each starts from an account that is signed
 * in with fine location granted. Scans are driven by answering the scanner request with a
 * SCAN_RESULT code, and the Checkin rows are read back through DBFlow's ContentUtils in insertion
 * order. The tests cover the IN/OUT rules between places, view links, check-out comments, waiting
 * for a location fix, the unsynced banner, and the cleanup and send-mode dialogs.
 */
package com.jalrino.hit_clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.jalrino.hit_lib.util.AccountUtils;
import com.jalrino.hit_lib.util.DialogUtils;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The sync authority, used with the app's account to read sync requests and periodic syncs.
     */
    private static final String AUTHORITY = "com.jalrino.hit_clock.provider.prod.release";
    private Application app;

    @Before
    public void signIn() throws Exception {
        TrackingServer.start();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        // Granted after sign-in, so the activity may read the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Answers the scanner request as a scanner app would, then runs the main looper, so the row
     * write and screen updates are done before any assertion.
     */
    private static void scan(MainActivity activity, String contents) {
        activity.findViewById(R.id.scan_button).performClick();
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Oldest first, so a row's index is its place in the order of scans.
     */
    private static List<Checkin> rows() {
        return ContentUtils.queryList(Checkin.CONTENT_URI, Checkin.class, OperatorGroup.nonGroupingClause(), "idSqlite ASC");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Dialog fragments arrive through a transaction; running the pending ones and the looper makes
     * sure the fragment with this tag has its dialog.
     */
    private static AlertDialog dialog(Activity activity, String tag) {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void scanningChecksInOutAndMovesBetweenPlaces() {
        MainActivity activity = start();
        activity.findViewById(R.id.scan_button).performClick();
        // The scan button asks for a scanner by this intent action.
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());

        // A first scan at a place writes an IN whose staff name and id come from the signed-in
        // user, and the screen shows the place name.
        scan(activity, "hitclock://checkin/poi/p1?name=Gate%20A");
        Checkin in = rows().get(0);
        assertEquals(Checkin.TYPE_IN, in.checkinType);
        assertEquals("p1", in.poiId);
        assertEquals("Doe Jane", in.staff);
        assertEquals(TrackingServer.STAFF_ID, in.staffId);
        // Location is not made mandatory here, so the row does not wait for a fix.
        assertEquals(Boolean.FALSE, in.waitingLocation);
        assertEquals("Gate A", text(activity, R.id.main_textview));
        assertTrue(text(activity, R.id.begin_date).matches("\\d\\d/\\d\\d/\\d{4} +\\d\\d:\\d\\d"));
        // The duration counts up from zero, e.g. 00:00:03 a few seconds after the check-in.
        TestSupport.waitUntil(() -> text(activity, R.id.duration).matches("00:00:0\\d"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_layout).getVisibility());

        // Text that is not a URI, and a URI with another host, are both ignored, so one row
        // remains.
        scan(activity, "not a check-in code");
        scan(activity, "hitclock://other/poi/p9?name=X");
        assertEquals(1, rows().size());

        // Scanning the same place again checks out.
        scan(activity, "hitclock://checkin/poi/p1?name=Gate%20A");
        assertEquals(Checkin.TYPE_OUT, rows().get(1).checkinType);
        assertEquals("p1", rows().get(1).poiId);
        // The duration ticker hides the activity once the newest row is an OUT.
        TestSupport.waitUntil(() -> text(activity, R.id.main_textview).equals(app.getString(R.string.no_activity_running)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_layout).getVisibility());

        // After an OUT, scanning p1 opens a new IN; scanning p2 while p1 is open writes two rows,
        // an OUT for p1 then an IN for p2 with data key k7, for five rows in all.
        scan(activity, "hitclock://checkin/poi/p1?name=Gate%20A");
        scan(activity, "hitclock://checkin/poi/p2?name=Dock&data.key=k7&data.label=Truck%207");
        List<Checkin> rows = rows();
        assertEquals(5, rows.size());
        assertEquals(Checkin.TYPE_OUT + " p1", rows.get(3).checkinType + " " + rows.get(3).poiId);
        assertEquals(Checkin.TYPE_IN + " p2 k7", rows.get(4).checkinType + " " + rows.get(4).poiId + " " + rows.get(4).dataKey);
        assertEquals("Dock", text(activity, R.id.main_textview));
        // The data.label parameter is shown, decoded, as the second line.
        assertEquals("Truck 7", text(activity, R.id.second_textview));

        // Stop writes an OUT for the open place p2 and clears the screen.
        activity.findViewById(R.id.stop_button).performClick();
        assertEquals(Checkin.TYPE_OUT + " p2", rows().get(5).checkinType + " " + rows().get(5).poiId);
        assertEquals(app.getString(R.string.no_activity_running), text(activity, R.id.main_textview));
    }

    @Test
    public void aViewLinkChecksInOnceAndWithoutAScannerTheStoreOpens() throws Exception {
        // A VIEW intent carrying a check-in URI checks in just as a scan does.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hitclock://checkin/poi/p3?name=Hall"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        assertEquals(1, rows().size());
        assertEquals("Hall", text(controller.get(), R.id.main_textview));
        MainActivity first = controller.get();
        // Recreating the activity with the same intent must not write a second row.
        controller.recreate();
        assertEquals(1, rows().size());
        assertEquals("Hall", text(controller.get(), R.id.main_textview));
        // The destroyed screen's duration ticker has stopped.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) first.findViewById(R.id.duration)).setText("stopped");
        // Waits over a second of real time; if the old screen's ticker were still running, it
        // would overwrite the text set above.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("stopped", text(first, R.id.duration));

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=la.droid.qr"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, browser);
        // From here, starting an intent that has no handler fails as on a device. Only the store
        // page resolves, to the browser registered above, so the scan button falls back to opening
        // it.
        shadowOf(app).checkActivities(true);
        MainActivity activity = controller.get();
        activity.findViewById(R.id.scan_button).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(store.getData(), opened.getData());
    }

    @Test
    public void withCommentsTheCheckOutAsksForOne() {
        // With comments on, the check-out scan opens the comment dialog and writes nothing yet,
        // hence one row.
        PrefUtils.setCommentEnabled(app, true);
        MainActivity activity = start();
        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        assertEquals(1, rows().size());
        AlertDialog save = dialog(activity, "dialog");
        ((EditText) save.findViewById(R.id.input)).setText("Left early");
        // The positive button writes the OUT with the typed comment.
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Checkin.TYPE_OUT, rows().get(1).checkinType);
        assertEquals("Left early", rows().get(1).comment);

        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        activity.findViewById(R.id.stop_button).performClick();
        // Stop also asks for a comment; the neutral button writes the OUT with an empty comment.
        dialog(activity, "dialog").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(Checkin.TYPE_OUT, rows().get(3).checkinType);
        assertEquals("", rows().get(3).comment);
    }

    @Test
    public void withLocationMandatoryRowsWaitForAFix() {
        // With location mandatory, the row is saved waiting, with syncStatus 0 and no latitude.
        PrefUtils.setLocationMandatory(app, true);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        Checkin waiting = rows().get(0);
        assertEquals(Boolean.TRUE, waiting.waitingLocation);
        assertEquals(0, waiting.syncStatus);
        assertNull(waiting.lat);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.85);
        fix.setLongitude(4.35);
        fix.setTime(System.currentTimeMillis());
        // A fix fills in the position, clears the wait and sets syncStatus to 1.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        Checkin located = rows().get(0);
        assertEquals(50.85, located.lat, 0);
        assertEquals(4.35, located.lon, 0);
        assertEquals(Boolean.FALSE, located.waitingLocation);
        assertEquals(1, located.syncStatus);

        // With GPS off, the scan writes nothing and shows the no-provider dialog, whose positive
        // button opens the location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        assertEquals(1, rows().size());
        dialog(activity, DialogUtils.NO_LOCATION_PROVIDER_TAG).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Coming back with GPS on, resume writes the pending scan, and still only one observer is
        // registered on the Checkin URI.
        controller.pause().resume();
        assertEquals(2, rows().size());
        assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(Checkin.CONTENT_URI).size());

        // With comments, the check-out is written after the dialog, so it asks for its own fix.
        Runnable locate = () -> {
            shadowOf(locationManager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        };
        // Row 1 gets its fix. With comments on, row 2 is an IN, and the next scan opens the
        // dialog. Its neutral button writes row 3 as an OUT, which gets its own fix and stops
        // waiting.
        locate.run();
        PrefUtils.setCommentEnabled(app, true);
        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        locate.run();
        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        locate.run();
        dialog(activity, "dialog").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        locate.run();
        assertEquals(Checkin.TYPE_OUT, rows().get(3).checkinType);
        assertEquals(Boolean.FALSE, rows().get(3).waitingLocation);
    }

    @Test
    public void unsyncedRowsShowTheBannerWhoseButtonRequestsASync() {
        // The banner is hidden while there are no rows; a scan leaves an unsynced row and shows
        // it.
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.data_not_sync_layout).getVisibility());
        scan(activity, "hitclock://checkin/poi/p1?name=Gate");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.data_not_sync_layout).getVisibility());

        // Robolectric counts sync requests per account and authority; force_sync must add exactly
        // one and show the synchronizing toast.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(AccountUtils.getAccount(app), AUTHORITY);
        int requests = status.syncRequests;
        activity.findViewById(R.id.force_sync).performClick();
        assertEquals(requests + 1, status.syncRequests);
        assertEquals(app.getString(R.string.synchronizing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuSetsCleanupDaysAndSendMode() {
        MainActivity activity = start();
        // Traced through the dialog: 15 is stored, 0 leaves 15 in place, and abc gives 60.
        String[] typed = {"15", "0", "abc"};
        int[] stored = {15, 15, 60};
        for (int i = 0; i < typed.length; i++) {
            shadowOf(activity).clickMenuItem(R.id.cleanup);
            AlertDialog cleanup = dialog(activity, "dialog");
            ((EditText) cleanup.findViewById(R.id.input)).setText(typed[i]);
            cleanup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(stored[i], PrefUtils.getCleanup(app).intValue());
        }

        shadowOf(activity).clickMenuItem(R.id.send_mode);
        AlertDialog sendMode = dialog(activity, "dialog");
        Spinner spinner = sendMode.findViewById(R.id.input);
        // The spinner opens at position 0; choosing position 1 stores SEND_MODE_TCP.
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(1);
        sendMode.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PrefUtils.SEND_MODE_TCP, PrefUtils.getSendMode(app).intValue());
    }

    @Test
    public void theSendModeChoiceSurvivesRotation() {
        // Starting from TCP, the dialog opens with position 1 selected.
        PrefUtils.setSendMode(app, PrefUtils.SEND_MODE_TCP);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.send_mode);
        Spinner spinner = dialog(controller.get(), "dialog").findViewById(R.id.input);
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(0);

        // After recreation the reopened dialog keeps the unsaved choice of 0; confirming it stores
        // SEND_MODE_API_REST, and the account then has periodic syncs.
        controller.recreate();
        AlertDialog again = dialog(controller.get(), "dialog");
        assertEquals(0, ((Spinner) again.findViewById(R.id.input)).getSelectedItemPosition());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PrefUtils.SEND_MODE_API_REST, PrefUtils.getSendMode(app).intValue());
        assertNotNull(ContentResolver.getPeriodicSyncs(AccountUtils.getAccount(app), AUTHORITY));
    }
}
