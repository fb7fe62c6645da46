package com.jalrino.hit_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.jalrino.hit_clock.activity.SplashActivity;
import com.jalrino.hit_clock.activity.authentication.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/** What the tests share: waiting for background work, and signing in as a user does. */
public final class TestSupport {
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    private TestSupport() {
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (background tasks post
     * their results there).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the stand-in server's user into the sign-in screen and waits for the start to go on. */
    public static LoginActivity signIn(String password) {
        // A device has an Android id, which the app sends as its device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login)).setText(TrackingServer.LOGIN);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    /** Signs in with the right password; returns the intent that continues the start. */
    public static Intent signIn() {
        LoginActivity login = signIn(TrackingServer.PASSWORD);
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }
}
