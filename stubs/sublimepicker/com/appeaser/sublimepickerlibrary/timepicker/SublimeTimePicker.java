/*
 * Stand-in for SublimePicker's SublimeTimePicker (com.appeaser.sublimepickerlibrary), which no
 * registry serves: the project only names it in TimePickerFunctions, so a plain view class.
 */
package com.appeaser.sublimepickerlibrary.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SublimeTimePicker extends FrameLayout {

    public SublimeTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
