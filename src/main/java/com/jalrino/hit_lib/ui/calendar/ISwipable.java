package com.jalrino.hit_lib.ui.calendar;

/**
 * Horizontal flings on a CalendarView: left for the next period, right for the previous one.
 */
public interface ISwipable {
    void onSwipeLeft();

    void onSwipeRight();
}
