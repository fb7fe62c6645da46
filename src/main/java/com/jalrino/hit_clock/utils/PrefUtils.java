/*
 * Wraps the app's default SharedPreferences with typed getters and setters for the logged-in user,
 * company, device and a few settings. Each method fetches the preferences through
 * getSharedPreferences and writes with commit, so every setter saves synchronously before it
 * returns. Getters supply fallbacks when a key is absent: empty strings for text, false for flags,
 * 60 for cleanup and SEND_MODE_API_REST for the send mode.
 */
package com.jalrino.hit_clock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalrino.hit_clock.model.Company;
import com.jalrino.hit_clock.model.UserLogged;
import com.jalrino.hit_lib.util.DateUtils;

import java.util.Calendar;

public class PrefUtils {

    /**
     * The only selector that getSharedPreferences maps to a store; any other value makes it return
     * null.
     */
    private static final int DEFAULT_PREFS = 0;

    public final static String PREF_USER_NAME = "pref_username";
    public final static String PREF_USER_ID = "pref_user_id";
    public final static String PREF_LOCATION_MANDATORY = "pref_location_mandatory";
    public final static String PREF_COMMENT_ENABLED = "pref_comment_enabled";
    public final static String PREF_LOAD_SETTINGS_REFRESH_DATE = "pref_load_settings_reresh_date";
    public final static String PREF_USER_COMPANY_ID = "pref_user_company_id";
    public final static String PREF_USER_COMPANY_NAME = "pref_user_company_name";
    public final static String PREF_DEVICE_ID = "pref_device_id";
    public final static String PREF_CLEANUP = "pref_cleanup";
    public final static String PREF_SEND_MODE = "pref_send_mode";
    public final static String PREF_USER_STATUS = "pref_user_status";

    /**
     * Allowed values for PREF_SEND_MODE; setSendMode stores whatever int it gets without checking
     * it against these.
     */
    public static final int SEND_MODE_API_REST = 0;
    public static final int SEND_MODE_TCP = 1;

    //--- OTHER ---

    public static void initDefaultValues(Context context) {
    }

    private static SharedPreferences getSharedPreferences(Context pContext, int prefs) {
        if (prefs == DEFAULT_PREFS) {
            return PreferenceManager.getDefaultSharedPreferences(pContext);
        }
        return null;
    }

    /**
     * Removes every entry in the default preferences file, including keys not declared in this
     * class.
     */
    public static void clear(Context context) {
        getSharedPreferences(context, DEFAULT_PREFS).edit().clear().commit();
    }

    /**
     * Requires userLogged.companies to hold at least one entry, since only the first company is
     * saved and get(0) throws on an empty list. Each put is committed on its own, so these are
     * four separate synchronous writes, and a failure partway leaves only some values updated.
     */
    public static void setConnectedUser(Context context, UserLogged userLogged) {
        SharedPreferences prefs = getSharedPreferences(context, DEFAULT_PREFS);
        prefs.edit().putString(PREF_USER_ID, userLogged.user.id).commit();
        prefs.edit().putString(PREF_USER_NAME, userLogged.user.getCompleteName()).commit();
        Company c = userLogged.companies.get(0);
        prefs.edit().putString(PREF_USER_COMPANY_ID, c.id).commit();
        prefs.edit().putString(PREF_USER_COMPANY_NAME, c.name).commit();
    }

    public static String getUserName(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        // Returns an empty string, not null, when no user has been stored.
        return prefs.getString(PREF_USER_NAME, "");
    }

    public static String getUserId(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        return prefs.getString(PREF_USER_ID, "");
    }

    public static boolean isLocationMandatory(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        return prefs.getBoolean(PREF_LOCATION_MANDATORY, false);
    }

    public static void setLocationMandatory(Context c, Boolean b) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        prefs.edit().putBoolean(PREF_LOCATION_MANDATORY, b).commit();
    }

    public static boolean isCommentEnabled(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        return prefs.getBoolean(PREF_COMMENT_ENABLED, false);
    }

    public static void setCommentEnabled(Context c, Boolean b) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        prefs.edit().putBoolean(PREF_COMMENT_ENABLED, b).commit();
    }

    public static Calendar getLoadSettingsRefreshDate(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        // -1 marks a date that was never saved and is turned into a null return; any other stored
        // value is the millisecond count written by setLoadSettingsRefreshDate.
        Long timestamp = prefs.getLong(PREF_LOAD_SETTINGS_REFRESH_DATE, -1);
        if (timestamp == -1)
            return null;
        return DateUtils.fromTimestamp(timestamp);
    }

    public static void setLoadSettingsRefreshDate(Context c, Calendar date) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        // Stores the calendar as milliseconds since the epoch; a null date throws
        // NullPointerException here.
        Long timestamp = date.getTimeInMillis();
        prefs.edit().putLong(PREF_LOAD_SETTINGS_REFRESH_DATE, timestamp).commit();
    }

    public static String getUserCompanyId(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        return prefs.getString(PREF_USER_COMPANY_ID, "");
    }

    public static String getUserCompanyName(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        return prefs.getString(PREF_USER_COMPANY_NAME, "");
    }

    public static String getDeviceId(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        return prefs.getString(PREF_DEVICE_ID, "");
    }

    public static void setDeviceId(Context c, String deviceId) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        prefs.edit().putString(PREF_DEVICE_ID, deviceId).commit();
    }

    public static Integer getCleanup(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        // Falls back to 60 when nothing was saved; setCleanup's parameter name gives the unit as
        // days.
        return prefs.getInt(PREF_CLEANUP, 60);
    }

    public static void setCleanup(Context c, Integer daysBeforeCleanup) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        prefs.edit().putInt(PREF_CLEANUP, daysBeforeCleanup).commit();
    }

    public static Integer getSendMode(Context c) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        // When unset, the send mode is REST, value 0.
        return prefs.getInt(PREF_SEND_MODE, SEND_MODE_API_REST);
    }

    public static void setSendMode(Context c, int sendMode) {
        SharedPreferences prefs = getSharedPreferences(c, DEFAULT_PREFS);
        prefs.edit().putInt(PREF_SEND_MODE, sendMode).commit();
    }

}
