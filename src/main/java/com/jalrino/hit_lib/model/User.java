package com.jalrino.hit_lib.model;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.jalrino.hit_lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds device, selection and endpoint state that is excluded from JSON and persisted through the
 * account's user data instead.
 */
public class User extends SimpleUser {

    public User() {
    }

    /**
     * The device id for OAuth and additional communication with customer API.
     * (This is not the id of the device as in InfinOffice, but only the
     * id of this user's device.)
     */
    @JsonIgnore
    public String deviceId;

    /**
     * The currently selected company id for OAuth and additional communication with customer API.
     */
    @JsonIgnore
    public String currentCompanyId;

    /**
     * The currently selected company id for SQLite.
     */
    @JsonIgnore
    public Long currentCompanyIdSqlite;

    /**
     * The currently selected staff id for OAuth and additional communication with customer API.
     */
    @JsonIgnore
    public String currentStaffId;

    /**
     * The currently selected staff id for SQLite.
     */
    @JsonIgnore
    public Long currentStaffIdSqlite;

    /**
     * Endpoint for REST API.
     */
    @JsonIgnore
    public String serverUrl;

    @JsonIgnore
    public String primaryUrl;

    @JsonIgnore
    public String secondaryUrl;

    /**
     * The currently active features.
     */
    @JsonIgnore
    public List<UserFeature> currentFeatures;

    // Certain keys which save necessary attributes to the account data.
    private static final String STAFF_ID_SQLITE = "staffIdSqlite";

    /**
     * Gets necessary attributes from the account data and deserializes them
     */
    public static User fillFromAccount(AccountManager am, Account account) {
        // Keys read here must stay identical to those written in saveToAccount, or values are lost
        // on reload.
        User user = new User();
        // simple user data
        user.id = am.getUserData(account, "id");
        user.defaultCompanyId = am.getUserData(account, "defaultCompanyId");
        user.consumerKey = am.getUserData(account, "consumerKey");
        user.consumerSecret = am.getUserData(account, "consumerSecret");
        user.locale = am.getUserData(account, "locale");
        user.firstName = am.getUserData(account, "firstName");
        user.lastName = am.getUserData(account, "lastName");
        // user object data
        user.serverUrl = am.getUserData(account, "serverUrl");
        user.primaryUrl = am.getUserData(account, "primaryUrl");
        user.secondaryUrl = am.getUserData(account, "secondaryUrl");
        user.deviceId = am.getUserData(account, "deviceId");
        user.currentCompanyId = am.getUserData(account, "companyId");
        // Long.valueOf throws NumberFormatException on null, "", or the text "null" written by
        // saveToAccount, so all three end up as null.
        String companyIdSqliteStr = am.getUserData(account, "companyIdSqlite");
        try {
            user.currentCompanyIdSqlite = Long.valueOf(companyIdSqliteStr);
        } catch (NumberFormatException e) {
            user.currentCompanyIdSqlite = null;
        }

        user.currentStaffId = am.getUserData(account, "staffId");
        String staffIdSqliteStr = am.getUserData(account, STAFF_ID_SQLITE);
        try {
            user.currentStaffIdSqlite = Long.valueOf(staffIdSqliteStr);
        } catch (NumberFormatException e) {
            user.currentStaffIdSqlite = null;
        }
        user.currentFeatures = featuresFromStr(am.getUserData(account, "features"));
        return user;
    }

    /**
     * Serializes necessary attributes and saves them to the account data.
     */
    public void saveToAccount(AccountManager am, Account account) {
        am.setUserData(account, "id", this.id);
        am.setUserData(account, "defaultCompanyId", this.defaultCompanyId);
        am.setUserData(account, "consumerKey", this.consumerKey);
        am.setUserData(account, "consumerSecret", this.consumerSecret);
        am.setUserData(account, "locale", this.locale);
        am.setUserData(account, "firstName", this.firstName);
        am.setUserData(account, "lastName", this.lastName);
        am.setUserData(account, "serverUrl", this.serverUrl);
        am.setUserData(account, "primaryUrl", this.primaryUrl);
        am.setUserData(account, "secondaryUrl", this.secondaryUrl);
        am.setUserData(account, "deviceId", this.deviceId);
        am.setUserData(account, "companyId", this.currentCompanyId);
        // String.valueOf on a null Long stores the text "null", which fillFromAccount reads back
        // as null.
        am.setUserData(account, "companyIdSqlite", String.valueOf(this.currentCompanyIdSqlite));
        am.setUserData(account, "staffId", this.currentStaffId);
        am.setUserData(account, STAFF_ID_SQLITE, String.valueOf(this.currentStaffIdSqlite));
        am.setUserData(account, "features", featuresToStr(this.currentFeatures));
    }

    /**
     * Serializes the features to a single string.
     */
    private String featuresToStr(List<UserFeature> features) {
        // Null list stays null so fillFromAccount keeps currentFeatures null and isCompleted stays
        // false.
        String s = null;
        if (features != null) {
            s = "";
            for (UserFeature f : features) {
                // Every module is followed by ";", e.g. [a, b] gives "a;b;".
                s += f.module + ";";
            }
        }
        return s;
    }

    /**
     * Deserializes the features string into the feature list object.
     */
    private static List<UserFeature> featuresFromStr(String featuresStr) {
        List<UserFeature> features = null;
        if (featuresStr != null) {
            // split drops trailing empty strings, so "a;b;" yields two features; an empty string
            // yields no feature.
            String[] featureStrings = featuresStr.split(";");
            features = new ArrayList<UserFeature>();
            for (String s : featureStrings) {
                if (!s.isEmpty()) features.add(new UserFeature(s));
            }
        }
        return features;
    }

    /**
     * Returns true if all important attributes are present, otherwise it returns false.
     */
    public boolean isCompleted() {
        // Any missing id, endpoint or credential makes the user incomplete; an empty feature list
        // still counts as present.
        if (StringUtils.isNullOrEmpty(this.serverUrl)) return false;
        if (StringUtils.isNullOrEmpty(this.deviceId)) return false;
        if (StringUtils.isNullOrEmpty(this.currentStaffId)) return false;
        if (this.currentStaffIdSqlite == null) return false;
        if (StringUtils.isNullOrEmpty(this.currentCompanyId)) return false;
        if (this.currentCompanyIdSqlite == null) return false;
        if (StringUtils.isNullOrEmpty(this.consumerSecret)) return false;
        if (StringUtils.isNullOrEmpty(this.consumerKey)) return false;
        if (StringUtils.isNullOrEmpty(this.id)) return false;
        if (this.currentFeatures == null) return false;
        return true;
    }

}
