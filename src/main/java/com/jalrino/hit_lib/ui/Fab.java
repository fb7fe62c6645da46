package com.jalrino.hit_lib.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The library's floating action button, for layouts.
 */
public class Fab extends FloatingActionButton {

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
