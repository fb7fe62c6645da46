/*
 * Serializable postal address holding a street line, city, post code and country id.
 */
package com.jalrino.hit_clock.model;

import java.io.Serializable;

public class Address implements Serializable {
    public String address;
    public String city;
    public String postCode;
    public String countryId;
    public Address() {
    }
}
