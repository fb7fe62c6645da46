package com.jalrino.hit_lib.adapter;

import android.content.Context;

import com.jalrino.hit_lib.fragment.IPicker;
import com.jalrino.hit_lib.model.CheckableItem;

import java.util.List;

/**
 * List adapter of checkable items whose check and label taps go to a picker.
 */
public abstract class PickerBaseListAdapter<T extends CheckableItem> extends BaseListAdapter<T> {

    protected final IPicker<T> listener;
    protected final boolean multiSelect;

    public PickerBaseListAdapter(Context context, int resource, List<T> items, IPicker<T> listener, boolean multiSelect) {
        super(context, resource, items);
        this.listener = listener;
        this.multiSelect = multiSelect;
    }

    /**
     * Checks or unchecks the item (in single selection the others are unchecked first) and tells
     * the picker.
     */
    protected void onCheckChanged(T item, boolean checked) {
        if (checked && !multiSelect) {
            for (int i = 0; i < getCount(); i++) getItem(i).setChecked(false);
        }
        item.setChecked(checked);
        listener.onCheckChanged(item, checked);
    }
}
