/*
 * One test walks the account authenticator through adding an account and fetching tokens. Binding
 * the service must yield a binder. addAccount answers with an intent to the sign-in screen flagged
 * as adding an account. After a sign-in, getAuthToken returns the stored token together with the
 * consumer key and device id. Once the token is invalidated, getAuthToken gets a token again from
 * the stored password, or answers with a sign-in intent when that password is stale. A token type
 * other than full access is refused with an error message.
 */
package com.jalrino.hit_clock.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_clock.activity.authentication.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackingserver.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class HitClockAuthenticatorTest {

    @Test
    public void addAccountOpensSignInAndTokensComeFromTheAccountOrANewSignIn() throws Exception {
        // No class-level setup starts the server here, so the test starts it itself before the
        // sign-ins below need it.
        TrackingServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A non-null binder from onBind shows the service exposes the authenticator to the system.
        assertNotNull(Robolectric.buildService(HitClockAuthenticatorService.class).create().get().onBind(new Intent()));
        HitClockAuthenticator authenticator = new HitClockAuthenticator(app);

        Intent signIn = authenticator.addAccount(null, AccountGeneral.ACCOUNT_TYPE, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(true, signIn.getBooleanExtra("IS_ADDING_ACCOUNT", false));

        // The sign-in creates the account that getAuthToken works on below.
        TestSupport.signIn();
        AccountManager am = AccountManager.get(app);
        Account account = am.getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0];
        String token = am.peekAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS);
        Bundle stored = authenticator.getAuthToken(null, account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null);
        assertEquals(token, stored.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals("key-" + TrackingServer.USER_ID, stored.getString(AccountGeneral.USERDATA_USER_CONSUMER_KEY));
        assertEquals(TestSupport.DEVICE_ID, stored.getString(AccountGeneral.USERDATA_DEVICE_ID));

        // After invalidation no cached token is left, so the authenticator signs in again with the
        // stored password; the server hands back the same token value, as the assert shows.
        am.invalidateAuthToken(AccountGeneral.ACCOUNT_TYPE, token);
        Bundle renewed = authenticator.getAuthToken(null, account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null);
        assertEquals(token, renewed.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals("key-" + TrackingServer.USER_ID, renewed.getString(AccountGeneral.USERDATA_USER_CONSUMER_KEY));

        // The stored password is replaced by a wrong one before invalidating, so renewal fails and
        // the authenticator returns a sign-in intent instead of a token.
        am.setPassword(account, "stale-password");
        am.invalidateAuthToken(AccountGeneral.ACCOUNT_TYPE, token);
        Intent again = authenticator.getAuthToken(null, account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // Signing in again overwrites the stale password with the correct one.
        TestSupport.signIn();
        assertEquals(TrackingServer.PASSWORD, am.getPassword(account));

        assertEquals("invalid authTokenType", authenticator.getAuthToken(null, account, "other", null).getString(AccountManager.KEY_ERROR_MESSAGE));
    }
}
