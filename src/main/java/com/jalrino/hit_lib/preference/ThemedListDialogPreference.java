/*
 * List preference whose dialog is a custom single-choice list with a tinted title and separator,
 * and tinted standard buttons. Tapping a row records its index, reports a positive click and
 * dismisses the dialog, so onDialogClosed stores that row's entry value if callChangeListener
 * accepts it. The primary color is read from XML the same way as in ThemedDialogPreference.
 */
package com.jalrino.hit_lib.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrino.hit_lib.R;

public abstract class ThemedListDialogPreference extends ListPreference
        implements AdapterView.OnItemClickListener {

    /**
     * Index into getEntryValues of the chosen row. It is set from the current value when the
     * builder is prepared and is -1 when that value matches no entry.
     */
    private int mClickedDialogEntryIndex;
    private int mPrimaryColor;

    public ThemedListDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        int primaryColor = attrs.getAttributeResourceValue(null, "primaryColor", 0);
        if (primaryColor != 0) {
            mPrimaryColor = getContext().getResources().getColor(primaryColor);
        } else {
            try {
                mPrimaryColor = Color.parseColor(attrs.getAttributeValue(null, "primaryColor"));
            } catch (Exception e) {
                // Color not found
            }
        }

        setDialogTitle(null);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    @Override
    protected View onCreateDialogView() {
        View view = View.inflate(getContext(), R.layout.fragment_preference_list,
                null);

        // The constructor clears the dialog title, so this normally falls back to the preference
        // title.
        CharSequence title = getDialogTitle();
        if (title == null) {
            title = getTitle();
        }
        ((TextView) view.findViewById(R.id.title)).setText(title);

        if (mPrimaryColor != 0) {
            ((TextView) view.findViewById(R.id.title)).setTextColor(mPrimaryColor);
            view.findViewById(R.id.title_separator)
                    .setBackgroundColor(mPrimaryColor);
        }

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        // Rows show getEntries, and the row of the current value is pre-checked.
        listView.setAdapter(new ArrayAdapter(getContext(),
                R.layout.adapter_preference_selection_list, getEntries()));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(findIndexOfValue(getValue()), true);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        if (getEntries() == null || getEntryValues() == null) {
            super.onPrepareDialogBuilder(builder);
            return;
        }

        mClickedDialogEntryIndex = findIndexOfValue(getValue());
        builder.setTitle(null);
        // The positive button is removed because tapping a row confirms the choice by itself.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The buttons exist only once the dialog is shown, so tinting must follow
        // super.showDialog.
        super.showDialog(state);
        // Without a primary color the buttons keep the theme's colors.
        if (mPrimaryColor == 0) return;

        Resources resources = getContext().getResources();
        Window window = getDialog().getWindow();

        Button b1 = (Button) window.findViewById(resources.getIdentifier(
                "button1", "id", "android"));
        b1.setTextColor(mPrimaryColor);

        Button b2 = (Button) window.findViewById(resources.getIdentifier(
                "button2", "id", "android"));
        b2.setTextColor(mPrimaryColor);

        Button b3 = (Button) window.findViewById(resources.getIdentifier(
                "button3", "id", "android"));
        b3.setTextColor(mPrimaryColor);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // onClick with BUTTON_POSITIVE makes DialogPreference treat the close as positive, so the
        // dismiss below leads to onDialogClosed(true).
        mClickedDialogEntryIndex = index;
        onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        getDialog().dismiss();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // ListPreference's own index is never set here, so it is told nothing was chosen and
        // stores nothing.
        super.onDialogClosed(false);
        // The value comes from this class's own index. With entry values {"a","b","c"}, tapping
        // row 2 stores "c" if the change listener allows it; an index of -1 stores nothing.
        if (positiveResult && mClickedDialogEntryIndex >= 0 && getEntryValues() != null) {
            String value = getEntryValues()[mClickedDialogEntryIndex].toString();
            if (callChangeListener(value)) {
                setValue(value);
            }
        }
    }

}
