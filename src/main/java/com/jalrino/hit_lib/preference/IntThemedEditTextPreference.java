/*
 * Edit-text preference stored as an int. The dialog takes numeric input. Reads turn the persisted
 * int into text, and writes parse the text and clamp it to an XML-given range before persisting it
 * as an int.
 */
package com.jalrino.hit_lib.preference;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

public class IntThemedEditTextPreference extends ThemedEditTextPreference {

    private int defaultValue;
    /**
     * Without a range attribute, any int is kept.
     */
    private int min = Integer.MIN_VALUE, max = Integer.MAX_VALUE;

    public IntThemedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read with no namespace, and the range is split on '-', so range="5-60"
        // gives min 5 and max 60. A bound that itself starts with '-' would not parse.
        String range = attrs.getAttributeValue(null, "range");
        if (range != null) {
            min = Integer.parseInt(range.split("-")[0]);
            max = Integer.parseInt(range.split("-")[1]);
        }

        String defaultValue = attrs.getAttributeValue(null, "defaultValue");
        if (defaultValue != null) {
            this.defaultValue = Integer.parseInt(defaultValue);
        }

    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        return view;
    }

    /**
     * Convert int value to string.
     */
    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The string default passed in is ignored; the int defaultValue attribute, or 0 if it is
        // absent, is used instead.
        return String.valueOf(getPersistedInt(defaultValue));
    }

    /**
     * Convert String value to int, clamped to the range [min, max].
     */
    @Override
    protected boolean persistString(String value) {
        // Null persists defaultValue. Unparsable text such as "" or "abc" persists defaultValue
        // without clamping. With range 5-60, "75" persists 60 and "3" persists 5.
        int newValue = defaultValue;

        if (value != null) {
            try {
                newValue = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                // Let newValue = defaultValue
                return persistInt(newValue);
            }

            try {
                if (newValue < min) {
                    newValue = min;
                } else if (newValue > max) {
                    newValue = max;
                }
            } catch (NumberFormatException e) {
                return persistInt(newValue);
            }
        }

        return persistInt(newValue);
    }

}
