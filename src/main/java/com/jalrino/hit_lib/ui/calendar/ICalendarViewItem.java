package com.jalrino.hit_lib.ui.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * An item shown in a CalendarView on its day.
 */
public interface ICalendarViewItem extends Serializable {
    Calendar getDay();
}
