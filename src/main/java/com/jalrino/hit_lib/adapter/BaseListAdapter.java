package com.jalrino.hit_lib.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter over the caller's list of items (changes through the adapter change that list); it
 * remembers the clicked row.
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

    protected int selectedIndex = -1;

    public BaseListAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Adds the items, replacing the current ones when replace is true.
     */
    public void addAll(List<T> items, boolean replace) {
        setNotifyOnChange(false);
        if (replace) clear();
        addAll(items);
        notifyDataSetChanged();
    }
}
