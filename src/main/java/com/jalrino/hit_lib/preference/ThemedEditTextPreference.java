/*
 * Themed dialog preference that edits a string. The dialog shows the persisted text in an EditText
 * with an optional unit label from XML, and the positive button persists the edited text. setText
 * persists a value and notifies dependent preferences when their disabled state flips.
 */
package com.jalrino.hit_lib.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrino.hit_lib.R;

public class ThemedEditTextPreference extends ThemedDialogPreference {

    private EditText mEditText;
    private TextView mUnitText;

    private String unit;

    public ThemedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The unit comes from a string resource or a literal attribute; an empty literal becomes
        // null, so the unit label is hidden.
        int unitRes = attrs.getAttributeResourceValue(null, "unit", 0);
        if (unitRes != 0) {
            unit = getContext().getResources().getString(unitRes);
        } else {
            unit = attrs.getAttributeValue(null, "unit");
            if (unit != null && unit.length() == 0) {
                unit = null;
            }
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_preference_edittext;
    }

    @Override
    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();
        mEditText = (EditText) view.findViewById(R.id.edittext);
        mUnitText = (TextView) view.findViewById(R.id.unit);

        // getText reads storage through getPersistedString, so a subclass that overrides it (as
        // the int preference does) changes what the field shows.
        mEditText.setText(getText());
        if (unit != null) {
            mUnitText.setVisibility(View.VISIBLE);
            mUnitText.setText(unit);
        } else {
            mUnitText.setText(null);
            mUnitText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button saves, and the text goes straight to persistString without
        // callChangeListener.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            persistString(mEditText.getText().toString());
        }
    }

    public String getText() {
        return this.getPersistedString("");
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // On restore the persisted text is written back through setText; otherwise the XML default
        // from onGetDefaultValue is persisted.
        setText(restoreValue ? getPersistedString("") : (String) defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    public void setText(String text) {
        // Dependents are notified only when the result of shouldDisableDependents differs before
        // and after the write.
        final boolean wasBlocking = shouldDisableDependents();
        persistString(text);
        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

}
