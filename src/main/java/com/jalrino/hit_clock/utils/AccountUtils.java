/*
 * Reads and writes per-account values in AccountManager user data, keyed by the AccountGeneral
 * constants. Every public getter and setter goes through getUserData or setUserData. Those look up
 * the AccountManager and the current Account through the hit_lib helper of the same name on every
 * call, so nothing is cached here. Values are always stored as strings, so the Integer-valued
 * fields are converted on the way in and parsed on the way out.
 */
package com.jalrino.hit_clock.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {

    /**
     * Minimum password length in characters, offered to callers; no method in this class applies
     * it.
     */
    public static final int PASSWORD_MIN_LENGTH = 6;

    // --------------------
    //      PRIVATE UTILS
    // --------------------

    private static AccountManager getAccountManager(Context context) {
        // The hit_lib helper has the same simple name as this class, so it must be called fully
        // qualified or the call would resolve back to this private method.
        return com.jalrino.hit_lib.util.AccountUtils.getAccountManager(context);
    }

    private static Account getAccount(Context context) {
        return com.jalrino.hit_lib.util.AccountUtils.getAccount(context);
    }


    /**
     * Returns null when the key was never set for the account, and the String getters pass that
     * straight to callers.
     */
    private static String getUserData(Context context, String userData) {
        AccountManager mAccountManager = getAccountManager(context);
        Account account = getAccount(context);
        return mAccountManager.getUserData(account, userData);
    }

    private static void setUserData(Context context, String key, String value) {
        AccountManager mAccountManager = getAccountManager(context);
        Account account = getAccount(context);
        mAccountManager.setUserData(account, key, value);
    }

    /**
     * String.valueOf on a boxed Integer gives the text "null" for a null value, so callers that
     * may pass null must substitute a number first, as setTrialRemainingTime does.
     */
    private static void setUserData(Context context, String key, Integer value) {
        AccountManager mAccountManager = getAccountManager(context);
        Account account = getAccount(context);
        mAccountManager.setUserData(account, key, String.valueOf(value));
    }

    // --------------------
    //      PUBLIC GETTERS
    // --------------------

    public static String getDeviceId(Context context) {
        return getUserData(context, AccountGeneral.USERDATA_DEVICE_ID);
    }

    public static String getUserId(Context context) {
        return getUserData(context, AccountGeneral.USERDATA_USER_ID);
    }

    public static String getMail(Context context) {
        return getUserData(context, AccountGeneral.USERDATA_USER_MAIL);
    }

    public static String getStaffId(Context context) {
        return getUserData(context, AccountGeneral.USERDATA_STAFF_ID);
    }

    public static String getServerUrl(Context context) {
        return getUserData(context, AccountGeneral.USERDATA_SRV_URL);
    }

    public static String getCompanyId(Context context) {
        return getUserData(context, AccountGeneral.USERDATA_COMPANY_ID);
    }

    public static Integer getTrialRemainingTime(Context context) {
        // Parses the stored text, so "45" becomes 45; if the key was never written,
        // Integer.valueOf receives null and throws NumberFormatException.
        return Integer.valueOf(getUserData(context, AccountGeneral.USERDATA_TRIAL_REMAINING_TIME));
    }

    public static Integer getUserStatus(Context context) {
        return Integer.valueOf(getUserData(context, AccountGeneral.USERDATA_USER_STATUS));
    }

    // --------------------
    //      PUBLIC SETTERS
    // --------------------

    public static void setStaffId(Context context, String staffId){
        setUserData(context, AccountGeneral.USERDATA_STAFF_ID, staffId);
    }

    public static void setStaffFirstName(Context context, String firstname){
        setUserData(context, AccountGeneral.USERDATA_STAFF_FIRSTNAME, firstname);
    }

    public static void setStaffLastName(Context context, String lastName){
        setUserData(context, AccountGeneral.USERDATA_STAFF_LASTNAME, lastName);
    }

    public static void setDeviceId(Context context, String deviceId){
        setUserData(context, AccountGeneral.USERDATA_DEVICE_ID, deviceId);
    }

    public static void setServerUrl(Context context, String serverUrl){
        setUserData(context, AccountGeneral.USERDATA_SRV_URL, serverUrl);
    }

    public static void setUserId(Context context, String userId){
        setUserData(context, AccountGeneral.USERDATA_USER_ID, userId);
    }

    public static void setUserMail(Context context, String mail){
        setUserData(context, AccountGeneral.USERDATA_USER_MAIL, mail);
    }

    public static void setCompanyId(Context context, String companyId){
        setUserData(context, AccountGeneral.USERDATA_COMPANY_ID, companyId);
    }

    public static void setTrialRemainingTime(Context context, Integer remainingTime){
        // Null becomes 0 so the stored text is "0", which getTrialRemainingTime can parse, rather
        // than "null", which it cannot.
        if (remainingTime == null) {
            remainingTime = 0;
        }
        setUserData(context, AccountGeneral.USERDATA_TRIAL_REMAINING_TIME, remainingTime);
    }

    public static void setUserStatus(Context context, int status){
        // The int is boxed into the Integer overload, so status 2 is stored as "2".
        setUserData(context, AccountGeneral.USERDATA_USER_STATUS, status);
    }

}
