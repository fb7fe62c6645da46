/*
 * Hosts three recycler list fragments in an activity that offers a support action mode. NewList
 * adds a search box, swipe refresh, a fab and selection counting. OldList pages by scroll ranges
 * and reports horizontal swipes. CheckinList reads check-ins from the content provider through a
 * CursorLoader. Rows are simple_list_item_1 TextViews that show an id or place name, so the tests
 * read and tap them directly. Delayed steps are run by advancing the main looper, and provider
 * loading is awaited by polling.
 */
package com.jalrino.hit_lib.fragment.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Fragment;
import android.app.Application;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_lib.FragmentHost;
import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.activity.IToolbarActivity;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerScreensTest {

    /**
     * A list item identified only by its id string, which is also its shown text.
     */
    public static class Row implements IRecyclerViewItem {
        final String id;

        Row(String id) {
            this.id = id;
        }

        @Override
        public String getUniqueId() {
            return id;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    /**
     * Builds rows for the half-open range from..to; for example, rows(0, 12) gives "row 0" to "row
     * 11".
     */
    static List<Row> rows(int from, int to) {
        List<Row> rows = new ArrayList<>();
        for (int i = from; i < to; i++) rows.add(new Row("row " + i));
        return rows;
    }

    /** A host with a support action mode, as IToolbarActivity asks. */
    public static class Host extends FragmentHost implements IToolbarActivity<Row> {
        /**
         * Set while a selection action mode runs and cleared in onDestroyActionMode, so
         * isActionModeOn and getActionMode report whether it is open.
         */
        ActionMode actionMode;

        void startSelection() {
            // The test starts the mode itself. As the assertions show, the list then retitles it
            // and ends it once nothing is selected.
            actionMode = startSupportActionMode(new ActionMode.Callback() {
                public boolean onCreateActionMode(ActionMode mode, android.view.Menu menu) {
                    return true;
                }

                public boolean onPrepareActionMode(ActionMode mode, android.view.Menu menu) {
                    // Returning false tells the framework that nothing in the menu changed.
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, android.view.MenuItem item) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                    actionMode = null;
                }
            });
        }

        @Override
        public void finishSupportActionMode() {
            // Finishing runs onDestroyActionMode, which clears the field.
            if (actionMode != null) actionMode.finish();
        }

        @Override
        public ActionMode getActionMode() {
            return actionMode;
        }

        @Override
        public boolean isActionModeOn() {
            return actionMode != null;
        }
    }

    public static class NewList extends RecyclerViewFragment<Row, Holder> {
        /**
         * Counters the test compares against exactly one fab click and one refresh.
         */
        int fabClicks;
        int refreshes;

        @Override
        protected Context getContextInstance() {
            return getActivity().getApplicationContext();
        }

        @Override
        protected void setWidgets(View rootView, Bundle bundle) {
            setSearchBoxListener(bundle);
        }

        /**
         * Fills the adapter with the twelve rows "row 0" to "row 11".
         */
        @Override
        protected void initializeWidgets(View rootView, Bundle savedInstanceState) {
            ((Adapter) getAdapter()).addItems(rows(0, 12));
        }

        @Override
        protected void search(String searchString, Bundle savedInstanceState, boolean clickAfter) {
            List<Row> found = new ArrayList<>();
            // Rebuilds the shown list from the fixed twelve rows. "row 1" keeps row 1, row 10 and
            // row 11, and an empty string keeps all twelve, since every id contains it.
            for (Row row : rows(0, 12)) if (row.id.contains(searchString)) found.add(row);
            ((Adapter) getAdapter()).clear();
            ((Adapter) getAdapter()).addItems(found);
        }

        @Override
        public void refreshList(Bundle refreshBundle) {
            refreshes++;
        }

        @Override
        protected boolean showFab() {
            return true;
        }

        @Override
        protected void onClickFab() {
            fabClicks++;
        }

        @Override
        protected void onBindViewHolderImpl(Holder holder, Row item, boolean isItemSelected, int position) {
            ((TextView) holder.itemView).setText(item.id);
        }

        @Override
        protected Holder getViewHolderInstance(View view) {
            return new Holder(view);
        }

        @Override
        protected Long getCompanyId() {
            return null;
        }

        @Override
        protected Account getAccount() {
            return null;
        }

        @Override
        protected int getAdapterLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected int getPrimaryColor() {
            return Color.BLUE;
        }
    }

    public static class OldList extends com.jalrino.hit_lib.fragment.recyclerview.old.RecyclerViewFragment<Row, Holder> {
        /**
         * Requested ranges, swipe directions and searched strings, each in arrival order.
         */
        final List<String> ranges = new ArrayList<>();
        final List<String> swipes = new ArrayList<>();
        final List<String> searches = new ArrayList<>();

        @Override
        protected void initializeWidgets(View rootView, Bundle savedInstanceState) {
            addItems(rows(0, 20));
        }

        @Override
        protected void setWidgets(View rootView, Bundle savedInstanceState) {
            // With these values, scrolling to row 19 of the first twenty rows is expected to
            // request "20-39".
            setOnScrollListener(20, 2);
            setSearchBoxListener(savedInstanceState);
        }

        @Override
        protected void search(String searchString, Bundle savedInstanceState, boolean needPerformClick) {
            searches.add(searchString);
        }

        @Override
        public void onLoadMoreImpl(int currentPage, int totalItemCount, String range, boolean restoreState) {
            ranges.add(range);
            String[] bounds = range.split("-");
            // Ranges are inclusive, so one is added for rows' exclusive end: "20-39" adds rows 20
            // to 39, twenty in all.
            addItems(rows(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]) + 1));
        }

        @Override
        protected void onSwipeLeftImpl() {
            swipes.add("left");
        }

        @Override
        protected void onSwipeRightImpl() {
            swipes.add("right");
        }

        @Override
        protected void onBindViewHolderImpl(Holder holder, int position) {
            ((TextView) holder.itemView).setText(getItems().get(position).id);
            // Marks the row view with the fragment's selection state, so the test can read the
            // selection from the views.
            holder.itemView.setSelected(isSelected(getItems().get(position)));
        }

        @Override
        protected Holder getViewHolderInstance(View row) {
            return new Holder(row);
        }

        @Override
        protected int getAdapterLayout() {
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class CheckinList extends CursorLoaderRecyclerViewFragment<Checkin, Holder> {
        final List<String> opened = new ArrayList<>();

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Sorts by idSqlite in descending order, so the most recent insert appears first.
            return new CursorLoader(getActivity(), Checkin.CONTENT_URI, null, null, null, "idSqlite DESC");
        }

        @Override
        protected Checkin fromCursor(Cursor cursor) {
            // Converts the cursor's current row to a Checkin with DBFlow's single model loader.
            return new SingleModelLoader<>(Checkin.class).convertToData(FlowCursor.from(cursor), null, false);
        }

        @Override
        protected int getLoaderId() {
            return 3;
        }

        @Override
        protected String getIDSqliteColumnName() {
            return "idSqlite";
        }

        @Override
        protected void onItemClick(View v, int pos, Checkin item) {
            // Records which item the fragment opened, by its unique id.
            opened.add(item.getUniqueId());
        }

        @Override
        protected Context getContextInstance() {
            return getActivity().getApplicationContext();
        }

        @Override
        protected void setWidgets(View rootView, Bundle bundle) {
            enableSearch(false);
        }

        @Override
        protected void initializeWidgets(View rootView, Bundle savedInstanceState) {
        }

        @Override
        protected void onBindViewHolderImpl(Holder holder, Checkin item, boolean isItemSelected, int position) {
            ((TextView) holder.itemView).setText(item.poiName);
        }

        @Override
        protected Holder getViewHolderInstance(View view) {
            return new Holder(view);
        }

        @Override
        protected Long getCompanyId() {
            return null;
        }

        @Override
        protected Account getAccount() {
            return null;
        }

        @Override
        protected int getAdapterLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected int getPrimaryColor() {
            return Color.BLUE;
        }
    }

    private static Host host(Fragment fragment) {
        // Shows the fragment in a new Host activity and returns that activity.
        return FragmentHost.show(Host.class, fragment);
    }

    private static String text(RecyclerView list, int child) {
        // Rows are TextViews, so a child can be read directly; the child index counts only rows
        // that have views.
        return ((TextView) list.getChildAt(child)).getText().toString();
    }

    private static void touch(View view, int action, long downTime, long at, float x, float y) {
        // Builds the event with no meta state at the given time and place, and recycles it after
        // dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Calls the listener directly with down, move and up events 10 ms apart at y 200, taking x
     * from xs in that order, so xs needs at least three values.
     */
    private static void swipe(View.OnTouchListener listener, View view, long down, float... xs) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], xs[i], 200, 0);
            listener.onTouch(view, event);
            event.recycle();
        }
    }

    @Test
    public void newListShowsSearchesRefreshesAndCountsTheSelection() throws Exception {
        NewList fragment = new NewList();
        Host host = host(fragment);
        RecyclerView list = fragment.getRecyclerView();
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("row 0", text(list, 0));

        ((EditText) fragment.getView().findViewById(R.id.search_box)).setText("row 1");
        // The search runs after a delay, so the looper is advanced 300 ms; "row 1" then leaves 3
        // rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, list.getAdapter().getItemCount());
        ((EditText) fragment.getView().findViewById(R.id.search_box)).setText("");
        shadowOf(Looper.getMainLooper()).idle();

        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_to_refresh);
        long down = SystemClock.uptimeMillis();
        // Dragging down from y 50 to 600 in 100-pixel steps pulls far enough to start a refresh.
        touch(swipe, MotionEvent.ACTION_DOWN, down, down, 100, 50);
        for (int y = 100; y <= 600; y += 100) touch(swipe, MotionEvent.ACTION_MOVE, down, down + y / 10, 100, y);
        touch(swipe, MotionEvent.ACTION_UP, down, down + 70, 100, 600);
        assertTrue(swipe.isRefreshing());
        // The spinner's animation, which Robolectric does not run, then hands on to the listener.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Handing on reaches refreshList exactly once, and the spinner is stopped afterwards.
        assertEquals(1, fragment.refreshes);
        assertFalse(swipe.isRefreshing());

        View fab = fragment.getView().findViewById(R.id.fab);
        // showFab returns true, so the button is visible and its clicks reach onClickFab.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(1, fragment.fabClicks);

        // With the action mode running, taps toggle rows and the title counts them. Clearing the
        // last selected row ends the mode.
        host.startSelection();
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals("2 selected", host.getActionMode().getTitle().toString());
        list.getChildAt(2).performClick();
        assertEquals("1 selected", host.getActionMode().getTitle().toString());
        list.getChildAt(1).performClick();
        assertEquals(null, host.getActionMode());
    }

    @Test
    public void oldListPagesOnScrollAndReportsSwipes() {
        OldList fragment = new OldList();
        host(fragment);
        RecyclerView list = fragment.getRecyclerView();
        // OldList starts with twenty rows and has not requested any page yet.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(fragment.ranges.isEmpty());

        // Showing the last row requests "20-39", which adds rows 20 to 39 for forty in all.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20-39", fragment.ranges.get(0));
        assertEquals(40, list.getAdapter().getItemCount());

        // The rows take the taps; the list's listener gets the touches that no row takes.
        View.OnTouchListener swipes = shadowOf(list).getOnTouchListener();
        long down = SystemClock.uptimeMillis();
        // A move from x 300 to 40 is reported as a left swipe, and one from 40 to 300 as a right
        // swipe.
        swipe(swipes, list, down, 300, 200, 40);
        swipe(swipes, list, down + 100, 40, 150, 300);
        assertEquals(List.of("left", "right"), fragment.swipes);

        list.scrollToPosition(0);
        // Selecting row 3 moves the selection away from row 2. The looper is idled so the
        // rebinding reaches the views.
        fragment.setSelection("row 2", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.isSelected());
        fragment.setSelection("row 3", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView.isSelected());

        // Passing the initial items with true brings the count back from 40 to 20.
        fragment.addItems(fragment.getInitialItems(), true);
        assertEquals(20, list.getAdapter().getItemCount());

        // Text emptied within the search delay searches nothing; typing it again searches it.
        EditText box = fragment.getView().findViewById(R.id.search_box);
        box.setText("row 1");
        box.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        box.setText("row 1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("row 1"), fragment.searches);
    }

    /**
     * Builds a check-in whose place id and name are poiName, and inserts it through the content
     * provider so the loader can see it.
     */
    private static Checkin insert(String poiName) {
        Checkin c = new Checkin();
        c.creationDate = Calendar.getInstance();
        c.checkinType = Checkin.TYPE_IN;
        c.staff = "Doe Jane";
        c.staffId = "s-1";
        c.poiId = poiName;
        c.poiName = poiName;
        c.waitingLocation = false;
        c.dataKey = "";
        c.dataLabel = "";
        ContentUtils.insert(Checkin.CONTENT_URI, c);
        return c;
    }

    @Test
    public void cursorListFollowsTheProviderAndOpensTheGivenItem() {
        Application app = RuntimeEnvironment.getApplication();
        insert("Gate");
        Checkin dock = insert("Dock");
        CheckinList fragment = new CheckinList();
        Bundle args = new Bundle();
        // The item to open is given by unique id in the arguments; once loading is done, the
        // fragment passes that item to onItemClick.
        args.putString(CursorLoaderRecyclerViewFragment.ITEM_TO_OPEN_KEY, dock.getUniqueId());
        fragment.setArguments(args);
        host(fragment);
        RecyclerView list = fragment.getRecyclerView();
        // The cursor loads asynchronously, so the test polls. "Dock", inserted last, comes first
        // because of the descending order.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Dock", text(list, 0));
        TestSupport.waitUntil(() -> !fragment.opened.isEmpty());
        assertEquals(List.of(dock.getUniqueId()), fragment.opened);

        // A later insert reaches the top of the list without any call from the test.
        insert("Hall");
        TestSupport.waitUntil(() -> list.getChildCount() == 3 && text(list, 0).equals("Hall"));

        CheckinList missing = new CheckinList();
        Bundle unknown = new Bundle();
        // An id that matches no row gives the item-not-found toast and opens nothing.
        unknown.putString(CursorLoaderRecyclerViewFragment.ITEM_TO_OPEN_KEY, "404");
        missing.setArguments(unknown);
        host(missing);
        TestSupport.waitUntil(() -> app.getString(R.string.item_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(missing.opened.isEmpty());
    }
}
