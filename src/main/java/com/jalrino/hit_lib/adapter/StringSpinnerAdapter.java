/*
 * Shows a list of strings in a spinner, using the platform's plain layouts for the closed spinner
 * and for the drop-down rows.
 */
package com.jalrino.hit_lib.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter whose items are the strings themselves.
 */
public class StringSpinnerAdapter extends ArrayAdapter<String> {

    public StringSpinnerAdapter(Context context, List<String> values) {
        super(context, android.R.layout.simple_spinner_item, values);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
