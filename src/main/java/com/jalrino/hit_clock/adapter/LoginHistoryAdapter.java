/*
 * Feeds stored login history strings into an ArrayAdapter laid out with the platform's one-line
 * dropdown item, for use by a dropdown such as an autocomplete field.
 */
package com.jalrino.hit_clock.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.jalrino.hit_clock.utils.LoginHistoryUtils;

import java.util.List;

public class LoginHistoryAdapter extends ArrayAdapter<String> {
    public LoginHistoryAdapter(Context context) {
        // The items are read once through LoginHistoryUtils when the adapter is built; the other
        // constructors are private, so outside code can only create the adapter through this one.
        this(context, android.R.layout.simple_dropdown_item_1line, LoginHistoryUtils.readValues(context));
    }

    private LoginHistoryAdapter(Context context, int resource) {
        super(context, resource);
    }

    private LoginHistoryAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    private LoginHistoryAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    private LoginHistoryAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    private LoginHistoryAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    private LoginHistoryAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
