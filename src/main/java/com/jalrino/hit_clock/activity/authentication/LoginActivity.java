/*
 * Sign-in screen: login (with the login history offered as completions), password and a sign-in
 * button. Sign-in runs off the main thread through the tracking server. On success the account is
 * added with its token and user data, the user is stored in the preferences and the login in the
 * history, and SplashActivity continues the start. When the account authenticator opened this
 * screen, its response gets the new account.
 */
package com.jalrino.hit_clock.activity.authentication;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalrino.hit_clock.BaseApplication;
import com.jalrino.hit_clock.Config;
import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.activity.SplashActivity;
import com.jalrino.hit_clock.adapter.LoginHistoryAdapter;
import com.jalrino.hit_clock.authentication.AccountGeneral;
import com.jalrino.hit_clock.model.Company;
import com.jalrino.hit_clock.model.UserLogged;
import com.jalrino.hit_clock.model.exception.BadLoginException;
import com.jalrino.hit_clock.network.executor.RequestExecutor;
import com.jalrino.hit_clock.utils.AccountUtils;
import com.jalrino.hit_clock.utils.LoginHistoryUtils;
import com.jalrino.hit_clock.utils.PrefUtils;

public class LoginActivity extends AppCompatActivity {

    private AutoCompleteTextView loginView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        loginView = (AutoCompleteTextView) findViewById(R.id.login);
        loginView.setAdapter(new LoginHistoryAdapter(this));
        // With a threshold of 1, the history completions appear from the first typed character
        // instead of the widget's default of two.
        loginView.setThreshold(1);
        passwordView = (EditText) findViewById(R.id.password);
        Button signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(v -> attemptLogin());
    }

    /**
     * An empty field gets an error and nothing is sent.
     */
    private void attemptLogin() {
        // The login is trimmed but the password is sent as typed, so " bob " signs in as "bob",
        // and "bob" also becomes the account name.
        final String login = loginView.getText().toString().trim();
        final String password = passwordView.getText().toString();
        // Both errors are cleared first so that an older message does not stay. Only the first
        // empty field gets an error, because each check returns.
        loginView.setError(null);
        passwordView.setError(null);
        if (TextUtils.isEmpty(login)) {
            loginView.setError(getString(R.string.error_field_required));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_field_required));
            return;
        }

        // A device id passed by the caller wins over the app's Android id. The same value is used
        // for sign-in and stored in finishLogin.
        String extraDeviceId = getIntent().getStringExtra(AccountGeneral.USERDATA_DEVICE_ID);
        final String deviceId = extraDeviceId != null ? extraDeviceId : BaseApplication.getInstance().getAndroidId();

        // The result is typed Object so the background step can return either the UserLogged or
        // the caught exception, and onPostExecute tells them apart by type.
        new RequestExecutor<Object>() {
            @Override
            protected Object doInBackgroundImpl(Bundle... params) {
                try {
                    return AccountGeneral.sServerAuthenticate.userSignIn(getContext(), login, password, deviceId);
                } catch (Exception e) {
                    // The exception is returned instead of thrown, so onPostExecute can choose the
                    // message on the main thread.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // There are three outcomes. A UserLogged finishes the login; a BadLoginException
                // shows the server's userMessage under the password; anything else, including
                // other exceptions or a null result, shows the generic sign-in error.
                if (result instanceof UserLogged) {
                    finishLogin((UserLogged) result, login, password, deviceId);
                } else if (result instanceof BadLoginException) {
                    passwordView.setError(((BadLoginException) result).restError.userMessage);
                } else {
                    passwordView.setError(getString(R.string.error_sign_in));
                }
            }
        }.execute();
    }

    private void finishLogin(UserLogged userLogged, String login, String password, String deviceId) {
        AccountManager accountManager = AccountManager.get(this);
        Account account = new Account(login, AccountGeneral.ACCOUNT_TYPE);
        // addAccountExplicitly returns false when an account with this login already exists; then
        // only its password is updated and the existing account is kept.
        if (!accountManager.addAccountExplicitly(account, password, null)) {
            accountManager.setPassword(account, password);
        }
        // The user's consumerSecret is stored as the full-access token and is also the token given
        // back to the authenticator response below.
        String authToken = userLogged.user.consumerSecret;
        accountManager.setAuthToken(account, AccountGeneral.AUTHTOKEN_TYPE_FULL_ACCESS, authToken);
        accountManager.setUserData(account, AccountGeneral.USERDATA_USER_CONSUMER_KEY, userLogged.user.consumerKey);

        // Only the first company of the result is used, so get(0) needs at least one company to be
        // listed.
        Company company = userLogged.companies.get(0);
        accountManager.setUserData(account, AccountGeneral.USERDATA_COMPANY_NAME, company.name);
        AccountUtils.setUserId(this, userLogged.user.id);
        AccountUtils.setUserMail(this, userLogged.user.mail);
        AccountUtils.setCompanyId(this, company.id);
        AccountUtils.setStaffId(this, company.staffId);
        AccountUtils.setDeviceId(this, deviceId);
        // The server URL comes from the caller's extra when one was given; otherwise
        // Config.SRV_URL is used.
        String srvUrl = getIntent().getStringExtra(AccountGeneral.USERDATA_SRV_URL);
        AccountUtils.setServerUrl(this, srvUrl != null ? srvUrl : Config.SRV_URL);
        // A status is written only when the server sent one; a null status leaves the stored value
        // as it was.
        if (userLogged.user.status != null) {
            AccountUtils.setUserStatus(this, userLogged.user.status);
        }

        PrefUtils.setConnectedUser(this, userLogged);
        PrefUtils.setDeviceId(this, deviceId);
        LoginHistoryUtils.add(this, login);

        // The response exists only when the account authenticator started this screen, and
        // onResult completes that request with the account's name, type and token.
        AccountAuthenticatorResponse response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            response.onResult(result);
        }

        // Going back through SplashActivity loads the company settings for the new account before
        // the main screen opens.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
