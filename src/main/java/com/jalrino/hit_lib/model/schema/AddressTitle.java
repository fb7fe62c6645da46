/*
 * Wraps an address-title code and maps it to a localized label from string resources; the
 * constants list the recognized codes.
 */
package com.jalrino.hit_lib.model.schema;

import android.content.Context;

import com.jalrino.hit_lib.R;

import java.io.Serializable;

public class AddressTitle implements Serializable {

    // No title
    public static final String ID_NONE = "0";

    // Company
    public static final String ID_COMPANY = "C";

    // Mr.
    public static final String ID_MALE_1 = "M1";

    // Ms.
    public static final String ID_FEMALE_1 = "F1";

    // Mrs
    public static final String ID_FEMALE_2 = "F2";

    // Mr. and Ms.
    public static final String ID_MALE_FEMALE = "MF";

    /**
     * Meant to hold one of the ID_ constants; other values are accepted and yield an empty label.
     */
    public String id;

    public AddressTitle() {

    }

    public AddressTitle(String titleId) {
        this.id = titleId;
    }

    public String getLabelFromId(Context context) {
        // Checked before the switch because switching on a null String throws
        // NullPointerException.
        if (this.id == null) {
            return "";
        }
        switch (this.id) {
            // The no-title code, and any unknown code through default, maps to the empty string
            // rather than to a resource.
            case ID_NONE:
                return "";
            case ID_COMPANY:
                return context.getString(R.string.address_title_c);
            case ID_MALE_1:
                return context.getString(R.string.address_title_m1);
            case ID_FEMALE_1:
                return context.getString(R.string.address_title_f1);
            case ID_FEMALE_2:
                return context.getString(R.string.address_title_f2);
            case ID_MALE_FEMALE:
                return context.getString(R.string.address_title_mf);
            default:
                return "";
        }
    }
}
