/*
 * Base dialog preference that builds its dialog content from a subclass layout holding a title and
 * a separator. It tints them, and the standard dialog buttons, with a primary color read from XML.
 * The built-in dialog title is cleared so the layout's title stands in for it, and OK and Cancel
 * button texts are set.
 */
package com.jalrino.hit_lib.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalrino.hit_lib.R;

public abstract class ThemedDialogPreference extends DialogPreference {

    private TextView mTitle;
    private int mPrimaryColor;

    public ThemedDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A color resource reference is tried first; otherwise the raw value is parsed as a
        // literal such as "#3F51B5". A missing attribute or an unparsable literal is swallowed and
        // leaves mPrimaryColor at 0, which skips the title tint.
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
        // The layout must contain the views title and title_separator. The title shows the
        // preference title, not the dialog title.
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), null);
        mTitle = (TextView) view.findViewById(R.id.title);
        mTitle.setText(getTitle());
        if (mPrimaryColor != 0) {
            mTitle.setTextColor(mPrimaryColor);
            view.findViewById(R.id.title_separator)
                    .setBackgroundColor(mPrimaryColor);
        }

        return view;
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

        // The buttons are found by the framework ids button1, button2 and button3, which are
        // positive, negative and neutral.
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

    protected abstract int getLayout();

}
