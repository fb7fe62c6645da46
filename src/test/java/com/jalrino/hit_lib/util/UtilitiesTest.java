/*
 * Robolectric tests of the util classes, the account-backed User model and AddressTitle labels.
 * Each test first puts state into a shadow or into real framework storage, such as accounts,
 * location providers, granted permissions, a properties file or the default time zone, and then
 * checks what the helpers return or show. The snackbar test depends on call order: each snackbar
 * is shown and the looper drained before the snackbar is searched for and its action clicked, and
 * the sync state is checked after every step.
 */
package com.jalrino.hit_lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.model.User;
import com.jalrino.hit_lib.model.UserFeature;
import com.jalrino.hit_lib.model.schema.AddressTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Sync authority used with the account added in the tests. AccountUtils.getAccount has to find
     * that account for the sync calls to act on it.
     */
    private static final String AUTHORITY = "com.jalrino.hit_clock.provider.prod.release";

    /**
     * Builds a local-time calendar with seconds and milliseconds cleared; month is zero-based.
     */
    private static Calendar day(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    @Test
    public void datesFormatParseRangeAndCompare() {
        Calendar march5 = day(2024, Calendar.MARCH, 5, 7, 8);
        // Dates format as day/month/year; the datetime form adds three spaces and then HH:mm. The
        // REST path form is year-month-day.
        assertEquals("05/03/2024", DateUtils.formatToDate(march5));
        assertEquals("05/03/2024   07:08", DateUtils.formatToDatetime(march5));
        assertEquals("2024-03-05", DateUtils.formatToDateRestPath(march5));
        Calendar parsed = DateUtils.stringToCalendarIso("2024-03-05T07:08:00Z");
        assertTrue(DateUtils.equals(march5, parsed));
        assertFalse(DateUtils.equals(march5, day(2024, Calendar.MARCH, 6, 7, 8)));
        // DateUtils.equals treats two nulls as equal and a single null on either side as unequal.
        assertTrue(DateUtils.equals(null, null));
        assertFalse(DateUtils.equals(null, march5));
        assertFalse(DateUtils.equals(march5, null));
        // The Z marks UTC whatever the device zone.
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so the old one is saved first and put back after the
        // check.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Brussels"));
        assertEquals("2024-03-05T07:08:00Z", DateUtils.formatToDateIso(DateUtils.stringToCalendarIso("2024-03-05T07:08:00Z")));
        TimeZone.setDefault(zone);

        // The array holds the first and last days of the month, so March gives 1 and 31.
        Calendar[] month = DateUtils.getMonthFirstAndLastDays(march5);
        assertEquals(1, month[0].get(Calendar.DAY_OF_MONTH));
        assertEquals(31, month[1].get(Calendar.DAY_OF_MONTH));
        // The range includes both ends: Monday 4 to Sunday 10 gives 7 days. getWeekIndex numbers
        // Monday 0 through Sunday 6.
        List<Calendar> week = DateUtils.getCalendarRange(day(2024, Calendar.MARCH, 4, 0, 0), day(2024, Calendar.MARCH, 10, 0, 0));
        assertEquals(7, week.size());
        assertEquals(0, (int) DateUtils.getWeekIndex(week.get(0)));
        assertEquals(6, (int) DateUtils.getWeekIndex(week.get(6)));
        assertEquals(6, DateUtils.addDays(march5, 1, true).get(Calendar.DAY_OF_MONTH));
        // Calling addDays with true left march5 at day 5, so the 6 came from a separate calendar.
        assertEquals(5, march5.get(Calendar.DAY_OF_MONTH));
        // A zero timestamp yields null, while 1000 yields a calendar at exactly 1000 ms.
        assertNull(DateUtils.fromTimestamp(0L));
        assertEquals(1_000L, DateUtils.fromTimestamp(1_000L).getTimeInMillis());
    }

    @Test
    public void stringsAndNumbers() {
        // Bare \n becomes \r\n and an existing \r\n is kept, so "\n\n" turns into two CRLFs. A
        // lone "\n" input comes back unchanged.
        assertEquals("a\r\n\r\nb\r\nc", StringUtils.forceCarriageReturnAndNewLine("a\n\nb\r\nc"));
        assertEquals("\n", StringUtils.forceCarriageReturnAndNewLine("\n"));
        assertEquals("x", StringUtils.coalesce(null, "x"));
        assertTrue(StringUtils.isAValidEmail("jane@company.example"));
        assertFalse(StringUtils.isAValidEmail("jane@"));
        assertEquals("a, b", StringUtils.join(new String[]{"a", "b"}, ", "));

        // roundHours rounds to the nearest quarter hour: 67 min is 7 min past the hour and rounds
        // down to 1.0, while 68 min rounds up to 1.25.
        assertEquals(1.0, NumberUtils.roundHours(67 / 60.0), 0);
        assertEquals(1.25, NumberUtils.roundHours(68 / 60.0), 0);
        assertEquals(1.5, NumberUtils.roundHours(1.5), 0);
        // 2.6751 rounded to two decimals gives 2.68.
        assertEquals(2.68, NumberUtils.round(2.6751, 2), 0);
        // 3725 s is 1 h 2 min 5 s; 1.5 hours is 5400 s.
        assertEquals("01:02:05", ConvertUtils.formatSeconds(3725));
        assertEquals(5400, ConvertUtils.decimalHoursToSeconds(1.5));
    }

    /**
     * Public fields let the shared ObjectMapper write and read this class without accessors.
     */
    public static class Visit {
        public String place;
        public Calendar at;
    }

    @Test
    public void jsonRoundTripAndPropertiesFile() throws Exception {
        Visit visit = new Visit();
        visit.place = "Dock";
        visit.at = day(2024, Calendar.MARCH, 5, 7, 8);
        // The round trip is compared in milliseconds, so the zone set here does not affect the
        // check.
        visit.at.setTimeZone(TimeZone.getTimeZone("UTC"));
        String json = JsonUtils.getObjectMapper().writeValueAsString(visit);
        // An extra unknown field is added before the closing brace, and fromJson must ignore it
        // instead of failing.
        Visit back = (Visit) JsonUtils.fromJson(json.replace("}", ",\"unknown\":1}"), Visit.class);
        assertEquals("Dock", back.place);
        assertEquals(visit.at.getTimeInMillis(), back.at.getTimeInMillis());
        // Malformed JSON makes fromJson return null rather than throw.
        assertNull(JsonUtils.fromJson("{not json", Visit.class));

        Application app = RuntimeEnvironment.getApplication();
        PropertyUtils properties = new PropertyUtils(app, "settings.properties");
        // setProperty returns true once the value is saved, and a new PropertyUtils on the same
        // file reads it back.
        assertTrue(properties.setProperty("sites", "Dock, Gate"));
        assertTrue(properties.setProperty("enabled", "true"));
        PropertyUtils reopened = new PropertyUtils(app, "settings.properties");
        // A comma-separated value is split and trimmed: "Dock, Gate" gives Dock and Gate.
        assertEquals(List.of("Dock", "Gate"), reopened.getPropertyAsList("sites"));
        assertEquals(Boolean.TRUE, reopened.getBooleanProperty("enabled"));
        assertNull(reopened.getProperty("missing"));
        reopened.removeProperty("enabled");
        // A fresh instance no longer sees enabled, so removeProperty wrote the change to the file.
        assertNull(new PropertyUtils(app, "settings.properties").getProperty("enabled"));
        // A removed file leaves the loaded properties as they were.
        app.deleteFile("settings.properties");
        assertEquals(List.of("Dock", "Gate"), reopened.getPropertyAsList("sites"));
    }

    @Test
    public void snackbarsAndToastsTellAndSwitchTheSync() {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.get(app).addAccountExplicitly(new Account("jane", "com.jalrino.hit_clock.auth.prod.release"), "pw", null);
        // getAccount finds the account whose type was just registered.
        Account account = AccountUtils.getAccount(app);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // Master sync starts off, which makes the snackbar offer to turn it on.
        assertFalse(SyncUtils.isMasterSyncEnabled());
        SnackbarUtils.showMasterSyncOffMessage(root, AUTHORITY);
        // Draining the looper lets the snackbar be added to the window before it is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        Snackbar.SnackbarLayout bar = findSnackbar(activity.getWindow().getDecorView());
        assertEquals(app.getString(R.string.master_sync_off), ((android.widget.TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The snackbar action turns master sync on and confirms it with a toast.
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(SyncUtils.isMasterSyncEnabled());
        assertEquals(app.getString(R.string.master_sync_on), ShadowToast.getTextOfLatestToast());
        assertFalse(SyncUtils.isAccountSyncEnabled(app, AUTHORITY));

        SnackbarUtils.showAccountSyncOffMessage(root, AUTHORITY);
        shadowOf(Looper.getMainLooper()).idle();
        findSnackbar(activity.getWindow().getDecorView()).findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(SyncUtils.isAccountSyncEnabled(app, AUTHORITY));
        // Turning account sync on also marks the account as syncable (1) for the authority.
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
        SyncUtils.disableAccountSync(app, AUTHORITY);
        assertFalse(SyncUtils.isAccountSyncEnabled(app, AUTHORITY));

        SyncUtils.requestSync(app, AUTHORITY, null, true);
        // requestSync is recorded as exactly one sync request for the account.
        assertEquals(1, ShadowContentResolver.getStatus(account, AUTHORITY).syncRequests);
        SyncUtils.addPeriodicSync(app, AUTHORITY, 1L);
        // The requested period of 1 is stored as 900 seconds, i.e. 15 minutes.
        assertEquals(15 * 60, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);

        ToastUtils.showNotStaffMemberToast(app);
        assertEquals(app.getString(R.string.staff_id_not_set), ShadowToast.getTextOfLatestToast());
        ToastUtils.refreshingData(app);
        assertEquals(app.getString(R.string.refreshing_data), ShadowToast.getTextOfLatestToast());
        ToastUtils.showTechnicalExceptionToast(app, new IllegalStateException("boom"));
        // Only the prefix is compared because the toast text goes on past the fixed message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.technical_exception_message_2)));
        ToastUtils.showAt(app, "Here", Toast.LENGTH_SHORT, 10, 20);
        // showAt anchors the toast at top-left, so the x and y offsets count from that corner.
        assertEquals(Gravity.TOP | Gravity.LEFT, ShadowToast.getLatestToast().getGravity());
    }

    /**
     * Children are searched last to first, so the most recently added view, which is drawn on top,
     * is found first.
     */
    private static Snackbar.SnackbarLayout findSnackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout) return (Snackbar.SnackbarLayout) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                Snackbar.SnackbarLayout found = findSnackbar(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void locationPermissionsAccountUserAndTitles() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertTrue(LocationUtils.isGpsEnabled(app));
        assertFalse(LocationUtils.isGpsAndNetworkLocationEnabled(app));
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(LocationUtils.isGpsAndNetworkLocationEnabled(app));

        // CAMERA appears twice. The request passes the array through unchanged, duplicate
        // included.
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
        assertFalse(PermissionUtils.hasAllPermissions(app, wanted));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.askAllPermissions(activity, wanted);
        assertEquals(PermissionUtils.REQUEST_MULTI_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(List.of(wanted), List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Granting each permission once is enough, even though CAMERA is listed twice.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionUtils.hasAllPermissions(app, wanted));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.CAMERA));

        AccountManager am = AccountManager.get(app);
        Account account = new Account("jane", "com.jalrino.hit_clock.auth.prod.release");
        am.addAccountExplicitly(account, "pw", null);
        User user = new User();
        user.id = "u-1";
        user.consumerKey = "key";
        user.consumerSecret = "secret";
        user.serverUrl = "https://service.example";
        user.deviceId = "device";
        user.currentCompanyId = "c-1";
        user.currentCompanyIdSqlite = 3L;
        user.currentStaffId = "s-1";
        user.currentStaffIdSqlite = 4L;
        user.currentFeatures = List.of(new UserFeature("clock"), new UserFeature("items"));
        // saveToAccount writes the user's fields to the account, and fillFromAccount reads them
        // back, feature list included.
        user.saveToAccount(am, account);
        User filled = User.fillFromAccount(am, account);
        assertTrue(filled.isCompleted());
        assertEquals("c-1", filled.currentCompanyId);
        assertEquals(4L, (long) filled.currentStaffIdSqlite);
        assertEquals("items", filled.currentFeatures.get(1).module);
        // Saving with currentStaffIdSqlite set to null overwrites the stored value, so the filled
        // user is no longer complete.
        user.currentStaffIdSqlite = null;
        user.saveToAccount(am, account);
        assertFalse(User.fillFromAccount(am, account).isCompleted());

        assertEquals(app.getString(R.string.address_title_m1), new AddressTitle(AddressTitle.ID_MALE_1).getLabelFromId(app));
        assertEquals(app.getString(R.string.address_title_c), new AddressTitle(AddressTitle.ID_COMPANY).getLabelFromId(app));
        // ID_NONE and an unknown id both give an empty label.
        assertEquals("", new AddressTitle(AddressTitle.ID_NONE).getLabelFromId(app));
        assertEquals("", new AddressTitle("?").getLabelFromId(app));
    }
}
