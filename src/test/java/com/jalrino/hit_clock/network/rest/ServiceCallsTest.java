/*
 * Runs the app's REST service wrappers against a local TrackingServer and checks login, account
 * and settings reads, item calls, tracker messages, and how HTTP error codes become typed
 * exceptions. The server is started once for the whole class and kept in a static field, so every
 * test talks to that one instance. Each test after the first signs in through TestSupport.signIn
 * before calling any service. Every service call takes the Robolectric application as its context.
 */
package com.jalrino.hit_clock.network.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_clock.authentication.HitClockServer;
import com.jalrino.hit_clock.model.Item;
import com.jalrino.hit_clock.model.Staff;
import com.jalrino.hit_clock.model.User;
import com.jalrino.hit_clock.model.UserLogged;
import com.jalrino.hit_clock.model.exception.BadLoginException;
import com.jalrino.hit_clock.model.setting.BooleanSetting;
import com.jalrino.hit_clock.model.setting.CalendarSetting;
import com.jalrino.hit_clock.model.setting.IntegerSetting;
import com.jalrino.hit_clock.model.setting.Setting;
import com.jalrino.hit_clock.model.setting.StringSetting;
import com.jalrino.hit_clock.network.rest.authentification.AccountService;
import com.jalrino.hit_clock.network.rest.authentification.AuthentificationService;
import com.jalrino.hit_clock.network.rest.exception.AuthorizationException;
import com.jalrino.hit_clock.network.rest.exception.BadRequestException;
import com.jalrino.hit_clock.network.rest.exception.NotFoundException;
import com.jalrino.hit_clock.network.rest.exception.RestException;
import com.jalrino.hit_clock.network.rest.exception.ServerException;
import com.jalrino.hit_clock.network.rest.item.ItemService;
import com.jalrino.hit_clock.network.rest.tracker.TrackerService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {
    /**
     * Started once before any test; itemsAndTrackerMessages reads the tracker messages the server
     * has recorded through this reference.
     */
    private static TrackingServer server;

    /**
     * JUnit runs this once for the class, before any test method.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TrackingServer.start();
    }

    /**
     * Needs no prior sign-in. It logs in with the server's known credentials, then checks that a
     * wrong password surfaces as BadLoginException, and that a password-reset request answers HTTP
     * 200.
     */
    @Test
    public void loginAndForgottenPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned UserLogged must hold the user with a consumer secret and, as its first
        // company, the server's company with this user's staff record embedded.
        UserLogged logged = AuthentificationService.login(app, TrackingServer.LOGIN, TrackingServer.PASSWORD, "dev-1");
        assertEquals(TrackingServer.USER_ID, logged.user.id);
        assertNotNull(logged.user.consumerSecret);
        assertEquals(TrackingServer.COMPANY_ID, logged.companies.get(0).id);
        assertEquals(TrackingServer.STAFF_ID, logged.companies.get(0).staffId);
        assertEquals("Doe", logged.companies.get(0).staff.lastName);

        // The wrong password goes through HitClockServer.userSignIn rather than
        // AuthentificationService.login. That path must turn the rejection into BadLoginException
        // with the server's restError attached, whose userMessage ends with the login.
        BadLoginException bad = assertThrows(BadLoginException.class,
                () -> new HitClockServer().userSignIn(app, TrackingServer.LOGIN, "wrong", "dev-1"));
        assertEquals("Wrong login or password for " + TrackingServer.LOGIN, bad.restError.userMessage);

        assertEquals(200, AuthentificationService.forgetPassword(app, TrackingServer.LOGIN).getStatus());
    }

    /**
     * The company settings list is order-sensitive here. Index 0 must arrive as a BooleanSetting
     * holding true, 2 as an IntegerSetting holding 60, 3 as a StringSetting and 4 as a
     * CalendarSetting in 2020. The service must therefore keep the server's order and map each
     * entry to its typed class; index 1 is not checked.
     */
    @Test
    public void accountAndSettingsOfTheSignedInUser() throws Exception {
        TestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();

        // The id must be the signed-in user's own. serverErrorsMapToTheirExceptions shows that any
        // other id gives AuthorizationException.
        User user = AccountService.getAccount(app, TrackingServer.USER_ID, null);
        assertEquals(TrackingServer.LOGIN, user.mail);

        List<Setting> settings = AccountService.loadCompanySettings(app, TrackingServer.COMPANY_ID, "clock.");
        assertEquals(5, settings.size());
        assertTrue(settings.get(0) instanceof BooleanSetting);
        assertEquals(Boolean.TRUE, settings.get(0).getValue());
        assertEquals(60, ((IntegerSetting) settings.get(2)).getValue().intValue());
        assertEquals("Main depot", ((StringSetting) settings.get(3)).getValue());
        assertEquals(2020, ((CalendarSetting) settings.get(4)).getValue().get(Calendar.YEAR));

        List<Setting> userSettings = AccountService.loadUserSettings(app, TrackingServer.USER_ID, TrackingServer.COMPANY_ID);
        assertEquals("user.locale", userSettings.get(0).name);
        assertEquals("en", userSettings.get(0).getValue());
    }

    /**
     * Covers both getItems overloads, an add-then-update round trip, and a tracker message
     * reaching the server.
     */
    @Test
    public void itemsAndTrackerMessages() throws Exception {
        TestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();

        // The lookup by tracker code T-12 returns the single pre-existing item with a null name,
        // so callers of this overload must not assume the name is filled in.
        List<Item> byTracker = ItemService.getItems(app, "T-12");
        assertEquals(1, byTracker.size());
        assertEquals("i-1", byTracker.get(0).id);
        assertEquals(null, byTracker.get(0).name);

        Staff staff = new Staff();
        staff.id = TrackingServer.STAFF_ID;
        // Only the staff id is set on the Staff passed as owner.
        Item added = ItemService.addItem(app, "Van 13", "T-13", staff);
        assertEquals("Van 13", added.name);
        added.name = "Van 13b";
        assertEquals("Van 13b", ItemService.updateItem(app, added.id, added).name);
        // Reading the name back through the other overload (staff id, a flag, the field list
        // "id,name", tracker code) shows the update reached the server, not only updateItem's
        // reply.
        assertEquals("Van 13b", ItemService.getItems(app, TrackingServer.STAFF_ID, true, "id,name", "T-13").get(0).name);

        // The server records each message as the tracker id, a space, then the body. That is why
        // the expected entry below reads "dev-1 dev-1 3 ...".
        assertTrue(TrackerService.sendMessage(app, "dev-1", "dev-1 3 20200105140309").sent);
        assertTrue(server.trackerMessages().contains("dev-1 dev-1 3 20200105140309"));
    }

    /**
     * The first three exceptions come from real calls to the server. The 500 and 409 cases are fed
     * straight into HitTrackingErrorHandler as hand-built RetrofitErrors, so they need no server
     * route: 500 must map to ServerException, while 409 stays a plain RestException that keeps its
     * HTTP code.
     */
    @Test
    public void serverErrorsMapToTheirExceptions() throws Exception {
        TestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();

        // A null name with no staff is rejected as a bad request.
        assertThrows(BadRequestException.class, () -> ItemService.addItem(app, null, "T-14", null));
        assertThrows(AuthorizationException.class, () -> AccountService.getAccount(app, "someone-else", null));
        // The exception is kept because its cause, the original RetrofitError, is replayed into
        // RestCallback below.
        NotFoundException notFound = assertThrows(NotFoundException.class, () -> ItemService.updateItem(app, "i-404", new Item("x")));
        String url = "https://maps.api-host.example/api/x";
        // The local variable named server shadows the static field inside this method.
        Throwable server = new HitTrackingErrorHandler(app).handleError(RetrofitError.httpError(url,
                new Response(url, 500, "Internal", Collections.emptyList(), null), null, null));
        assertTrue(server instanceof ServerException);
        Throwable other = new HitTrackingErrorHandler(app).handleError(RetrofitError.httpError(url,
                new Response(url, 409, "Conflict", Collections.emptyList(), null), null, null));
        assertEquals(RestException.class, other.getClass());
        assertEquals(409, ((RestException) other).getHTTPCode());

        // A real started activity gives RestCallback.failure a context for its toast.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RestCallback<Object>(activity) {
        }.failure((RetrofitError) notFound.getCause());
        // For a 404 the callback shows the generic server-error text with the code, and the
        // activity is left running rather than finished.
        assertEquals("Server error: HTTP error (404)", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
