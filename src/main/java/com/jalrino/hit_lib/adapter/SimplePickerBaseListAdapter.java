/*
 * Builds each picker row from one layout, reusing a recycled row when the list offers one, and
 * paints it in the caller's two colors. The check box goes through the base adapter's
 * onCheckChanged, so in single selection checking one item unchecks all the others before the
 * picker is told. The label goes straight to the picker's onLabelClicked and does not change any
 * check state.
 */
package com.jalrino.hit_lib.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.PickerListFragment;
import com.jalrino.hit_lib.model.CheckableItem;

import java.util.List;

/**
 * One row per item: a check box showing isChecked() and the item's label. Tapping the box checks
 * or unchecks the item; tapping the label picks it.
 */
public class SimplePickerBaseListAdapter<T extends CheckableItem> extends PickerBaseListAdapter<T> {

    private final int primaryColor;
    private final int backgroundColor;

    public SimplePickerBaseListAdapter(Activity activity, List<T> items, PickerListFragment<T> listener, boolean multiSelect,
                                       int primaryColor, int backgroundColor) {
        super(activity, R.layout.adapter_picker_item, items, listener, multiSelect);
        this.primaryColor = primaryColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners are set again on every bind, so a recycled row always acts on the item it now
        // shows, not on the one it showed before.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.adapter_picker_item, parent, false);
        final T item = getItem(position);
        row.setBackgroundColor(backgroundColor);

        CheckBox check = row.findViewById(R.id.check);
        CompoundButtonCompat.setButtonTintList(check, ColorStateList.valueOf(primaryColor));
        check.setChecked(item.isChecked());
        // The box has already toggled itself when the click arrives, so isChecked() here is the
        // new state that is passed on.
        check.setOnClickListener(v -> onCheckChanged(item, check.isChecked()));

        TextView label = row.findViewById(R.id.label);
        label.setText(item.getLabel(null));
        label.setOnClickListener(v -> listener.onLabelClicked(item));
        return row;
    }
}
