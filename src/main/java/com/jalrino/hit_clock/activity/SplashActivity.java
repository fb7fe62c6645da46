/*
 * Start screen. Without an account of the app's type it opens the sign-in screen. With one, it
 * loads the company settings in the background, stores the two the main screen reads (position
 * required, comment enabled) and the refresh date, then opens the main screen while the account
 * exists. Offline or on a failed call the main screen opens with the settings already stored.
 */
package com.jalrino.hit_clock.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.hit_clock.activity.authentication.LoginActivity;
import com.jalrino.hit_clock.model.setting.Setting;
import com.jalrino.hit_clock.network.executor.RequestExecutor;
import com.jalrino.hit_clock.network.rest.authentification.AccountService;
import com.jalrino.hit_clock.utils.AccountUtils;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.jalrino.hit_lib.util.LogUtils;

import java.util.Calendar;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Company settings of the clock all start with this prefix.
     */
    public static final String SETTINGS_PREFIX = "clock.";
    public static final String SETTING_POSITION_REQUIRED = "clock.positionRequired";
    public static final String SETTING_COMMENT_ENABLED = "clock.commentEnabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (com.jalrino.hit_lib.util.AccountUtils.getAccount(this) == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        final String companyId = AccountUtils.getCompanyId(this);
        new RequestExecutor<List<Setting>>() {
            @Override
            protected void onPreExecuteImpl(boolean isCancelled) {
                if (isCancelled) {
                    openMainActivity();
                }
            }

            @Override
            protected List<Setting> doInBackgroundImpl(Bundle... params) {
                try {
                    return AccountService.loadCompanySettings(getContext(), companyId, SETTINGS_PREFIX);
                } catch (Exception e) {
                    LogUtils.e(e, "");
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Setting> settings) {
                if (settings != null) {
                    applySettings(settings);
                }
                openMainActivity();
            }
        }.execute();
    }

    private void applySettings(List<Setting> settings) {
        for (Setting setting : settings) {
            if (setting == null || !(setting.getValue() instanceof Boolean)) continue;
            if (SETTING_POSITION_REQUIRED.equals(setting.name)) {
                PrefUtils.setLocationMandatory(this, (Boolean) setting.getValue());
            } else if (SETTING_COMMENT_ENABLED.equals(setting.name)) {
                PrefUtils.setCommentEnabled(this, (Boolean) setting.getValue());
            }
        }
        PrefUtils.setLoadSettingsRefreshDate(this, Calendar.getInstance());
    }

    private void openMainActivity() {
        if (com.jalrino.hit_lib.util.AccountUtils.getAccount(this) != null) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
