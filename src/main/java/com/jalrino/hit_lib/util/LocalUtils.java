/*
 * Lists every ISO country code with its display name in the device's default locale, as Country
 * objects sorted by that name. getCountriesArray can put a null entry first to stand for "no
 * selection", and getCountriesArrayAsList wraps that array in a resizable list. A Country labels
 * itself as its code and name.
 */
package com.jalrino.hit_lib.util;

import android.os.Bundle;

import com.jalrino.hit_lib.model.ILabeled;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocalUtils {

    private String getDeviceCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static List<Country> getCountries() {
        String[] isoCountries = Locale.getISOCountries();
        List<Country> countryModels = new ArrayList<>();
        for (String country : isoCountries) {
            // An empty language with only the country gives a locale whose getDisplayCountry
            // returns the name in the default locale.
            Locale locale = new Locale("", country);
            countryModels.add(new Country(country, locale.getDisplayCountry()));
        }
        Collections.sort(countryModels);

        return countryModels;
    }

    public static Country[] getCountriesArray(boolean addEmpty) {
        String[] isoCountries = Locale.getISOCountries();
        List<Country> countryModels = new ArrayList<>();
        for (String countryCode : isoCountries) {
            Locale locale = new Locale("", countryCode);
            countryModels.add(new Country(countryCode, locale.getDisplayCountry()));
        }
        Collections.sort(countryModels);

        if(addEmpty) {
            // The null placeholder is inserted after sorting, so it stays first.
            countryModels.add(0, null);
        }

        return countryModels.toArray(new Country[countryModels.size()]);
    }

    public static List<Country> getCountriesArrayAsList(boolean addEmpty) {
        // Copying into an ArrayList makes the list resizable, unlike the fixed-size view that
        // Arrays.asList returns.
        return new ArrayList<>(Arrays.asList(getCountriesArray(addEmpty)));
    }

    public static class Country implements Comparable<Country>, Serializable, ILabeled {
        public String code;
        public String name;

        public Country(String code, String name) {
            this.code = code;
            this.name = name;
        }

        @Override
        public int compareTo(Country other) {
            // Orders by display name, so the sort follows the localized names rather than the
            // codes.
            return this.name.compareTo(other.name);
        }

        @Override
        public String getLabel(Bundle labels) {
            // Ignores the labels bundle; for code "FR" and name "France" it yields "FR - France".
            return code + " - " + name;
        }
    }
}
