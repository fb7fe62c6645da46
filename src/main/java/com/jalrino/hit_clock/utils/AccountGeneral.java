/*
 * Collects the fixed strings that tie the app to Android's AccountManager: the account type, the
 * full-access auth-token type with its label, the account name, and the user-data keys under which
 * AccountUtils stores and reads per-account values as text, plus one shared ServerAuthenticate
 * instance created when the class loads.
 */
package com.jalrino.hit_clock.utils;

import com.jalrino.hit_clock.authentication.HitClockServer;
import com.jalrino.hit_clock.authentication.ServerAuthenticate;

/**
 * Provides Account Manager-related values
 */
public class AccountGeneral {

    /**
     * Account type id
     */
    public static final String ACCOUNT_TYPE = "com.jalrino.hit_clock.auth.prod.release";

    /**
     * Authtoken type string.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an Hit-Clock account";
    public static final String ACCOUNT_NAME = "Hit-Clock";

    /**
     * Server data filed in account
     */
    public static final String USERDATA_USER_ID         = "userId";
    /**
     * AccountUtils looks values up by these exact strings, so changing one leaves data already
     * saved under the old key out of reach.
     */
    public static final String USERDATA_USER_MAIL       = "userMail";
    public static final String USERDATA_STAFF_ID        = "staffId";
    public static final String USERDATA_STAFF_FIRSTNAME = "staffFirstName";
    public static final String USERDATA_STAFF_LASTNAME  = "staffLastName";
    public static final String USERDATA_COMPANY_NAME    = "companyName";
    public static final String USERDATA_COMPANY_ID      = "companyId";
    public static final String USERDATA_DEVICE_ID       = "deviceId";
    /**
     * Its value is kept as text: AccountUtils writes it with String.valueOf and parses it back
     * with Integer.valueOf.
     */
    public static final String USERDATA_TRIAL_REMAINING_TIME = "trialRemainingTime";
    public static final String USERDATA_SRV_URL         = "srvUrl";
    public static final String USERDATA_USER_STATUS     = "userStatus";

    /**
     * Server used to authenticate the account.
     */
    public static final ServerAuthenticate sServerAuthenticate = new HitClockServer();
}
