/*
 * Instantiable form of the themed list dialog preference. It adds no behaviour of its own.
 */
package com.jalrino.hit_lib.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

public class ThemedListPreference extends ThemedListDialogPreference implements AdapterView.OnItemClickListener {

    public ThemedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
