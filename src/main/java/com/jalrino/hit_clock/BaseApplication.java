/*
 * Application subclass that sets up crash reporting, the DBFlow database, logging and the account
 * type when the process starts. It keeps a static reference to itself for global context access.
 * ACRA is initialised in attachBaseContext, which runs before onCreate, so failures in the rest of
 * startup can still be reported. onCreate then adds user, company and server identifiers to every
 * report. It also caches the device's Android ID and handles logout by invalidating the tracking
 * service, removing the account and restarting at the splash screen.
 */
package com.jalrino.hit_clock;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.multidex.MultiDexApplication;

import com.jalrino.hit_clock.activity.SplashActivity;
import com.jalrino.hit_clock.network.rest.HitTrackingService;
import com.jalrino.hit_lib.util.AccountUtils;
import com.jalrino.hit_lib.util.LogUtils;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraDialog;
import org.acra.annotation.AcraMailSender;

/**
 * CUSTOM_DATA carries the values added with putCustomData in onCreate. With
 * alsoReportToAndroidFramework set, the platform's default crash handling still runs after the
 * report.
 */
@AcraCore(buildConfigClass = BuildConfig.class,
        reportContent = {
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.ANDROID_VERSION,
                ReportField.BRAND,
                ReportField.PHONE_MODEL,
                ReportField.DISPLAY,
                ReportField.USER_EMAIL,
                ReportField.CUSTOM_DATA,
                ReportField.USER_COMMENT,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE,
                ReportField.STACK_TRACE,
                ReportField.LOGCAT
        },
        resReportSendSuccessToast = R.string.crash_dialog_ok_toast,
        alsoReportToAndroidFramework = true
)
@AcraMailSender(mailTo = "support@crashreports.example", resSubject = R.string.crash_mail_subject)
@AcraDialog(resText = R.string.crash_dialog_text, resTheme = R.style.AppTheme_Dialog, resTitle = R.string.crash_hit_mobile_dialog_title)
public class BaseApplication extends MultiDexApplication  {

    // Stays null until onCreate runs, so getInstance returns null and getAppContext fails if
    // called earlier.
    private static BaseApplication singleton ;
    private String deviceId = null;

    public static BaseApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        singleton = this ;

        BaseConfig.DBFlowInit(this);

        LogUtils.init("Hit-Clock", false);

        AccountUtils.init(Config.CLOCK_ACCOUNT_TYPE, Config.CLOCK_ACCOUNT_NAME, "Full access");

        // If any of these lookups throws, startup continues and reports simply lack the custom
        // fields.
        try {
            String userId = com.jalrino.hit_clock.utils.AccountUtils.getUserId(this);
            String currentCompanyId = com.jalrino.hit_clock.utils.AccountUtils.getCompanyId(this);
            String serverUrl = com.jalrino.hit_clock.utils.AccountUtils.getServerUrl(this);

            ACRA.getErrorReporter().putCustomData("userId",userId);
            ACRA.getErrorReporter().putCustomData("currentCompanyId", currentCompanyId);
            ACRA.getErrorReporter().putCustomData("serverUrl",serverUrl);
        } catch (Exception e) {
        }

    }

    @Override
		protected void attachBaseContext(Context base) {
			super.attachBaseContext(base);
			// Must follow super.attachBaseContext, because ACRA needs the attached base context to
			// read its configuration.
			ACRA.init(this);
	  }

		public static Context getAppContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }

    // Reads ANDROID_ID on the first call and reuses the cached value for the rest of the process;
    // a null result is looked up again on the next call.
    public String getAndroidId() {
        if (this.deviceId == null) {
            this.deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return this.deviceId;
    }

    public void explicitLogout() {

        HitTrackingService.invalidate();

        AccountUtils.removeAccount(this);

        // Sending user back to sign in after logout
        Intent loginIntent = new Intent(this, SplashActivity.class);
        // Starting an activity from the application context, outside any activity task, requires
        // FLAG_ACTIVITY_NEW_TASK.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
    }
}
