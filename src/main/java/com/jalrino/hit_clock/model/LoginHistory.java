/*
 * Serializable wrapper around a list of login strings, stored as given without copying.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;
import java.util.List;

public class LoginHistory implements Serializable {
    public List<String> logins;
    public LoginHistory(List<String> logins) {
        this.logins = logins;
    }
}
