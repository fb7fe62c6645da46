/*
 * Serializable postal address with optional geographic coordinates, formatted into single-line
 * strings. toStringFull and getRepresentationString apply the same rules: null or empty parts are
 * skipped, and the parts are joined by commas, except postcode and city, which are joined by a
 * space. toString delegates to getRepresentationString, while toStringGeo concatenates all four
 * parts unconditionally.
 */
package com.jalrino.hit_lib.model.schema;

import com.jalrino.hit_lib.util.StringUtils;

import java.io.Serializable;

public class Address implements Serializable {

    public String street;

    public String city;

    public String postCode;

    public String country;

    /**
     * Stays null after the no-argument constructor; both other constructors create it.
     */
    public GeographicCoordinate geographicCoordinates;

    public Address() {

    }

    public Address(String street, String city, String postCode, String country) {
        this.street = street;
        this.city = city;
        this.postCode = postCode;
        this.country = country;
        // The coordinates default to 0,0 instead of being left null.
        this.geographicCoordinates = new GeographicCoordinate(0d, 0d);
    }

    public Address(String street, String city, String postCode, String country, Double latitude, Double longitude) {
        this.street = street;
        this.city = city;
        this.postCode = postCode;
        this.country = country;
        // A null latitude or longitude becomes 0 inside GeographicCoordinate.
        this.geographicCoordinates = new GeographicCoordinate(latitude, longitude);
    }

    public String toStringFull() {
        String s = "";
        if (!StringUtils.isNullOrEmpty(street)) {
            s += street;
        }
        if (!StringUtils.isNullOrEmpty(postCode)) {
            if (s.length() > 0) {
                s += ", ";
            }
            s += postCode;
        }
        if (!StringUtils.isNullOrEmpty(city)) {
            // Example: street "Main 1", postCode "1000", city "Town" and country "X" give "Main 1,
            // 1000 Town, X"; without the postCode the result is "Main 1, Town, X".
            if (s.length() > 0 && StringUtils.isNullOrEmpty(postCode)) {
                s += ", ";
            } else if (s.length() > 0 && !StringUtils.isNullOrEmpty(postCode)) {
                s += " ";
            }
            s += city;
        }
        if (!StringUtils.isNullOrEmpty(country)) {
            if (s.length() > 0) {
                s += ", ";
            }
            s += country;
        }
        return s;
    }

    public String toStringGeo() {
        // There are no null or empty checks here: a null part appears as the text "null", and
        // missing parts leave stray separators.
        String s = street + ", " + postCode + " " + city + ", " + country;
        return s;
    }

    @Override
    public String toString() {
        return getRepresentationString();
    }

    public String getRepresentationString() {
        String s = "";
        if (!StringUtils.isNullOrEmpty(street)) {
            s += street;
        }
        if (!StringUtils.isNullOrEmpty(postCode)) {
            if (s.length() > 0) {
                s += ", ";
            }
            s += postCode;
        }
        if (!StringUtils.isNullOrEmpty(city)) {
            if (s.length() > 0 && StringUtils.isNullOrEmpty(postCode)) {
                s += ", ";
            } else if (s.length() > 0 && !StringUtils.isNullOrEmpty(postCode)) {
                s += " ";
            }
            s += city;
        }
        if (!StringUtils.isNullOrEmpty(country)) {
            if (s.length() > 0) {
                s += ", ";
            }
            s += country;
        }
        return s;
    }

}
