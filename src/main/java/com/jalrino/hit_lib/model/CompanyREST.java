package com.jalrino.hit_lib.model;

import java.io.Serializable;

/**
 * Represents the company data which is serialized and deserialized to and from the JSON company
 * representation in the REST API (only the needed fields are deserialized).
 */
public class CompanyREST implements Serializable {

    public String id;
    public String name1;
    public String name2;

    public CompanyREST() {
    }

    /**
     * Only the first name field is filled; name2 stays null.
     */
    public CompanyREST(String id, String name) {
        this.id = id;
        this.name1 = name;
    }

}
