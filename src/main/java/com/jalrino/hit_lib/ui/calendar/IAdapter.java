package com.jalrino.hit_lib.ui.calendar;

import android.view.View;

/**
 * Builds the view of each CalendarView item: the layout to inflate, then the item bound into it.
 */
public interface IAdapter<T> {
    int getItemView();

    View getView(View inflated, T item);
}
