/*
 * Provides an abstract fragment base that inflates a layout holding a RecyclerView, attaches an
 * inner Adapter that keeps its own item lists, and tracks one selected item plus a list of
 * action-mode selected ids. Subclasses supply the context, item layout, view holder creation and
 * binding, while optional hooks cover the fab, pull-to-refresh, search and a filter dialog. A row
 * click runs from the adapter's shared listener through onItemClickInternalImpl, which updates
 * selectedId, selectedItem and the action-mode ids, redraws affected rows and then calls
 * onItemClick. Search text is delayed through a Handler message before search is called, and
 * selection, search and filter state are written in onSaveInstanceState and read back in onCreate
 * and onCreateView, which must run before most other methods because it sets recyclerView and
 * adapter.
 */
package com.jalrino.hit_lib.fragment.recyclerview;

import android.accounts.Account;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.activity.IToolbarActivity;
import com.jalrino.hit_lib.fragment.dialog.DialogCallback;
import com.jalrino.hit_lib.fragment.dialog.IDialogCallback;
import com.jalrino.hit_lib.model.IFilter;
import com.jalrino.hit_lib.ui.Fab;
import com.jalrino.hit_lib.ui.SimpleTextWatcher;
import com.jalrino.hit_lib.util.JsonUtils;
import com.jalrino.hit_lib.util.LogUtils;
import com.jalrino.hit_lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * T is the row type, identified everywhere by getUniqueId(); VH is the holder the subclass builds
 * in getViewHolderInstance and fills in onBindViewHolderImpl.
 */
@SuppressWarnings("unused")
public abstract class RecyclerViewFragment<T extends IRecyclerViewItem, VH extends RecyclerView.ViewHolder> extends Fragment {

    /**
     * Built once in initFilter and handed to the filter dialog; both save and cancel reload the
     * filter and refresh the list.
     */
    protected IDialogCallback filterCallback;
    /**
     * Id of the single highlighted row, or null for none; isSelected compares each bound item
     * against it.
     */
    protected String selectedId;
    /**
     * Last text queued for search; the text watcher schedules nothing when the box text equals it,
     * and the value is saved across recreation.
     */
    public String lastSearchString;
    private View rootView;
    private Context mContext;
    private RecyclerView recyclerView;
    private boolean allowMultiSelection;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter<VH> adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText mSearchBox;
    private TextWatcher mSearchTextWatcher;
    private Fab fab;
    /**
     * Ids picked while action mode is on; their count feeds the action mode title.
     */
    private ArrayList<String> actionModeSelectedIds;
    private T selectedItem;
    private ImageView searchFilter;
    private String filterKey;
    /**
     * Filter parsed from the JSON that processFilter returns; getRefreshBundle passes it on under
     * "filter".
     */
    private IFilter currentFilter;
    /**
     * Mirrors the filter icon state so onSaveInstanceState can store it even when no icon view
     * exists.
     */
    private boolean isFilterSet;
    /**
     * Created once in setSearchBoxListener; holds at most one pending TRIGGER_SEARCH message,
     * since each new one removes the old first.
     */
    private Handler handler;
    private final int TRIGGER_SEARCH = 1;
    /**
     * Debounce delay: typing "a" then "ab" within 200 ms cancels the "a" message, so only "ab" is
     * searched.
     */
    private final long SEARCH_TRIGGER_DELAY_IN_MS = 200;

    /**
     * Static, so shared by every instance; passed to each triggered search and reset to false
     * right after.
     */
    private static boolean clickAfterSearch;

    /**
     * Kept in a field so the same instance can be removed before it is added again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    /**
     * Creates the list on demand, so callers get a non-null list even when the restored Bundle
     * held none.
     */
    public ArrayList<String> getActionModeSelectedIds() {
        if (actionModeSelectedIds == null) {
            actionModeSelectedIds = new ArrayList<String>();
        }
        return actionModeSelectedIds;
    }

    /**
     * Redraws every row so action-mode highlights vanish; safe before the adapter exists because
     * notifyDataSetChanged checks for null.
     */
    public void clearActionModeSelectedIds() {
        if (actionModeSelectedIds != null) {
            actionModeSelectedIds.clear();
        }

        notifyDataSetChanged();
    }

    public RecyclerView.Adapter<VH> getAdapter() {
        return adapter;
    }

    protected Context getAppContext() {
        return mContext;
    }

    /**
     * RecyclerView throws IllegalStateException when notified during layout or scroll; here it is
     * logged instead of crashing.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
            } catch (IllegalStateException e) {
                LogUtils.e(e, "");
            }
        }
    }

    public void notifyItemChanged(int pos) {
        if (adapter != null) {
            try {
                adapter.notifyItemChanged(pos);
            } catch (IllegalStateException e) {
                LogUtils.e(e, "");
            }
        }
    }

    /**
     * The click handler and getItemAt cast adapter to the inner Adapter, so an override must
     * return that type or a subclass of it.
     */
    protected RecyclerView.Adapter<VH> getAdapterInstance() {
        return new Adapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view being removed yields position -1; getItemAt then throws
                // IndexOutOfBoundsException, which is logged and the click dropped.
                int pos = recyclerView.getChildAdapterPosition(v);
                try {
                    IRecyclerViewItem item = ((Adapter) adapter).getItemAt(pos);
                    onItemClickInternalImpl(v, pos, (T) item);
                } catch (IndexOutOfBoundsException e) {
                    LogUtils.e(e, "getAdapterInstance");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContextInstance();

        if (savedInstanceState == null) {
            actionModeSelectedIds = new ArrayList<String>();
        } else {
            actionModeSelectedIds = savedInstanceState
                    .getStringArrayList("actionModeSelectedIds");
        }

        allowMultiSelection = getAllowMultiSelection();
    }

    protected abstract Context getContextInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final int layout = getLayout();
        rootView = inflater.inflate(layout, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(getRecyclerViewId());

        recyclerView.setHasFixedSize(getHasFixedSize());
        layoutManager = getLayoutManagerInstance();
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(getAnimator());

        recyclerView.addItemDecoration(getDecoration());

        // Keeps up to 20 off-screen row views ready before they are recycled.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        adapter = getAdapterInstance();

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_to_refresh);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeColors(getPrimaryColor());

            // Set the on refresh listener.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh the list when the user pulls to refresh.
                    onPullRefresh(getRefreshBundle());
                    // The spinner is hidden as soon as onPullRefresh returns, so it only covers
                    // work done within that call.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }

        // Restored search state is applied before mSearchBox is looked up below, so
        // setSearchString does nothing here; searchFilter is looked up first, so the filter icon
        // is restored.
        searchFilter = (ImageView) rootView.findViewById(R.id.img_filter);
        if (savedInstanceState != null) {

            selectedId = savedInstanceState.getString("selectedId");
            // Cast is unchecked; whatever was stored under "selectedItem" is taken as T.
            selectedItem = (T) savedInstanceState.getSerializable("selectedItem");
            lastSearchString = savedInstanceState.getString("lastSearchString");
            setFilterIcon(savedInstanceState.getBoolean("isFilterSet"));
            setSearchString(savedInstanceState.getString("searchString"));
        } else {
            // A fresh start uses a non-null value because the text watcher calls
            // lastSearchString.equals.
            lastSearchString = "";
        }

        mSearchBox = (EditText) rootView.findViewById(R.id.search_box);
        fab = (Fab) rootView.findViewById(R.id.fab);
        if (fab != null) {
            // INVISIBLE rather than GONE keeps the fab's layout space.
            fab.setVisibility(showFab() ? View.VISIBLE : View.INVISIBLE);
            fab.setOnClickListener(v -> {
                onClickFab();
            });
        }

        // Set after the saved selection is restored, so the first bind already sees selectedId.
        recyclerView.setAdapter(adapter);

        // Runs with all views looked up, before onViewCreated calls setWidgets.
        initializeWidgets(rootView, savedInstanceState);

        return rootView;
    }

    protected boolean showFab() {
        return false;
    }

    /**
     * Removing first means repeated calls leave a single registration of the same listener.
     */
    protected void addOnGlobalLayoutListener() {

        getRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);

        if (globalLayoutListener == null) {
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onRecyclerViewLayoutChange();
                }
            };
        }

        getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    protected void onRecyclerViewLayoutChange() {
    }

    protected void onClickFab() {
    }

    /**
     * Search text and selected item are added only when the box holds text; the filter only when
     * the icon view exists and a filter was parsed. For "ab" with no filter the bundle holds
     * "searchString" = "ab" and "selectedItem".
     */
    protected Bundle getRefreshBundle() {
        Bundle bundle = new Bundle();
        if (mSearchBox != null) {
            if (mSearchBox.getText().length() > 0) {
                bundle.putString("searchString", mSearchBox.getText().toString());
                bundle.putSerializable("selectedItem", getSelectedItem());
            }
        }

        if (searchFilter != null && currentFilter != null) {
            bundle.putSerializable("filter", currentFilter);
        }

        return bundle;
    }

    protected void onSearch() {
        refreshList(getRefreshBundle());
    }

    /**
     * refreshList is empty here, so nothing reloads unless a subclass overrides it or this hook.
     */
    protected void onPullRefresh(Bundle refreshBundle) {
        refreshList(refreshBundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        final int size = getActionModeSelectedIds().size();
        final Activity activity = getActivity();

        if (size > 0 && activity instanceof IToolbarActivity) {
            if (((IToolbarActivity) activity).getActionMode() != null) {
                ((IToolbarActivity) activity).getActionMode().setTitle(
                        String.format(getString(R.string.x_items_selected), String.valueOf(size)));
            }
        }

    }

    /**
     * Does nothing when the layout lacks the filter icon; enabling calls initFilter, which needs
     * getFilterInstance overridden.
     */
    public void enableFilter(boolean enable, String key) {

        if (searchFilter == null) {
            return;
        }

        if (enable) {
            initFilter(key);
            searchFilter.setVisibility(View.VISIBLE);
            searchFilter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showFilterDialog();
                }
            });
        } else {
            searchFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Default throws; reached only through initFilter when the filter is enabled.
     */
    protected IFilter getFilterInstance() {
        throw new RuntimeException("getFilterInstance() must be override if enableFilter set to true.");
    }

    protected DialogFragment getFilterDialogInstance(IDialogCallback callback) {
        throw new RuntimeException("getFilterDialogInstance() must be override if enableFilter set to true.");
    }

    /**
     * The callback is built on the first call and keeps that call's key. processFilter turns the
     * filter and its default into JSON; null leaves currentFilter as it was, otherwise the JSON is
     * parsed into the filter's class and the icon turns green when it differs from the default by
     * equals.
     */
    protected void initFilter(final String key) {

        filterKey = key;

        if (filterCallback == null) {
            filterCallback = new DialogCallback() {

                @Override
                public void onSave() {
                    // Rereads the filter so the dialog's changes reach currentFilter before the
                    // list is refreshed with it.
                    initFilter(key);
                    refreshList(getRefreshBundle());
                }

                @Override
                public void onCancel() {
                    initFilter(key);
                    refreshList(getRefreshBundle());
                }
            };
        }

        IFilter filter = getFilterInstance();
        IFilter defaultFilter = filter.getDefaultFilter();
        String json = processFilter(filter, defaultFilter, filterKey);

        if (json != null) {
            currentFilter = (IFilter) JsonUtils.fromJson(json, filter.getClass());
            setFilterIcon(!defaultFilter.equals(currentFilter));
        }
    }

    /**
     * With this default currentFilter is never set; an override returns the JSON of the filter to
     * apply.
     */
    protected String processFilter(IFilter filter, IFilter defaultFilter, String key) {
        return null;
    }

    public void refreshList(Bundle refreshBundle) {
    }

    /**
     * A null dialog shows nothing; the callback is null until initFilter has run.
     */
    public void showFilterDialog() {
        DialogFragment dialogFragment = getFilterDialogInstance(getFilterCallback());

        if (dialogFragment != null) {
            dialogFragment.show(getFragmentManager(), "filterDialog");
        }
    }

    public IDialogCallback getFilterCallback() {
        return filterCallback;
    }

    public void setFilterIcon(boolean isFilterSet) {

        this.isFilterSet = isFilterSet;

        if (searchFilter != null) {
            if (isFilterSet) {
                searchFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_green));
            } else {
                searchFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
            }
        }
    }

    /**
     * True only when the box exists and is visible, not merely present.
     */
    public boolean isSearchEnabled() {

        return mSearchBox != null && mSearchBox.getVisibility() == View.VISIBLE;
    }

    public void enableSearch(boolean enable) {
        if (mSearchBox != null) {
            if (enable) {
                mSearchBox.setVisibility(View.VISIBLE);
            } else {
                mSearchBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null becomes empty text; setting text fires any text watchers already attached.
     */
    public void setSearchString(String searchString) {
        if (mSearchBox != null) {
            mSearchBox.setText(StringUtils.coalesce(searchString, ""));
        }
    }

    public String getSearchString() {
        if (mSearchBox != null) {
            return mSearchBox.getText().toString();
        }

        return "";
    }

    /**
     * The savedInstanceState given here is captured and passed to every later search. A changed,
     * non-empty text cancels the queued message and posts a new one, so a search runs only after
     * 200 ms without further changes.
     */
    public void setSearchBoxListener(final Bundle savedInstanceState) {

        if (mSearchBox != null) {

            if (handler == null) {
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                        if(msg.what == TRIGGER_SEARCH) {
                            String string = msg.getData().getString("searchString");
                            search(string, savedInstanceState, clickAfterSearch);
                            clickAfterSearch = false;
                        }
                    }
                };
            }

            mSearchBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied box drops any queued search and clears the search at once, and
                    // resets lastSearchString so retyping the same text still triggers a search.
                    if (mSearchBox.getText().toString().isEmpty()) {
                        lastSearchString = "";
                        handler.removeMessages(TRIGGER_SEARCH);
                        emptySearchString();
                    } else {
                        Message msg = new Message();
                        msg.what = TRIGGER_SEARCH;
                        Bundle b = new Bundle();
                        String searchString = mSearchBox.getText().toString();
                        b.putString("searchString", searchString);
                        msg.setData(b);
                        // Text equal to the last queued one, such as the same text set again,
                        // schedules nothing.
                        if(!lastSearchString.equals(searchString)){
                            lastSearchString = mSearchBox.getText().toString();
                            handler.removeMessages(TRIGGER_SEARCH);
                            handler.sendMessageDelayed(msg, SEARCH_TRIGGER_DELAY_IN_MS);
                        }
                    }
                }
            });
        }
    }

    protected void search(String searchString, Bundle savedInstanceState, boolean clickAfter) {
    }

    /**
     * Each text change calls onSearch at once, with no delay; the watcher is kept in a field so
     * onDestroy can detach it. mSearchBox must already be set.
     */
    protected final void setSearchBoxListener() {

        mSearchTextWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                onSearch();
            }
        };

        mSearchBox.addTextChangedListener(mSearchTextWatcher);
    }

    /**
     * Clears with no saved state and no click afterwards.
     */
    public void emptySearchString() {
        search("", null, false);
    }

    /**
     * Linear scan using each item's getUniqueId(); an id not in the list, or null, returns -1.
     */
    public int getPositionById(String id) {

        for (int i = 0; i < getCount(); i++) {
            if (getItemAt(i).getUniqueId().equals(id)) {
                return i;
            }
        }

        return -1;
    }

    protected boolean isSelected(T item) {
        return selectedId != null && item != null && selectedId.equals(item.getUniqueId());
    }

    protected boolean isActionModeSelected(T item) {
        return actionModeSelectedIds != null && item != null
                && actionModeSelectedIds.contains(item.getUniqueId());
    }

    protected T getSelectedItem() {
        return selectedItem;
    }

    /**
     * Redraws the row without scrolling; null clears through resetSelection.
     */
    public void setSelectedItem(T selectedItem) {

        this.selectedItem = selectedItem;

        if (selectedItem != null) {
            this.selectedId = selectedItem.getUniqueId();
            setSelection(selectedItem.getUniqueId(), false);
        } else {
            resetSelection();
        }
    }

    /**
     * -1 when nothing is selected or the selected id is no longer listed.
     */
    public int getSelectedItemPosition() {
        return getPositionById(getSelectedId());
    }

    protected String getSelectedId() {
        return selectedId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setWidgets receives the view kept from onCreateView.
        setWidgets(rootView, savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (mSearchBox != null) {
            if (mSearchTextWatcher != null) {
                mSearchBox.removeTextChangedListener(mSearchTextWatcher);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("lastSearchString", lastSearchString);
        outState.putBoolean("isFilterSet", isFilterSet);
        outState.putString("selectedId", selectedId);
        outState.putSerializable("selectedItem", selectedItem);
        outState.putString("searchString", getSearchString());
        outState.putStringArrayList("actionModeSelectedIds", actionModeSelectedIds);
    }

    protected abstract void setWidgets(View rootView, Bundle bundle);

    /**
     * isItemSelected comes from isSelected, true only for the row matching selectedId.
     */
    protected abstract void onBindViewHolderImpl(VH holder, T item, boolean isItemSelected,
                                                 int position);

    @SuppressWarnings("unchecked")
    protected void beforeOnBindViewHolderImpl(VH holder, T item, boolean isItemSelected,
                                              int position) {
    }

    protected abstract void initializeWidgets(View rootView, Bundle savedInstanceState);

    protected abstract VH getViewHolderInstance(View view);

    protected abstract Long getCompanyId();

    protected abstract Account getAccount();

    protected abstract int getAdapterLayout();

    protected abstract int getPrimaryColor();

    /**
     * Leaves selectedId unchanged: it only redraws, and optionally scrolls to, the matching row;
     * an id not in the list does nothing, and null clears the selection.
     */
    public void setSelection(String selectedId, boolean scroll) {

        if (adapter != null) {
            if (selectedId == null) {
                resetSelection();
            } else {
                int pos = getPositionById(selectedId);
                if (pos != -1) {
                    if (scroll) {
                        scrollToPosition(pos);
                    }
                    notifyItemChanged(pos);
                }
            }
        }
    }

    /**
     * Clears the fields only when the selected id is found in the adapter, then redraws that row.
     */
    public void resetSelection() {

        if (adapter != null) {
            int pos = getSelectedItemPosition();
            if (pos != -1) {
                this.selectedId = null;
                this.selectedItem = null;
                notifyItemChanged(pos);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected View getRootView() {
        return rootView;
    }

    protected boolean getAllowMultiSelection() {
        return true;
    }

    protected int getLayout() {
        return R.layout.fragment_recycler_list;
    }

    protected int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    protected RecyclerView.LayoutManager getLayoutManagerInstance() {
        return new LinearLayoutManager(getAppContext());
    }

    protected boolean getHasFixedSize() {
        return true;
    }

    protected SimpleItemAnimator getAnimator() {
        return new DefaultItemAnimator();
    }

    protected RecyclerView.ItemDecoration getDecoration() {
        return new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
    }

    /**
     * When true onItemClick fires even for a click on the already-selected row; false suppresses
     * it.
     */
    protected boolean ignoreAlreadySelectedId() {
        return true;
    }

    /**
     * Single selection: with B selected, clicking A redraws B, selects A, redraws A and calls
     * onItemClick; clicking A again clears the selection. Multi selection: the clicked item always
     * becomes selectedId, and if action mode just removed its id the click counts as already
     * selected and removeSelectionId is called.
     */
    protected void onItemClickInternalImpl(final View v, int pos, final T item) {

        if (item == null) {
            return;
        }

        final Activity activity = getActivity();
        String forceSelectId = null;
        boolean alreadySelected;

        if (activity instanceof IToolbarActivity
                && ((IToolbarActivity) activity).isActionModeOn()) {
            // Toggles the item's id; the result is non-null only when this click removed it.
            forceSelectId = manageActionModeSelectedIds(item, true);
        }

        alreadySelected = item.getUniqueId().equals(selectedId);

        // Looked up before selectedId changes, so the previously selected row gets redrawn.
        int posToRefresh = getPositionById(selectedId);

        if (!allowMultiSelection) {
            if (selectedId != null && posToRefresh != -1) {
                notifyItemChanged(posToRefresh);
            }

            if (alreadySelected) {
                selectedId = null;
                selectedItem = null;
            } else {
                selectedId = item.getUniqueId();
                selectedItem = item;
            }
        } else {
            if (item.getUniqueId().equals(forceSelectId)) {
                alreadySelected = true;
                removeSelectionId(forceSelectId);
            }

            selectedId = item.getUniqueId();
            selectedItem = item;

            if (posToRefresh != -1) {
                notifyItemChanged(posToRefresh);
            }
        }

        notifyItemChanged(pos);

        if ((!alreadySelected)) {
            onItemClick(v, pos, item);
        } else if (ignoreAlreadySelectedId()) {
            onItemClick(v, pos, item);
        }

    }

    protected void removeSelectionId(String id) {

    }

    protected void onItemClick(View v, int pos, T item) {

    }

    /**
     * Shows the current action-mode id count, e.g. "2" with two ids.
     */
    protected void setTitle(IToolbarActivity activity) {
        if (activity.getActionMode() != null) {
            activity.getActionMode().setTitle(
                    String.format(getString(R.string.x_items_selected), String
                            .valueOf(getActionModeSelectedIds().size())));
        }
    }

    /**
     * Ends action mode once no ids remain.
     */
    protected void manageEmptySelection(IToolbarActivity activity) {

        if (actionModeSelectedIds == null || actionModeSelectedIds.size() == 0) {
            activity.finishSupportActionMode();
        }
    }

    /**
     * Toggles the item's id: with [a, b] in multi mode, clicking b removes it and returns "b", and
     * clicking c gives [a, c] and returns null. With checkRemove false an existing id stays; in
     * single mode the list is cleared before adding, so it holds at most one id.
     */
    protected String manageActionModeSelectedIds(T item, boolean checkRemove) {
        String forceRemove = null;

        if (actionModeSelectedIds.contains(item.getUniqueId())) {
            if (checkRemove) {
                actionModeSelectedIds.remove(item.getUniqueId());
                forceRemove = item.getUniqueId();
            }
        } else {
            if (!allowMultiSelection) {
                actionModeSelectedIds.clear();
            }
            actionModeSelectedIds.add(item.getUniqueId());
        }

        final Activity activity = getActivity();
        final int size = actionModeSelectedIds.size();

        if (activity instanceof IToolbarActivity) {

            if (size > 0
                    && ((IToolbarActivity) activity).getActionMode() != null) {
                setTitle(((IToolbarActivity) activity));
            }

            manageEmptySelection(((IToolbarActivity) activity));
        }

        return forceRemove;
    }

    /**
     * Delayed 50 ms so the row can be laid out; if no holder exists at that position yet, the
     * NullPointerException is logged and the click dropped.
     */
    public void performClick(final int pos) {

        getRecyclerView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getRecyclerView().findViewHolderForAdapterPosition(pos).itemView
                            .performClick();
                } catch (NullPointerException e) {
                    LogUtils.e(e, "ignored");
                }
            }
        }, 50);
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0..count-1.
     */
    public T getItemAt(int pos) {
        return ((Adapter) adapter).getItemAt(pos);
    }

    /**
     * Needs the adapter, so only valid after onCreateView.
     */
    protected int getCount() {
        return adapter.getItemCount();
    }

    public void scrollToPosition(final int pos) {
        getRecyclerView().scrollToPosition(pos);
    }

    /**
     * Holds the shown items and the list they started from; every row view shares one click
     * listener.
     */
    public class Adapter extends
            RecyclerView.Adapter<VH> {

        private List<T> items;
        private List<T> originalItems;
        private View.OnClickListener clickListener;

        public Adapter(View.OnClickListener clickListener) {
            super();
            this.clickListener = clickListener;
        }

        /**
         * The view type is ignored; every row uses getAdapterLayout.
         */
        @Override
        public VH onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(getAdapterLayout(), viewGroup, false);

            itemView.setOnClickListener(clickListener);
            return getViewHolderInstance(itemView);
        }

        @Override
        public void onViewAttachedToWindow(VH holder) {
            super.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(VH holder, int position) {

            IRecyclerViewItem item = getItemAt(position);

            onBindViewHolderImpl(holder, (T) item, isSelected((T) item), position);
        }

        /**
         * 0 when nothing was loaded yet or after clear.
         */
        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * items and originalItems are copies of the caller's list, so later adds, removes and
         * clears leave the caller's list as it was.
         */
        private void setItems(List<T> items) {
            this.originalItems = new ArrayList<>(items);
            this.items = new ArrayList<>(this.originalItems);
        }

        /**
         * Set only by setItems; later addItem and addItems append to items but not to this list.
         */
        public List<T> getOriginalItems() {
            return originalItems;
        }

        public List<T> getItems() {
            return items;
        }

        /**
         * Removal is announced before the lists are emptied; a failing clear is logged, and both
         * fields become null so the next add starts through setItems.
         */
        public void clear(boolean resetSelection) {

            if (resetSelection) {
                resetSelection();
            }

            if (items != null) {
                notifyItemRangeRemoved(0, items.size());
                try {
                    items.clear();
                    originalItems.clear();
                } catch (UnsupportedOperationException e) {
                    LogUtils.e(e, "");
                }
                items = null;
                originalItems = null;
            }
        }

        public void clear() {
            clear(true);
        }

        /**
         * The first item starts fresh lists; later ones append, e.g. with 3 items the new one is
         * announced at index 3.
         */
        public void addItem(final T item) {
            if (items == null) {
                setItems(Arrays.asList(item));
                notifyItemInserted(0);
            } else {
                items.add(item);
                notifyItemInserted(items.size() - 1);
            }
        }

        /**
         * With no items yet, items must be non-null; otherwise null is ignored, and 2 added to 5
         * announce the range from 5 with count 2.
         */
        public void addItems(List<T> items) {
            if (this.items == null) {
                setItems(items);
                notifyItemRangeInserted(0, items.size());
            } else {
                if (items != null) {
                    final int start = this.items.size();
                    final int count = items.size();
                    this.items.addAll(items);
                    notifyItemRangeInserted(start, count);
                }
            }
        }

        /**
         * Checks the bounds itself so callers get IndexOutOfBoundsException for -1 or too large
         * positions.
         */
        public T getItemAt(int position) {

            if (position < 0 || position >= getItemCount()) {
                throw new IndexOutOfBoundsException();
            }

            return items.get(position);
        }

        /**
         * Changes only items; rows from position onward are rebound so their positions stay
         * current.
         */
        public void removeAt(int position) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        }

        public void updateAt(int position, T item) {
            items.set(position, item);
            notifyItemChanged(position);
        }

        /**
         * Stored under "items" and "originalItems" for onRestoreInstanceState; the lists are cast
         * to Serializable, which the ArrayLists made by setItems are.
         */
        @SuppressWarnings("unchecked")
        public void onSavedInstanceState(Bundle outState) {

            outState.putSerializable("items", (Serializable) ((Adapter) adapter).getItems());
            outState.putSerializable("originalItems", (Serializable) ((Adapter) adapter).getOriginalItems());
        }

        /**
         * Replaces both lists without notifying, so the caller must trigger a redraw.
         */
        @SuppressWarnings("unchecked")
        public void onRestoreInstanceState(Bundle savedInstanceState) {

            items = (List<T>) savedInstanceState.getSerializable("items");
            originalItems = (List<T>) savedInstanceState.getSerializable("originalItems");
        }
    }
}
