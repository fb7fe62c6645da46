package com.jalrino.hit_lib.model;

import java.io.Serializable;
import java.util.List;

/**
 * Represents the user data which is serialized and deserialized to and from the JSON user
 * representation in the REST API (only the needed fields are deserialized).
 */
public class SimpleUser implements Serializable {

    public String id;
    public String consumerKey;
    public String consumerSecret;
    public String defaultCompanyId;
    public String locale;
    public String lastName = "";
    public String firstName = "";
    public List<CompanyREST> companies;

    /**
     * With both names left at their "" defaults the result is a single space.
     */
    public String getDisplayName() {
        return firstName + " " + lastName;
    }
}
