/*
 * Robolectric tests of the main screen's menu and of failure paths, each starting from an account
 * signed in on the test tracking server. They cover exporting the database into a picked document,
 * logging out, a refused auth token forcing sign-out, and crash reporting through ACRA.
 * assertBackAtSignIn checks the shared end state: no account of the app's type, and a restart that
 * leads from SplashActivity to LoginActivity.
 */
package com.jalrino.hit_clock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrino.hit_clock.activity.DbManagementActivity;
import com.jalrino.hit_clock.activity.MainActivity;
import com.jalrino.hit_clock.activity.SplashActivity;
import com.jalrino.hit_clock.activity.authentication.LoginActivity;
import com.jalrino.hit_clock.network.rest.HitTrackingService;
import com.jalrino.hit_clock.network.rest.exception.AuthorizationException;
import com.jalrino.hit_clock.network.rest.item.ItemService;

import org.acra.ACRA;
import org.acra.dialog.CrashReportDialog;
import org.acra.reporter.ErrorReporterImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ExportLogoutCrashTest {
    /**
     * The account type the tests count to tell signed in from signed out.
     */
    private static final String TYPE = "com.jalrino.hit_clock.auth.prod.release";
    private Application app;

    /**
     * Every test begins signed in, so MainActivity opens with an account already present.
     */
    @Before
    public void signIn() throws Exception {
        TrackingServer.start();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
    }

    private void assertBackAtSignIn() {
        // Runs the work posted to the main looper, so the sign-out has finished before the account
        // count and the started activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AccountManager.get(app).getAccountsByType(TYPE).length);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // A start with no account must lead on to LoginActivity, so the user has to sign in
        // afresh.
        SplashActivity start = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Collects the text of every TextView in the tree, depth first, so a dialog's message can be
     * found without knowing its view id.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void exportCopiesTheDatabaseIntoTheChosenDocument() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Scans a check-in first, so the database file holds a row before it is exported.
        main.findViewById(R.id.scan_button).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "hitclock://checkin/poi/p1?name=Gate"));

        shadowOf(main).clickMenuItem(R.id.export_db);
        // The export item starts an intent that the package manager resolves to
        // DbManagementActivity.
        Intent copy = shadowOf(main).getNextStartedActivity();
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(copy, 0);
        assertEquals(DbManagementActivity.class.getName(), handlers.get(0).activityInfo.name);

        DbManagementActivity export = Robolectric.buildActivity(DbManagementActivity.class, copy).setup().get();
        Intent picker = shadowOf(export).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // The picker suggests this file name for the new document.
        assertEquals("HitClock.prod.HitClockDatabase.db", picker.getStringExtra(Intent.EXTRA_TITLE));
        Uri target = Uri.parse("content://com.example.documents/document/42");
        ByteArrayOutputStream document = new ByteArrayOutputStream();
        // Writes to the target URI go into this in-memory stream, so the copied bytes can be
        // compared with the database file byte for byte.
        shadowOf(app.getContentResolver()).registerOutputStream(target, document);
        shadowOf(export).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(target));
        File database = app.getDatabasePath("HitClockDatabase.db");
        assertArrayEquals(Files.readAllBytes(database.toPath()), document.toByteArray());
        assertEquals(app.getString(R.string.copy_done), ShadowToast.getTextOfLatestToast());
        assertTrue(export.isFinishing());

        // A cancelled picker must finish the activity without showing a toast.
        DbManagementActivity cancelled = Robolectric.buildActivity(DbManagementActivity.class, copy).setup().get();
        ShadowToast.reset();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        while (shadowOf(app).getNextStartedActivity() != null) ;
        // An intent with an unknown action finishes at once and starts nothing.
        DbManagementActivity other = Robolectric.buildActivity(DbManagementActivity.class, new Intent("other")).setup().get();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutFromTheMenuEndsOnSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.logout);
        assertBackAtSignIn();
    }

    @Test
    public void aRefusedSignatureLogsOutAndTheNextSignInSignsAfresh() throws Exception {
        AccountManager am = AccountManager.get(app);
        // Replaces the stored token with one the server refuses; the next item request must then
        // fail with AuthorizationException and sign the user out.
        am.setAuthToken(am.getAccountsByType(TYPE)[0], "Full access", "revoked-secret");
        HitTrackingService.invalidate();
        assertThrows(AuthorizationException.class, () -> ItemService.getItems(app, null));
        assertBackAtSignIn();

        // Second round: after a new sign-in a request succeeds, then the token is refused again,
        // and this time the refusal during SplashActivity's start must also end on sign-in.
        Intent next = TestSupport.signIn();
        ItemService.getItems(app, null);
        am.setAuthToken(am.getAccountsByType(TYPE)[0], "Full access", "revoked-secret");
        HitTrackingService.invalidate();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // SplashActivity works in the background, so the test waits until it finishes.
        TestSupport.waitUntil(splash::isFinishing);
        assertBackAtSignIn();
    }

    @Test
    public void aCrashReachesAcraWithTheUserAndItsDialog() {
        // The next start of the app finds the signed-in account.
        app.onCreate();
        // After onCreate, ACRA's reporter is the default uncaught-exception handler, and the user
        // id, company id and server URL are attached as custom data.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporterImpl);
        assertEquals(TrackingServer.USER_ID, ACRA.getErrorReporter().getCustomData("userId"));
        assertEquals(TrackingServer.COMPANY_ID, ACRA.getErrorReporter().getCustomData("currentCompanyId"));
        assertEquals("https://service.example", ACRA.getErrorReporter().getCustomData("serverUrl"));

        // The report runs in the background, so the test waits until the dialog activity has been
        // started.
        ACRA.getErrorReporter().handleException(new IllegalStateException("crash on the main thread"));
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialog.class, dialog).setup();
        // The dialog must show the app's own crash text and title.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(shown.getWindow().getDecorView()).contains(app.getString(R.string.crash_dialog_text)));
        assertEquals(app.getString(R.string.crash_hit_mobile_dialog_title), shadowOf(shown).getTitle().toString());
    }
}
