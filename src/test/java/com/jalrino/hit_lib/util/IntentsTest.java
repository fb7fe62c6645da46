/*
 * Robolectric tests of IntentUtils and DocumentUtils.takePhoto. Intents that are started are read
 * back from the shadow application through next(), broadcasts are read from its broadcast list,
 * and methods that only build an intent are checked on their return value. A second test makes the
 * shadow refuse unresolved intents, to check the toast each helper shows when no app can handle
 * the intent. The photo test registers a FileProvider by hand so that takePhoto can build a
 * content URI for the camera intent.
 */
package com.jalrino.hit_lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.activity.DrawingActivity;
import com.jalrino.hit_lib.activity.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    /**
     * Authority under which the photo test registers its FileProvider.
     */
    private static final String FILES = "com.example.caller.files";

    /**
     * Pops the next recorded started-activity intent, or null when there is none. Each call
     * consumes one intent, so tests call it right after each start.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void intentsToOtherAppsCarryTheirActionsAndExtras() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(app);
        // This helper only returns the scan intent; nothing is started.
        assertEquals("com.google.zxing.client.android.SCAN", IntentUtils.requestBarecodeScan().getAction());

        IntentUtils.openPlayStore(app, "la.droid.qr");
        assertEquals("https://play.google.com/store/apps/details?id=la.droid.qr", next().getDataString());
        IntentUtils.sendMail(app, "help@company.example", "Crash", "Details");
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@company.example", mail.getDataString());
        assertEquals("Crash", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Details", mail.getStringExtra(Intent.EXTRA_TEXT));
        // With an empty address no activity is started, so next() finds nothing.
        IntentUtils.sendMail(app, "", "Crash", "Details");
        assertNull(next());
        IntentUtils.dial(view, "+3225551234");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+3225551234", dial.getDataString());
        IntentUtils.openBrowser(view, "www.company.example");
        assertEquals("http://www.company.example", next().getDataString());
        IntentUtils.openMap(app, "geo:50.85,4.35");
        assertEquals("geo:50.85,4.35", next().getDataString());
        IntentUtils.openFolder(app, "content://com.example.documents/tree/1");
        // The folder intent is checked by its MIME type rather than its data.
        assertEquals("vnd.android.document/directory", next().getType());

        // This intent is built and returned, not started.
        Intent details = IntentUtils.applicationDetails("com.jalrino.hit_clock");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.jalrino.hit_clock", details.getDataString());
        // The restart intent targets the SplashActivity class of the hit_clock package.
        assertEquals("com.jalrino.hit_clock.activity.SplashActivity", IntentUtils.restartApp(app).getComponent().getClassName());

        IntentUtils.requestTracking(app, true);
        IntentUtils.requestTrackingStatus(app);
        // Broadcasts are listed in send order: the tracking request with status true first, then
        // the status query.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.jalrino.hit_tracking.tracking", broadcasts.get(0).getAction());
        assertTrue(broadcasts.get(0).getBooleanExtra("status", false));
        assertEquals("com.jalrino.hit_tracking.tracking.status", broadcasts.get(1).getAction());

        Calendar taken = Calendar.getInstance();
        Intent viewer = IntentUtils.imageViewerActivity(app, "/photo.jpg", "Pallet", taken);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("/photo.jpg", viewer.getStringExtra("path"));
        assertEquals(taken, viewer.getSerializableExtra("creationDate"));
        // The drawable overload puts the resource id under drawable. The default of 0 lets a
        // missing extra fail the check.
        assertEquals(R.drawable.ic_filter, IntentUtils.imageViewerActivity(app, R.drawable.ic_filter, "Filter").getIntExtra("drawable", 0));
        Intent drawing = IntentUtils.drawingViewerActivity(app, "Sign", "/sign.png", null, true);
        assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
        assertTrue(drawing.getBooleanExtra("trim", false));
    }

    @Test
    public void withoutAnAppToOpenThemTheUserIsTold() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // nothing resolves, which drives each helper into its no-app branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentUtils.sendMail(app, "help@company.example", "Crash", "Details");
        assertEquals(app.getString(R.string.no_mail_app), ShadowToast.getTextOfLatestToast());
        IntentUtils.openMap(app, "geo:50.85,4.35");
        assertEquals(app.getString(R.string.no_map_app), ShadowToast.getTextOfLatestToast());
        IntentUtils.openPlayStore(app, "la.droid.qr");
        assertEquals(app.getString(R.string.open_store_error), ShadowToast.getTextOfLatestToast());
        IntentUtils.openFolder(app, "content://com.example.documents/tree/1");
        // Opening the folder leads to no started activity here.
        assertNull(next());
    }

    @Test
    public void aPhotoIsTakenIntoTheCallersFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers a FileProvider under FILES with photo_paths as its path configuration, so
        // files under the app's files directory can be turned into content URIs.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = FILES;
        provider.name = FileProvider.class.getName();
        provider.packageName = app.getPackageName();
        provider.applicationInfo = app.getApplicationInfo();
        provider.grantUriPermissions = true;
        provider.metaData = new Bundle();
        // FileProvider reads its path configuration from this meta-data key.
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.photo_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File folder = new File(app.getFilesDir(), "photos");
        // takePhoto returns the file name, creates the folder, launches the camera for a result
        // and locks the activity to portrait.
        assertEquals("p1.jpg", DocumentUtils.takePhoto(activity, FILES, folder.getPath(), "p1.jpg"));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output URI is the authority followed by the photo_paths mapping of photos/p1.jpg.
        assertEquals("content://" + FILES + "/files/photos/p1.jpg", camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        assertTrue(folder.isDirectory());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // With an unknown authority the name is still returned, but the orientation goes back to
        // unspecified on the same activity.
        assertEquals("p2.jpg", DocumentUtils.takePhoto(activity, "no.such.provider", folder.getPath(), "p2.jpg"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // An empty folder path gives null instead of a file name.
        assertNull(DocumentUtils.takePhoto(activity, FILES, "", "p3.jpg"));
    }
}
