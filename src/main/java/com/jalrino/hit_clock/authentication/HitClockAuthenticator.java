/*
 * Connects the platform AccountManager to the app's login flow. Requests to add an account, and
 * token requests that cannot be met, are answered with an intent for LoginActivity that carries
 * the caller's response object. Token requests that can be met return the token plus the consumer
 * key, server URL and device id read from the account. Tokens come from the AccountManager cache
 * first, and otherwise from a sign-in through AccountGeneral.sServerAuthenticate using the stored
 * password. Only the full-access token type is accepted.
 */
package com.jalrino.hit_clock.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalrino.hit_clock.activity.authentication.LoginActivity;
import com.jalrino.hit_clock.model.UserLogged;

/**
 * This class is an implementation of AbstractAccountAuthenticator for
 * authenticating accounts in the com.jalrino.hit_clock domain.
 */
class HitClockAuthenticator extends AbstractAccountAuthenticator {
	// Authentication Service context

    private final Context mContext;

    public HitClockAuthenticator(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Does no work itself: AccountManager starts the intent in the returned bundle, and the
     * response travels inside that intent for the login screen to answer.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
			String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {

        final Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("ACCOUNT_TYPE", accountType);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("IS_ADDING_ACCOUNT", true);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
			Account account, Bundle options) throws NetworkErrorException {
		return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // Extract the username and password from the Account Manager, and ask
        // the server for an appropriate AuthToken.
        if (!authTokenType.equals(AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS)) {
            // Any token type other than full access is refused here, before the account store is
            // read.
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        String authToken = null;
        String consumerKey = null;
        String srvUrl = null;
        String deviceId = null;
        final AccountManager am = AccountManager.get(mContext);

        // A cached token skips the network call; the consumer key, server URL and device id come
        // from the account either way.
        authToken = am.peekAuthToken(account, authTokenType);
        consumerKey = am.getUserData(account, AccountGeneral.USERDATA_USER_CONSUMER_KEY);
        srvUrl = am.getUserData(account, AccountGeneral.USERDATA_SRV_URL);
        deviceId = am.getUserData(account, AccountGeneral.USERDATA_DEVICE_ID);

        // A network sign-in happens only when there is no cached token. It uses the account name
        // as the mail and the stored password as the app key; with no stored password the method
        // goes straight to the login intent.
        if (TextUtils.isEmpty(authToken)) {
            final String password = am.getPassword(account);
            if (password != null) {
                try {
                    // Any exception, including a rejected login, is printed and swallowed, so
                    // authToken stays empty and the method falls through to the login intent.
                    UserLogged userLogged = AccountGeneral.sServerAuthenticate.userSignIn(mContext, account.name, password, deviceId);

                    if(userLogged != null){
                        // On success the consumer secret serves as the auth token, and the freshly
                        // returned consumer key replaces the stored one; the server URL and device
                        // id keep their stored values.
                        authToken = userLogged.user.consumerSecret;
                        consumerKey = userLogged.user.consumerKey;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A token from either source ends the request here with a direct result, and no screen is
        // shown.
        if (!TextUtils.isEmpty(authToken)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            result.putString(AccountGeneral.USERDATA_USER_CONSUMER_KEY, consumerKey);
            result.putString(AccountGeneral.USERDATA_SRV_URL, srvUrl);
            result.putString(AccountGeneral.USERDATA_DEVICE_ID, deviceId);
            return result;
        }

        // Server URL and device id are passed on so the login screen can reuse them.
        final Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("ACCOUNT_TYPE", account.type);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra(AccountGeneral.USERDATA_SRV_URL, srvUrl);
        intent.putExtra(AccountGeneral.USERDATA_DEVICE_ID, deviceId);

        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // For example, "Full access" maps to the full label, while "Read" would come back as "Read
        // (Label)".
        if (AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS.equals(authTokenType))
            return AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS_LABEL;
        else
            return authTokenType + " (Label)";
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        final Bundle result = new Bundle();
        // No feature is reported as supported, whatever list is asked about.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
