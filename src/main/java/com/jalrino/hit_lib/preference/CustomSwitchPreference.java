/*
 * SwitchPreference that restyles its switch widget each time its row view is bound. It searches
 * the bound view tree depth-first for the first Switch and applies the library's thumb and track
 * selector drawables to it.
 */
package com.jalrino.hit_lib.preference;

import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.jalrino.hit_lib.R;

public class CustomSwitchPreference extends SwitchPreference {

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The cast assumes the bound row view is a ViewGroup.
        Switch switchView = findSwitchInChildviews((ViewGroup) view);
        // setThumbResource and setTrackResource exist from API 16, so older devices keep the
        // default switch look.
        if (switchView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            switchView.setThumbResource(R.drawable.selector_switch_thumb);
            switchView.setTrackResource(R.drawable.selector_switch_track);
        }
    }

    /**
     * Recursive pre-order search that returns the first Switch in child order, or null if there is
     * none. A nested group is searched fully before its later siblings are checked.
     */
    private Switch findSwitchInChildviews(ViewGroup parent) {
        Switch switchView = null;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof Switch) {
                switchView = (Switch) child;
                break;
            } else if (child instanceof ViewGroup) {
                switchView = findSwitchInChildviews((ViewGroup) child);
                if (switchView != null) {
                    break;
                }
            }
        }

        return switchView;
    }

}
