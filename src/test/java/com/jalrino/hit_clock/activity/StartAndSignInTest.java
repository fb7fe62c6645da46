/*
 * Robolectric tests that drive the splash and sign-in screens against a local tracking server
 * started once for the whole class. With no account stored, the splash screen hands off to
 * sign-in. An empty or wrong password is refused and stores nothing. A good sign-in stores account
 * data, preferences and login history, and the next splash start loads settings and opens the main
 * screen. The third test reuses the Intent that TestSupport.signIn returns to start the splash as
 * it would start after a real sign-in.
 */
package com.jalrino.hit_clock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_clock.activity.authentication.LoginActivity;
import com.jalrino.hit_clock.utils.LoginHistoryUtils;
import com.jalrino.hit_clock.utils.PrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    /**
     * The server is started once before any test of this class, because the sign-in tests send
     * their requests to it; JUnit requires this method to be static.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TrackingServer.start();
    }

    @Test
    public void withoutAnAccountTheStartOpensSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started activities on the shadow instead of launching them, and
        // getNextStartedActivity pops the earliest recorded start.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyFieldsAndABadLoginAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // The empty-password check is local, so the error is already set when signIn returns and
        // no wait is needed.
        LoginActivity empty = TestSupport.signIn("");
        EditText password = empty.findViewById(R.id.password);
        assertEquals(app.getString(R.string.error_field_required), password.getError().toString());
        // A null next activity shows the refused sign-in did not navigate anywhere.
        assertNull(shadowOf(empty).getNextStartedActivity());

        LoginActivity bad = TestSupport.signIn("not-the-password");
        EditText badPassword = bad.findViewById(R.id.password);
        // The wrong-password error is set only after the server answers, so the field is polled
        // until it carries an error.
        TestSupport.waitUntil(() -> badPassword.getError() != null);
        assertEquals("Wrong login or password for " + TrackingServer.LOGIN, badPassword.getError().toString());
        // The account type must match the one the app registers, or this count of zero would prove
        // nothing.
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.jalrino.hit_clock.auth.prod.release").length);
    }

    @Test
    public void signInStoresTheAccountAndTheStartLoadsTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned Intent is kept so the splash can be started with it further down.
        Intent next = TestSupport.signIn();

        AccountManager am = AccountManager.get(app);
        Account account = am.getAccountsByType("com.jalrino.hit_clock.auth.prod.release")[0];
        assertEquals(TrackingServer.LOGIN, account.name);
        assertEquals(TrackingServer.PASSWORD, am.getPassword(account));
        assertEquals(TrackingServer.USER_ID, am.getUserData(account, "userId"));
        assertEquals(TrackingServer.COMPANY_ID, am.getUserData(account, "companyId"));
        assertEquals("Acme Logistics", am.getUserData(account, "companyName"));
        assertEquals(TrackingServer.STAFF_ID, am.getUserData(account, "staffId"));
        assertEquals("key-" + TrackingServer.USER_ID, am.getUserData(account, "consumerKey"));
        assertEquals("https://service.example", am.getUserData(account, "srvUrl"));
        assertEquals("1", am.getUserData(account, "userStatus"));
        assertEquals(TestSupport.DEVICE_ID, am.getUserData(account, "deviceId"));
        assertEquals(TestSupport.DEVICE_ID, PrefUtils.getDeviceId(app));
        // Only the token's length is checked here, not its value.
        assertEquals(36, am.peekAuthToken(account, "Full access").length());
        assertEquals("Doe Jane", PrefUtils.getUserName(app));
        // One successful sign-in leaves exactly one entry in the login history.
        assertEquals(List.of(TrackingServer.LOGIN), LoginHistoryUtils.readValues(app));

        // A fresh sign-in screen offers the saved login as its first autocomplete suggestion.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AutoCompleteTextView login = again.findViewById(R.id.login);
        assertEquals(TrackingServer.LOGIN, login.getAdapter().getItem(0));

        // Both settings start false, so the later asserts prove that the splash loaded them.
        assertTrue(!PrefUtils.isLocationMandatory(app) && !PrefUtils.isCommentEnabled(app));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // The settings load is asynchronous, so the test waits until the splash finishes before
        // checking where it went.
        TestSupport.waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefUtils.isLocationMandatory(app));
        assertTrue(PrefUtils.isCommentEnabled(app));
        assertTrue(PrefUtils.getLoadSettingsRefreshDate(app) != null);
    }
}
