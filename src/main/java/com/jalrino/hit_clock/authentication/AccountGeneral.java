/*
 * Holds the constants shared by the account system: the account type and name, the full-access
 * token type and its label, the server sign-in object, and the keys for per-account AccountManager
 * user data.
 */
package com.jalrino.hit_clock.authentication;

public class AccountGeneral {

    /**
     * Account type string.
     */
    public static final String ACCOUNT_TYPE = "com.jalrino.hit_clock.auth.prod.release";

    /**
     * Account name string.
     */
    public static final String ACCOUNT_NAME = "Hit-Clock";

    /**
     * Authtoken type string.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "Full access";

    /**
     * Authtoken type full access label string.
     */
    public static final String AUTHTOKEN_TYPE_FULL_ACCESS_LABEL = "Full access to an Hit-Clock account";

    /**
     * Created once at class load and shared by the authenticator's sign-in calls.
     */
    public static final ServerAuthenticate sServerAuthenticate = new HitClockServer();

    /**
     * getAuthToken reads the consumer key, server URL and device id under these keys and copies
     * them into its result under the same names.
     */
    public static final String USERDATA_USER_CONSUMER_KEY = "consumerKey";
    public static final String USERDATA_COMPANY_NAME = "companyName";
    public static final String USERDATA_COMPANY_ID = "companyId";
    public static final String USERDATA_SRV_URL = "srvUrl";
    public static final String USERDATA_DEVICE_ID = "deviceId";
    public static final String USERDATA_USER_STATUS = "userStatus";
    public static final String USERDATA_USER_MAIL = "userMail";

    public static final String USERDATA_STAFF = "staff";
    public static final String USERDATA_STAFF_ID = "staffId";
}
