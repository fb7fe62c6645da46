/*
 * Serializable user account with profile fields, a status code (the STATUS_* constants 0 to 3),
 * API consumer credentials and alert preferences.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class User implements Serializable {

    public static final int STATUS_WAIT = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_PASSWORD_RESET = 3;

    public String id;
    public String firstName;
    public String lastName;
    public String mail;
    public String defaultCompanyId;

    public Integer status;

    public String consumerKey;
    public String consumerSecret;
    public String locale;

    public Boolean alertIfSuccess;
    public Boolean alertIfError;


    public User() {
    }

    /**
     * Returns the last name, a space, then the first name; a null part shows as the text null.
     */
    public String getCompleteName() {
        return lastName + " " + firstName;
    }
}
