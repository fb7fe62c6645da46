/*
 * Robolectric tests of CalendarView in DAY, WEEK and MONTH modes, for both handset and tablet
 * formats. calendar() builds an activity, sets the colour, format, mode and date, then the
 * adapter, and the data last, and drains the main looper so the views are filled before the
 * assertions run. Every view is centred on Wednesday 6 March 2024. The checks look at which item
 * titles end up in which container, at the cell numbering of the month layouts, at swipe and click
 * callbacks, and at the loading state.
 */
package com.jalrino.hit_lib.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    /**
     * Test item that the calendar places by the day getDay returns; title is only read by the
     * adapter.
     */
    static class Task implements ICalendarViewItem {
        final Calendar day;
        final String title;

        Task(int month, int dayOfMonth, String title) {
            day = Calendar.getInstance();
            // clear() zeroes every field first, so seconds and milliseconds are 0 and only the
            // date and the 09:00 time count. Months are zero-based Calendar constants.
            day.clear();
            day.set(2024, month, dayOfMonth, 9, 0);
            this.title = title;
        }

        @Override
        public Calendar getDay() {
            return day;
        }
    }

    /**
     * Wednesday, 6 March 2024; week views built on it run from Monday 4 to Sunday 10 March.
     */
    private static final Calendar WEDNESDAY = new Task(Calendar.MARCH, 6, "").day;

    private static List<Task> tasks() {
        // The list holds two tasks on 6 March and one in April, outside the week. A mutable list
        // is returned because the handset month test expects the list it passes in to lose the
        // April item.
        return new ArrayList<>(List.of(new Task(Calendar.MARCH, 4, "Inventory"), new Task(Calendar.MARCH, 6, "Delivery"),
                new Task(Calendar.MARCH, 6, "Audit"), new Task(Calendar.MARCH, 8, "Payroll"), new Task(Calendar.APRIL, 2, "Next month")));
    }

    private static CalendarView<Task> calendar(CalendarView.Mode mode, boolean handset, List<Task> data) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView<Task> calendar = new CalendarView<>(activity);
        calendar.setId(R.id.container);
        activity.setContentView(calendar);
        calendar.setPrimaryColor(Color.BLUE);
        // true selects the handset layouts; the tablet test passes false and also runs under the
        // sw600dp qualifier.
        calendar.setFormat(handset);
        calendar.setMode(mode);
        calendar.setDate(WEDNESDAY);
        calendar.setAdapter(new IAdapter<Task>() {
            @Override
            public int getItemView() {
                // simple_list_item_1 has a TextView as its root, so getView casts the inflated
                // view directly and titles() can cast every child.
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public View getView(View inflated, Task item) {
                ((TextView) inflated).setText(item.title);
                return inflated;
            }
        });
        calendar.setData(data);
        // Drains posted work so the rows added by setData are in place before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return calendar;
    }

    /**
     * Reads the direct children of the container in display order; every child must be a TextView.
     */
    private static List<String> titles(View calendar, int containerId) {
        ViewGroup container = calendar.findViewById(containerId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) titles.add(((TextView) container.getChildAt(i)).getText().toString());
        return titles;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void dayModeShowsThatDaysItems() {
        CalendarView<Task> calendar = calendar(CalendarView.Mode.DAY, true, tasks());
        // Only the two 6 March tasks appear, in the order they were given.
        assertEquals(List.of("Delivery", "Audit"), titles(calendar, R.id.content_day));
    }

    @Test
    public void weekModeShowsEachItemUnderItsWeekday() {
        CalendarView<Task> calendar = calendar(CalendarView.Mode.WEEK, true, tasks());
        // The week header starts at Monday 4 March and ends at Sunday 10 March around the chosen
        // Wednesday.
        assertEquals(DateUtils.formatToDayFullAndFormatFr(new Task(Calendar.MARCH, 4, "").day), text(calendar, R.id.monday_date));
        assertEquals(DateUtils.formatToDayFullAndFormatFr(new Task(Calendar.MARCH, 10, "").day), text(calendar, R.id.sunday_date));
        assertEquals(List.of("Inventory"), titles(calendar, R.id.content_monday));
        assertEquals(List.of("Delivery", "Audit"), titles(calendar, R.id.content_wednesday));
        assertEquals(List.of("Payroll"), titles(calendar, R.id.content_friday));
        // Sunday is empty, and the April task falls in no weekday column.
        assertEquals(List.of(), titles(calendar, R.id.content_sunday));
    }

    @Test
    public void aNewModeOrARestoreReplacesTheLayout() {
        // No adapter or data is set here, because only the layout swap is checked.
        CalendarView<Task> calendar = new CalendarView<>(Robolectric.buildActivity(Activity.class).setup().get());
        calendar.setMode(CalendarView.Mode.DAY);
        calendar.setMode(CalendarView.Mode.WEEK);
        // Switching modes leaves a single child, so the old layout is replaced rather than stacked
        // on top.
        assertEquals(1, calendar.getChildCount());
        calendar.setDate(WEDNESDAY);
        String shown = text(calendar, R.id.wednesday_date);
        // State is saved and restored on the same view. The restore must rebuild one layout with
        // the same date label.
        calendar.onRestoreInstanceState(calendar.onSaveInstanceState());
        assertEquals(1, calendar.getChildCount());
        assertEquals(shown, text(calendar, R.id.wednesday_date));
    }

    @Test
    public void handsetMonthListsTheDaysWithTheirItems() {
        List<Task> data = tasks();
        CalendarView<Task> calendar = calendar(CalendarView.Mode.MONTH, true, data);
        // The list went in with five tasks and comes back with four, because the month view drops
        // the April task from it.
        assertEquals(4, data.size());
        // Handset cells count days from 1 March, so cell_3 is 4 March and cell_5 is 6 March.
        View fourth = calendar.findViewById(R.id.cell_3);
        assertEquals(DateUtils.formatToDayFullAndFormatFr(new Task(Calendar.MARCH, 4, "").day), text(fourth, R.id.tv));
        assertEquals(List.of("Inventory"), titles(fourth, R.id.content));
        assertEquals(List.of("Delivery", "Audit"), titles(calendar.findViewById(R.id.cell_5), R.id.content));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletMonthIsAGridFromMonday() {
        CalendarView<Task> calendar = calendar(CalendarView.Mode.MONTH, false, tasks());
        // The tablet grid has a weekday header row that starts on Monday.
        assertEquals("Mon", text(calendar.findViewById(R.id.header_monday), R.id.monday_label));
        // March 2024 starts on a Friday, the fifth column of the first row.
        assertEquals("1", text(calendar.findViewById(R.id.cell_4), R.id.tv));
        // The grid begins on Monday 26 February, so 1 March sits in cell_4, 4 March in cell_7 (4 +
        // 3) and 8 March in cell_11 (4 + 7).
        View fourth = calendar.findViewById(R.id.cell_7);
        assertEquals("4", text(fourth, R.id.tv));
        assertEquals(List.of("Inventory"), titles(fourth, R.id.content));
        assertEquals(List.of("Payroll"), titles(calendar.findViewById(R.id.cell_11), R.id.content));
    }

    /**
     * Sends down, move and up events 10 ms apart at a fixed y of 100, with the move at the
     * midpoint. For example, 300 to 20 passes through 160 and moves left.
     */
    private static void fling(View view, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, (fromX + toX) / 2, toX};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], xs[i], 100, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event is recycled after it is dispatched, returning it to the
            // MotionEvent pool.
            event.recycle();
        }
    }

    @Test
    public void swipesClicksAndLoading() {
        CalendarView<Task> calendar = calendar(CalendarView.Mode.DAY, true, tasks());
        List<String> events = new ArrayList<>();
        calendar.setSwipeCallback(new ISwipable() {
            @Override
            public void onSwipeLeft() {
                events.add("left");
            }

            @Override
            public void onSwipeRight() {
                events.add("right");
            }
        });
        // The click callback reads the tapped item from the args bundle under the key item.
        calendar.setItemClickCallback((v, args) -> events.add("click " + ((Task) args.getSerializable("item")).title));
        fling(calendar, 300, 20);
        fling(calendar, 20, 300);
        ((ViewGroup) calendar.findViewById(R.id.content_day)).getChildAt(1).performClick();
        // Callbacks fire in the order the gestures happened: the right-to-left fling gives left,
        // the reverse gives right, and child 1 of the day list is Audit.
        assertEquals(List.of("left", "right", "click Audit"), events);

        // While loading, the table is INVISIBLE, so it keeps its space in the layout while the
        // progress bar shows.
        calendar.showLoading();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.INVISIBLE, calendar.findViewById(R.id.scrollTable).getVisibility());
        // Hiding the progress bar uses GONE, and the table becomes visible again.
        calendar.hideLoading(false);
        assertEquals(View.GONE, calendar.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.scrollTable).getVisibility());
    }
}
