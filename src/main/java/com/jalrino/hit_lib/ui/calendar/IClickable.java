package com.jalrino.hit_lib.ui.calendar;

import android.os.Bundle;
import android.view.View;

/**
 * A click on an item's view in a CalendarView; args hold the item under "item".
 */
public interface IClickable {
    void onClick(View v, Bundle args);
}
