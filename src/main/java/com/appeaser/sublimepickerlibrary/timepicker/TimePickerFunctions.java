/*
 * Defines what a concrete time-picker view must offer so it can be driven through this interface
 * alone: reading and writing hour and minute as boxed Integers, switching 12/24-hour display,
 * enabled state, baseline, and forwarding of configuration and accessibility callbacks. Two
 * callback types let callers observe input validity and time changes.
 */
package com.appeaser.sublimepickerlibrary.timepicker;

import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Interface to the concrete view implementation of TimePicker.
 */
public interface TimePickerFunctions {
    /**
     * A callback interface for updating input validity of the TimePicker.
     */
    interface ValidationCallback {
        void onTimePickerValidationChanged(boolean valid);
    }

    interface OnTimeChangedListener {
        /**
         * The picker is passed as the source, so one listener shared by several pickers can tell
         * which one changed.
         */
        void onTimeChanged(SublimeTimePicker view, int hourOfDay, int minute);
    }

    Integer getCurrentHour();

    void setCurrentHour(Integer currentHour);

    Integer getCurrentMinute();

    void setCurrentMinute(Integer currentMinute);

    boolean is24HourView();

    void setIs24HourView(boolean is24HourView);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    int getBaseline();

    void onConfigurationChanged(Configuration newConfig);

    boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event);

    void onPopulateAccessibilityEvent(AccessibilityEvent event);

    void onInitializeAccessibilityEvent(AccessibilityEvent event);

    void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info);

    void setValidationCallback(ValidationCallback callback);

    void setOnTimeChangedListener(TimePickerFunctions.OnTimeChangedListener callback);
}
