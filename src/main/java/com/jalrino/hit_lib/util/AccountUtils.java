package com.jalrino.hit_lib.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import java.io.IOException;

/**
 * The app's account in the AccountManager: its type and auth-token type are given once by init,
 * when the application starts.
 */
public class AccountUtils {

    private static String accountType;
    private static String authTokenType;

    public static void init(String type, String name, String tokenType) {
        accountType = type;
        authTokenType = tokenType;
    }

    public static AccountManager getAccountManager(Context context) {
        return AccountManager.get(context);
    }

    /**
     * The first account of the app's type, or null when there is none.
     */
    public static Account getAccount(Context context) {
        Account[] accounts = getAccountManager(context).getAccountsByType(accountType);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Blocks until the authenticator gives the token, so it must not run on the main thread.
     */
    public static String getBlockingAuthToken(Context context) throws OperationCanceledException, AuthenticatorException, IOException {
        return getAccountManager(context).blockingGetAuthToken(getAccount(context), authTokenType, true);
    }

    /**
     * Removes the app's account, if any, without waiting on the authenticator.
     */
    public static void removeAccount(Context context) {
        Account account = getAccount(context);
        if (account != null) {
            getAccountManager(context).removeAccountExplicitly(account);
        }
    }
}
