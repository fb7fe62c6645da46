/*
 * Shows calendar items in a day, week or month layout, and reports horizontal flings and item
 * clicks to callbacks. setMode inflates the layout for the mode and caches its containers. setDate
 * fills that layout's date labels and cell dates. setData turns each item into an adapter-built
 * view and adds it to the container whose date matches the item's day. Each step reads what the
 * step before it set, so callers need the order setFormat and setPrimaryColor, then setMode,
 * setDate, setAdapter and setData; weekend columns are hidden while drawing, and mode, date, flags
 * and data are saved in a Bundle and replayed in that order on restore.
 */
package com.jalrino.hit_lib.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.util.DateUtils;
import com.jalrino.hit_lib.util.ScreenUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the item type; the day each item returns from getDay() decides which container gets its
 * view and, in month mode, whether the item is kept at all.
 */
public class CalendarView<T extends ICalendarViewItem> extends RelativeLayout {

    /*
        DEFINE
     */
    public enum Mode {
        /**
         * Selects which layout onModeChange inflates and which branch setData, onDateChange,
         * onDraw, clearContentViews and afterDataSet take.
         */
        DAY, WEEK, MONTH
    }

    /*
        ATTRIBUTES
     */
    private LinkedHashMap<T, DataController> mData;
    /**
     * The list last given to setData, after month filtering; buildDataViews reads it and
     * onSaveInstanceState stores it, so it must be Serializable by the time state is saved.
     */
    private List<T> mInitialData;
    /**
     * Must be set through setMode before the view is drawn or given a date, since onDraw,
     * onDateChange and clearContentViews switch on it and a switch on a null enum throws
     * NullPointerException.
     */
    private Mode mMode;
    private Calendar mDate;
    /**
     * Picks between the 31-cell list and the 42-cell grid in month mode; it is read when the
     * layout is inflated, so it has to be set before setMode.
     */
    private boolean mIsHandset;
    /**
     * Only read in onDraw, where it hides the last two day columns.
     */
    private boolean mIgnoreWeekEnd;
    /**
     * Rebuilt for each inflated layout; while it is null, dispatchTouchEvent hands touches
     * straight to the normal handling.
     */
    private GestureDetector mGestureDetector;
    private ISwipable mSwipeCallback;
    private IClickable mItemClickCallback;
    private IAdapter mAdapter;
    /**
     * Read only when headers and date labels are filled in onModeChange and onDateChange, so a
     * color set later appears only after those run again.
     */
    private int primaryColor;
    /**
     * Content of the Day Mode
     */
    private LinearLayout mDayContent;
    /**
     * Content of the Week Mode
     */
    private Calendar[] mWeekDates;
    /**
     * The week arrays all hold seven entries indexed Monday to Sunday, following the ids from
     * getHeaderResFromIndex and the other week mappers; one index links a header, its date label,
     * its item column and the date in mWeekDates.
     */
    private LinearLayout[] mWeekHeaders;
    private TextView[] mWeekDateViews;
    private LinearLayout[] mWeekContent;
    /**
     * Content of the MONTH Mode
     */
    private LinearLayout[] mMonthHeaders;
    /**
     * Cells in display order: 31 one-per-day cells on a handset, or a 6 by 7 grid of 42 on a
     * tablet, where cell n sits in row n / 7 and column n % 7.
     */
    private MonthCell[] mMonthCells;
    /**
     * Generic Attributes
     */
    private LayoutInflater mInflater;
    /**
     * The progress bar and scroll table come from whichever layout is inflated at the time, so
     * they are null until setMode has run.
     */
    private ProgressBar mProgressBar;
    private ScrollView mScrollTable;

    /*
        CONSTRUCTORS
     */
    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /*
        METHODS
     */

    protected void init() {
        // Only the inflater is obtained here; no layout exists until setMode or a state restore
        // calls onModeChange.
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @SuppressWarnings("unused")
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    /**
     * Save all appropriate state to make sure screen rotation does not lose the view state
     *
     * @return bundle holding the saved state
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // The keys written here must match those read in onRestoreInstanceState; the handset flag
        // is stored under "format".
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSerializable("ignoreWeekEnd", mIgnoreWeekEnd);
        bundle.putSerializable("format", mIsHandset);
        bundle.putSerializable("mode", mMode);
        bundle.putSerializable("date", mDate);
        // The cast throws ClassCastException if the list given to setData is not Serializable; a
        // null list is stored as null.
        bundle.putSerializable("data", (Serializable) mInitialData);
        return bundle;
    }

    /**
     * Retrieves all values from the parcelable and sets the state of all user controls
     *
     * @param state parcelable
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            // init runs again before any layout is rebuilt, so mInflater is ready for
            // onModeChange.
            init();
            Bundle bundle = (Bundle) state;
            // Unboxing a missing value throws NullPointerException, so only bundles written by
            // onSaveInstanceState can be restored.
            mIsHandset = (boolean) bundle.getSerializable("format");
            mIgnoreWeekEnd = (boolean) bundle.getSerializable("ignoreWeekEnd");
            mMode = (Mode) bundle.getSerializable("mode");
            mDate = (Calendar) bundle.getSerializable("date");
            mInitialData = (List<T>) bundle.getSerializable("data");
            // The order matters: onModeChange needs mIsHandset and mMode to inflate the right
            // layout, onDateChange fills the arrays it created, and setData needs both the cell
            // dates and mDate for month filtering.
            onModeChange();
            onDateChange();
            // A view saved before any data was set has none to restore.
            if (mInitialData != null) setData(mInitialData);
            // The parent class gets back only its own nested state, not the whole bundle.
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hiding happens on every draw rather than when the flag is set, so the views of a freshly
        // inflated layout are hidden again on their first draw.
        switch (mMode) {
            case DAY:
                break;
            case WEEK:
                if (mIgnoreWeekEnd) {
                    // Indices 5 and 6 are the last two columns, the saturday and sunday ids in
                    // getHeaderResFromIndex.
                    mWeekHeaders[5].setVisibility(GONE);
                    mWeekHeaders[6].setVisibility(GONE);
                    mWeekContent[5].setVisibility(GONE);
                    mWeekContent[6].setVisibility(GONE);
                }
                break;
            case MONTH:
                if (mIgnoreWeekEnd) {
                    if (mIsHandset) {
                        // On a handset each cell is one day, so cells are hidden one by one by the
                        // week index of their date; cells never given a date are skipped.
                        for (MonthCell mc : mMonthCells) {
                            if (mc.date != null) {
                                int dw = DateUtils.getWeekIndex(mc.date);
                                if (dw == 5 || dw == 6) {
                                    mc.cell.setVisibility(GONE);
                                }
                            }
                        }
                    } else {
                        // On a tablet whole columns go: the two headers plus cells 7r+5 and 7r+6
                        // for each row r from 0 to 5, so row 2, for example, gives cells 19 and
                        // 20.
                        mMonthHeaders[5].setVisibility(GONE);
                        mMonthHeaders[6].setVisibility(GONE);
                        mMonthCells[5].cell.setVisibility(GONE);
                        mMonthCells[6].cell.setVisibility(GONE);
                        mMonthCells[12].cell.setVisibility(GONE);
                        mMonthCells[13].cell.setVisibility(GONE);
                        mMonthCells[19].cell.setVisibility(GONE);
                        mMonthCells[20].cell.setVisibility(GONE);
                        mMonthCells[26].cell.setVisibility(GONE);
                        mMonthCells[27].cell.setVisibility(GONE);
                        mMonthCells[33].cell.setVisibility(GONE);
                        mMonthCells[34].cell.setVisibility(GONE);
                        mMonthCells[40].cell.setVisibility(GONE);
                        mMonthCells[41].cell.setVisibility(GONE);
                    }
                }
                break;
        }
    }

    /**
     * Empties the item containers of the current mode so views from the previous data set don't
     * stay beside the new ones.
     */
    private void clearContentViews() {
        switch (mMode) {
            case DAY:
                mDayContent.removeAllViews();
                break;
            case WEEK:
                // The week and month arrays are null until their mode's layout has been inflated
                // once, hence the checks; the day container has no check and must already exist.
                if (mWeekContent != null) {
                    for (LinearLayout ll : mWeekContent) {
                        ll.removeAllViews();
                    }
                }
                break;
            case MONTH:
                if (mMonthCells != null) {
                    for (MonthCell mc : mMonthCells) {
                        mc.content.removeAllViews();
                        // Tablet cells go back to zero width with weight 1 and wrapped height,
                        // dropping any fixed height afterDataSet gave them so the rows can be
                        // measured again.
                        if (!mIsHandset) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                            mc.cell.setLayoutParams(params);
                        }
                    }
                    invalidate();
                }
                break;
        }
    }

    /**
     * Adds the view of every item whose day equals mDate, in the map's insertion order; items on
     * other days get no view.
     */
    private void onDrawDayMode() {
        clearContentViews();
        for (Map.Entry<T, DataController> entry : mData.entrySet()) {
            T item = entry.getKey();
            DataController dc = entry.getValue();
            if (DateUtils.equals(mDate, item.getDay())) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 10, 10, 10);
                mDayContent.addView(dc.mView, lp);
            }
        }
    }

    /**
     * Each item goes into the first of the seven columns whose date equals its day; items outside
     * the displayed week get no view.
     */
    private void onDrawWeekMode() {
        clearContentViews();
        for (Map.Entry<T, DataController> entry : mData.entrySet()) {
            T item = entry.getKey();
            DataController dc = entry.getValue();
            for (int i = 0; i < mWeekDates.length; i++) {
                if (DateUtils.equals(mWeekDates[i], item.getDay())) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(10, 10, 10, 10);
                    mWeekContent[i].addView(dc.mView, lp);
                    // Stopping at the first match keeps the view from being given a second parent,
                    // which Android rejects with IllegalStateException.
                    break;
                }
            }
        }
    }

    /**
     * Same placement as week mode, but across all month cells, with wider side margins.
     */
    private void onDrawMonthMode() {
        clearContentViews();
        for (Map.Entry<T, DataController> entry : mData.entrySet()) {
            T item = entry.getKey();
            DataController dc = entry.getValue();
            for (MonthCell mc : mMonthCells) {
                if (DateUtils.equals(mc.date, item.getDay())) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(20, 10, 20, 10);
                    mc.content.addView(dc.mView, lp);
                    break;
                }
            }
        }
    }

    /**
     * Needs an inflated layout, since mScrollTable is used without a null check; INVISIBLE keeps
     * the table's space, so the layout does not shift while loading.
     */
    public void showLoading() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mScrollTable.setVisibility(View.INVISIBLE);
    }

    /**
     * The progress bar is taken out of the layout, while the table comes back only when
     * keepTableHidden is false.
     */
    public void hideLoading(boolean keepTableHidden) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (!keepTableHidden) {
            mScrollTable.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Define the format
     *
     * @param handset true = handset, false = tablet
     */
    public void setFormat(boolean handset) {
        // Only stored; it takes effect the next time onModeChange inflates the month layout.
        mIsHandset = handset;
    }

    /**
     * Callers follow this with setDate and setData, because the new layout's cells and columns
     * start with no dates and no item views.
     */
    public void setMode(Mode mMode) {
        this.mMode = mMode;
        // Each call replaces the current layout with a newly inflated one. The date and data are
        // not redrawn here.
        onModeChange();
        invalidate();
    }

    public Mode getMode() {
        return this.mMode;
    }

    public void ignoreWeekEnd(boolean ignore) {
        // Only asks for a redraw; onDraw applies the flag.
        this.mIgnoreWeekEnd = ignore;
        invalidate();
    }

    public void setSwipeCallback(ISwipable swipeCallback) {
        this.mSwipeCallback = swipeCallback;
    }

    public void setItemClickCallback(IClickable itemClickCallback) {
        this.mItemClickCallback = itemClickCallback;
    }

    /**
     * The adapter supplies the item layout id and binds each item to its inflated view in
     * buildDataViews, so it must be set before setData.
     */
    public void setAdapter(IAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * The list must not be null and, in month mode, must be modifiable, since items outside
     * mDate's month are removed from it in place; mDate must already be set.
     */
    public void setData(List<T> data) {
        if (mMode == Mode.MONTH) { //remove date from another month
            Iterator<T> iterator = data.iterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                // Only the month field is compared, so with mDate in March an item dated in March
                // of any year is kept.
                if (item.getDay().get(Calendar.MONTH) != mDate.get(Calendar.MONTH)) {
                    iterator.remove();
                }
            }
        }

        mInitialData = data;
        // Builds a fresh view and click listener for every item before any of them is placed.
        onDataChange();
        // With no items left, the containers are only emptied and no height pass is posted.
        if (mData != null && !mData.isEmpty()) {
            switch (mMode) {
                case DAY:
                    onDrawDayMode();
                    break;
                case WEEK:
                    onDrawWeekMode();
                    break;
                case MONTH:
                    onDrawMonthMode();
                    break;
            }
            invalidate();
            // Posted so afterDataSet runs after the next layout pass, when the row heights include
            // the newly added views.
            post(new Runnable() {
                @Override
                public void run() {
                    afterDataSet();
                }
            });
        } else {
            clearContentViews();
        }
    }

    /**
     * Apply better cell height on existing items
     */
    private void afterDataSet() {
        // Only tablet month mode is adjusted; other modes and handset month keep wrapped heights.
        // mMode is read when the posted task runs, not when it was posted.
        switch (mMode) {
            case MONTH:
                if (!mIsHandset) {
                    // 1st : per week, keep the tallest of the row height and 100dp
                    int week = -1;
                    // One height per grid row, starting at 100dp in pixels and raised to the row's
                    // measured height when that is taller; at 2 pixels per dp the floor is 200px,
                    // a row measured at 350px gives 350, and one at 150px stays at 200.
                    int smallestHeight[] = new int[6];
                    for (int i = 0; i < 6; i++) {
                        smallestHeight[i] = ScreenUtils.dpToPx(getContext(), 100);
                    }
                    int j = 0;
                    // All seven cells of a row share the same parent row, so only the first cell
                    // of each row is measured.
                    for (MonthCell mc : mMonthCells) {
                        if (j % 7 == 0) { // next week (0,7,14 ...)
                            week++;
                            int height = mc.row.getHeight();
                            if (smallestHeight[week] < height) {
                                smallestHeight[week] = height;
                            }
                        }
                        j++;
                    }
                    // 2nd : set size on any cells
                    week = -1;
                    int i = 0;
                    for (MonthCell mc : mMonthCells) {
                        if (i % 7 == 0) { // next week (0,7,14 ...)
                            week++;
                        }
                        // Rows still at the floor keep wrapped heights; a row above it gets that
                        // height fixed on all seven cells, so in the example above each cell of
                        // the 350px row gets 350px.
                        if (smallestHeight[week] != ScreenUtils.dpToPx(getContext(), 100)) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, smallestHeight[week], 1f);
                            mc.cell.setLayoutParams(params);
                        }
                        i++;
                    }
                    invalidate();
                }
                break;
        }
    }

    /**
     * Rebuilds mData from mInitialData, so views from earlier calls are dropped; mAdapter must be
     * set. Each view is inflated from the adapter's layout with no parent and handed to the
     * adapter to fill for its item.
     */
    public void buildDataViews() {
        mData = new LinkedHashMap<>();
        for (T item : mInitialData) {
            DataController dc = new DataController(item);


            dc.setView(mAdapter.getView(mInflater.inflate(mAdapter.getItemView(), null, false), item));

            dc.setOnClickListener(new DataClickListener(item) {
                @Override
                public void onClick(View v, T data) {
                    // The callback receives the item in a Bundle under the key "item"; without a
                    // callback a click does nothing.
                    if (mItemClickCallback != null) {
                        Bundle args = new Bundle();
                        args.putSerializable("item", data);
                        mItemClickCallback.onClick(v, args);
                    }
                }
            });

            // The map is keyed by item, so items equal under equals() share one entry: the later
            // view replaces the earlier, while the entry keeps its first position.
            mData.put(item, dc);
        }
    }

    public void setDate(Calendar date) {
        if (date == null) {
            throw new IllegalArgumentException("date can't be NULL");
        }
        // The Calendar object itself is stored, so later changes the caller makes to it also
        // change mDate.
        mDate = date;
        onDateChange();
    }

    private void onDateChange() {
        // Day mode has no date labels to fill; only setData reads mDate there.
        switch (mMode) {
            case DAY:
                break;
            case WEEK:
                // The week comes from the two boundary days DateUtils returns and the range
                // between them; the first seven dates fill the columns, so the range must hold at
                // least seven.
                Calendar[] tab = DateUtils.getWeekFirstAndLastDays(mDate);
                List<Calendar> cals = DateUtils.getCalendarRange(tab[0], tab[1]);
                for (int i = 0; i < 7; i++) {
                    Calendar cal = cals.get(i);
                    mWeekDates[i] = cal;
                    mWeekDateViews[i].setText(DateUtils.formatToDayFullAndFormatFr(cal));
                    mWeekDateViews[i].setTextColor(primaryColor);
                }
                break;
            case MONTH:
                int i = 0;
                for (MonthCell mc : mMonthCells) {
                    // Text is reset on every cell before refilling. On a handset, cells hidden by
                    // onDraw or for a shorter month are made visible again, since the new month may
                    // need them.
                    mMonthCells[i].tv.setText(null);
                    if (mIsHandset) {
                        mMonthCells[i].cell.setVisibility(View.VISIBLE);
                    }
                    i++;
                }
                // j is the day-of-month number written into tablet cells.
                int j = 1;
                Calendar[] monthCal = DateUtils.getMonthFirstAndLastDays(mDate); // start & end
                //from sunday to saturday : 1->7
                i = DateUtils.getWeekIndexFromDayOfWeek(monthCal[0].get(Calendar.DAY_OF_WEEK));
                final int lastDayOfMonth = monthCal[1].get(Calendar.DAY_OF_MONTH);
                // Walking a clone leaves monthCal's first day untouched even if the walk moves
                // calIter.
                Calendar calIter = (Calendar) monthCal[0].clone();

                if (mIsHandset) {
                    // On a handset, the cells past the month's last day are hidden, such as days 30
                    // and 31 in February or day 31 in April.
                    for (i = lastDayOfMonth; i < 31; i++) {
                        mMonthCells[i].cell.setVisibility(GONE);
                    }
                    // Handset cells are filled from index 0 whatever the weekday, each with a full
                    // date label in the primary color.
                    for (i = 0; i < lastDayOfMonth; i++) {
                        mMonthCells[i].date = calIter;
                        mMonthCells[i].tv.setText(DateUtils.formatToDayFullAndFormatFr(calIter));
                        mMonthCells[i].tv.setTextColor(primaryColor);
                        calIter = DateUtils.addDays(calIter, 1, true);
                    }
                } else {
                    // Tablet days run from the first day's column onward: a 31-day month starting
                    // at index 2 fills cells 2 to 32, and one starting at index 6 reaches cell 36
                    // in the sixth row.
                    for (; j <= lastDayOfMonth; j++) {
                        mMonthCells[i].tv.setText(String.valueOf(j));
                        mMonthCells[i].date = calIter;
                        calIter = DateUtils.addDays(calIter, 1, true);
                        i++;
                    }
                }
                break;
        }
    }

    private void onDataChange() {
        // Only rebuilds the item views; setData places them.
        buildDataViews();
    }

    private void onSwipeLeft() {
        if (mSwipeCallback != null) {
            mSwipeCallback.onSwipeLeft();
        }
    }

    private void onSwipeRight() {
        if (mSwipeCallback != null) {
            mSwipeCallback.onSwipeRight();
        }
    }

    /**
     * Discards the current layout and every cached view, then inflates the layout for mMode and
     * caches its containers, progress bar and scroll table; item views and cell dates from before
     * are lost.
     */
    private void onModeChange() {
        View v;
        int i;
        removeAllViews();
        switch (mMode) {
            case DAY:
                // Inflating against this view with attachToRoot false gives the root this parent's
                // layout params; addView attaches it afterwards.
                v = mInflater.inflate(R.layout.calendar_day_view, this, false);
                mDayContent = (LinearLayout) v.findViewById(R.id.content_day);
                mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
                mScrollTable = (ScrollView) v.findViewById(R.id.scrollTable);
                setSwipeDetector(v);
                addView(v);
                break;
            case WEEK:
                mWeekDates = new Calendar[7];
                mWeekDateViews = new TextView[7];
                mWeekHeaders = new LinearLayout[7];
                mWeekContent = new LinearLayout[7];
                v = mInflater.inflate(R.layout.calendar_week_view, this, false);
                for (i = 0; i < 7; i++) {
                    mWeekHeaders[i] = (LinearLayout) v.findViewById(getHeaderResFromIndex(i));
                    mWeekDateViews[i] = (TextView) v.findViewById(getDateResFromIndexWeek(i));
                    mWeekContent[i] = (LinearLayout) v.findViewById(getContentResFromIndexWeek(i));
                }
                mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
                mScrollTable = (ScrollView) v.findViewById(R.id.scrollTable);
                setSwipeDetector(v);
                addView(v);
                break;
            case MONTH:
                v = mInflater.inflate(R.layout.calendar_month_view, this, false);
                // The handset flag picks the cell count here, which is why setFormat has to come
                // before setMode.
                if (mIsHandset) {
                    mMonthCells = new MonthCell[31];
                    for (i = 0; i < 31; i++) {
                        mMonthCells[i] = new MonthCell((LinearLayout) v.findViewById(getContentResFromIndexMonth(i)));
                    }
                } else {
                    mMonthHeaders = new LinearLayout[7];
                    mMonthCells = new MonthCell[42];
                    for (i = 0; i < 7; i++) {
                        // Headers exist only in the tablet grid, and their labels take
                        // primaryColor now, so setPrimaryColor has to come first.
                        mMonthHeaders[i] = (LinearLayout) v.findViewById(getHeaderResFromIndex(i));
                        ((TextView) mMonthHeaders[i].findViewById(getHeaderLabelFromIndex(i))).setTextColor(primaryColor);
                    }
                    for (i = 0; i < 42; i++) {
                        mMonthCells[i] = new MonthCell((LinearLayout) v.findViewById(getContentResFromIndexMonth(i)));
                    }
                }
                mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
                mScrollTable = (ScrollView) v.findViewById(R.id.scrollTable);
                // Each new layout gets its own detector, which replaces the one dispatchTouchEvent
                // uses.
                setSwipeDetector(v);
                addView(v);
                break;
        }
    }

    private void setSwipeDetector(View source) {
        // thresholds in raw pixels
        final float SWIPE_MIN_DISTANCE = 120;
        // A fling counts only if the vertical drift is at most 250px, the horizontal travel is
        // more than 120px and the horizontal speed is more than 200px per second.
        final float SWIPE_MAX_OFF_PATH = 250;
        final float SWIPE_THRESHOLD_VELOCITY = 200;
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent pE1, MotionEvent pE2, float pVelocityX, float pVelocityY) {
                // Any exception in here, such as one from a null first event, is swallowed, and
                // the default fling result is returned either way.
                try {
                    // A steep fling is ignored so vertical scrolling does not count as a swipe.
                    if (Math.abs(pE1.getY() - pE2.getY()) > SWIPE_MAX_OFF_PATH) {
                        return false;
                    }
                    // right to left swipe
                    if (pE1.getX() - pE2.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(pVelocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        // For example, a fling from x=500 to x=300 at 800px per second travels
                        // 200px to the left and reports a left swipe.
                        onSwipeLeft();
                    } else if (pE2.getX() - pE1.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(pVelocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        onSwipeRight();
                    }
                } catch (Exception e) {
                }
                return super.onFling(pE1, pE2, pVelocityX, pVelocityY);
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Claiming the down event lets the detector receive the rest of the gesture,
                // without which no fling is seen.
                return true;
            }
        });

        // Touches that reach the inflated layout are also fed to the detector through this
        // listener.
        source.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }

    // Forward Touch events to mGestureDetector if defined
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before any layout is inflated there is no detector, so touches get the normal handling.
        if (mGestureDetector == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Children still receive the event, but the value returned is the detector's, so a down
        // event reports handled through onDown.
        super.dispatchTouchEvent(ev);
        return mGestureDetector.onTouchEvent(ev);
    }

    /**
     * Turns a column index from 0 to 6, Monday first, into the matching date label id; any other
     * index gives 0.
     */
    private int getDateResFromIndexWeek(int index) {
        switch (index) {
            case 0:
                return R.id.monday_date;
            case 1:
                return R.id.tuesday_date;
            case 2:
                return R.id.wednesday_date;
            case 3:
                return R.id.thursday_date;
            case 4:
                return R.id.friday_date;
            case 5:
                return R.id.saturday_date;
            case 6:
                return R.id.sunday_date;
        }
        return 0;
    }

    /**
     * Same Monday-first mapping, for the week item columns.
     */
    private int getContentResFromIndexWeek(int index) {
        switch (index) {
            case 0:
                return R.id.content_monday;
            case 1:
                return R.id.content_tuesday;
            case 2:
                return R.id.content_wednesday;
            case 3:
                return R.id.content_thursday;
            case 4:
                return R.id.content_friday;
            case 5:
                return R.id.content_saturday;
            case 6:
                return R.id.content_sunday;
        }
        return 0;
    }

    /**
     * Maps a grid cell index to its row id in groups of seven, that is index / 7, so cell 15 is in
     * row_2.
     */
    private int getRowResFromIndex(int index) {
        switch (index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return R.id.row_0;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return R.id.row_1;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return R.id.row_2;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return R.id.row_3;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                return R.id.row_4;
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
                return R.id.row_5;
        }
        return 0;
    }

    /**
     * Index n maps to cell_n for n from 0 to 41; the handset list uses only the first 31.
     */
    private int getContentResFromIndexMonth(int index) {
        switch (index) {
            case 0:
                return R.id.cell_0;
            case 1:
                return R.id.cell_1;
            case 2:
                return R.id.cell_2;
            case 3:
                return R.id.cell_3;
            case 4:
                return R.id.cell_4;
            case 5:
                return R.id.cell_5;
            case 6:
                return R.id.cell_6;
            case 7:
                return R.id.cell_7;
            case 8:
                return R.id.cell_8;
            case 9:
                return R.id.cell_9;
            case 10:
                return R.id.cell_10;
            case 11:
                return R.id.cell_11;
            case 12:
                return R.id.cell_12;
            case 13:
                return R.id.cell_13;
            case 14:
                return R.id.cell_14;
            case 15:
                return R.id.cell_15;
            case 16:
                return R.id.cell_16;
            case 17:
                return R.id.cell_17;
            case 18:
                return R.id.cell_18;
            case 19:
                return R.id.cell_19;
            case 20:
                return R.id.cell_20;
            case 21:
                return R.id.cell_21;
            case 22:
                return R.id.cell_22;
            case 23:
                return R.id.cell_23;
            case 24:
                return R.id.cell_24;
            case 25:
                return R.id.cell_25;
            case 26:
                return R.id.cell_26;
            case 27:
                return R.id.cell_27;
            case 28:
                return R.id.cell_28;
            case 29:
                return R.id.cell_29;
            case 30:
                return R.id.cell_30;
            case 31:
                return R.id.cell_31;
            case 32:
                return R.id.cell_32;
            case 33:
                return R.id.cell_33;
            case 34:
                return R.id.cell_34;
            case 35:
                return R.id.cell_35;
            case 36:
                return R.id.cell_36;
            case 37:
                return R.id.cell_37;
            case 38:
                return R.id.cell_38;
            case 39:
                return R.id.cell_39;
            case 40:
                return R.id.cell_40;
            case 41:
                return R.id.cell_41;
        }
        return 0;
    }

    /**
     * Header container ids, used by both the week and the month layout.
     */
    private int getHeaderResFromIndex(int index) {
        switch (index) {
            case 0:
                return R.id.header_monday;
            case 1:
                return R.id.header_tuesday;
            case 2:
                return R.id.header_wednesday;
            case 3:
                return R.id.header_thursday;
            case 4:
                return R.id.header_friday;
            case 5:
                return R.id.header_saturday;
            case 6:
                return R.id.header_sunday;
        }
        return 0;
    }

    /**
     * Label views inside the month headers, which onModeChange colors.
     */
    private int getHeaderLabelFromIndex(int index) {
        switch (index) {
            case 0:
                return R.id.monday_label;
            case 1:
                return R.id.tuesday_label;
            case 2:
                return R.id.wednesday_label;
            case 3:
                return R.id.thursday_label;
            case 4:
                return R.id.friday_label;
            case 5:
                return R.id.saturday_label;
            case 6:
                return R.id.sunday_label;
        }
        return 0;
    }

    /*
        PRIVATE CLASSES
    */
    private class DataController {
        public DataClickListener mOnClickListener;
        public View mView;
        public T mData;

        public DataController(T data) {
            mData = data;
        }

        public void setView(View v) {
            mView = v;
        }

        /**
         * setView must be called first, since the listener is attached to mView right away.
         */
        public void setOnClickListener(DataClickListener listener) {
            mOnClickListener = listener;
            mView.setOnClickListener(listener);
        }
    }

    private abstract class DataClickListener implements OnClickListener {
        /**
         * The item captured at creation, so the final onClick can pass it to the two-argument
         * form.
         */
        private T mData;

        public DataClickListener(T data) {
            mData = data;
        }

        @Override
        final public void onClick(View v) {
            onClick(v, mData);
        }

        public abstract void onClick(View v, T data);
    }

    static class MonthCell {
        /**
         * cell is the layout found by its cell id; content holds the item views and tv the day
         * label, both found inside it.
         */
        public LinearLayout cell;
        public LinearLayout content;
        public LinearLayout row;
        /**
         * Stays null until onDateChange gives the cell a day; on a freshly inflated tablet grid,
         * cells before the first day or after the last day get none.
         */
        public Calendar date = null;
        public TextView tv;

        public MonthCell(LinearLayout content) {
            cell = content;
            this.content = (LinearLayout) content.findViewById(R.id.content);
            // row is the cell's direct parent, the row view whose height afterDataSet reads.
            row = (LinearLayout) content.getParent();
            tv = (TextView) content.findViewById(R.id.tv);
        }
    }
}
