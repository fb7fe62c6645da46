/*
 * Themed edit-text preference whose dialog field masks its input as a password. The input type is
 * set after the parent builds the dialog view, because the EditText exists only from then on.
 */
package com.jalrino.hit_lib.preference;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

public class PasswordThemedEditTextPreference extends ThemedEditTextPreference {

    public PasswordThemedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        return view;
    }

}
