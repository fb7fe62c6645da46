package com.jalrino.hit_lib.fragment.recyclerview.old;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView.OnScrollListener;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.IRefreshable;
import com.jalrino.hit_lib.fragment.recyclerview.IRecyclerViewItem;
import com.jalrino.hit_lib.fragment.recyclerview.decoration.DividerItemDecoration;
import com.jalrino.hit_lib.ui.listener.OnSwipeTouchListener;
import com.jalrino.hit_lib.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @param <T>  — Entity type in item
 * @param <VH> - {@link ViewHolder} in {@link RecyclerView}
 */
@Deprecated
public abstract class RecyclerViewFragment<T extends IRecyclerViewItem, VH extends ViewHolder>
    extends Fragment implements IRefreshable {

  private final int TRIGGER_SEARCH = 1;
  private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;
  private View rootView;
  private ProgressBar progressBar;
  private Adapter adapter;
  private RecyclerView recyclerView;
  private ImageView searchFilter;
  private EditText searchBox;
  private LayoutManager layoutManager;
  private int lastLoadedPage;
  public String lastSearchString;
  private Handler handler;
  private EndlessScrollListener listScrollListener;
  private int range;
  private String selectedId;
  private boolean isFilterSet;
  private boolean clickAfterSearch;

  public RecyclerViewFragment() {
    super();
  }

  public void notifyDataSetChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public void notifyItemChanged(int position) {
    if (adapter != null) {
      adapter.notifyItemChanged(position);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Override for custom touch listener
   */
  protected OnTouchListener getOnTouchListenerInstance() {
    return new OnSwipeTouchListener(getActivity().getApplicationContext()) {
      @Override
      public void onSwipeLeft() {
        super.onSwipeLeft();
        onSwipeLeftImpl();
      }

      @Override
      public void onSwipeRight() {
        super.onSwipeRight();
        onSwipeRightImpl();
      }
    };
  }

  /**
   * Override for custom touchable rows
   */
  protected Adapter getAdapterInstance() {
    return new Adapter(new OnClickListener() {
      @Override
      public void onClick(View v) {
        int itemPosition = recyclerView.getChildAdapterPosition(v);
        T item = adapter.getItemAt(itemPosition);
        onItemClickInternalImpl(v, itemPosition, item);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Creation order matters. The adapter is built before state is restored into it, and it is
    // attached only after restore so that the first layout sees the restored items. Subclass
    // widget setup runs last, once all views are found.
    rootView = inflater.inflate(getLayout(), container, false);
    progressBar = (ProgressBar) rootView.findViewById(getProgressBarViewId());

    recyclerView = (RecyclerView) rootView.findViewById(getRecyclerViewId());
    recyclerView.setHasFixedSize(getHasFixedSize());
    layoutManager = getLayoutManager();
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(getAnimator());
    recyclerView.addItemDecoration(getDecoration());
    recyclerView.setOnTouchListener(getOnTouchListenerInstance());

    adapter = getAdapterInstance();

    searchFilter = (ImageView) rootView.findViewById(R.id.img_filter);
    if (savedInstanceState != null) {
      lastLoadedPage = savedInstanceState.getInt("lastLoadedPage");
      adapter.onRestoreInstanceState(savedInstanceState);
      selectedId = savedInstanceState.getString("selectedId");
      lastSearchString = savedInstanceState.getString("lastSearchString");
      isFilterSet = savedInstanceState.getBoolean("isFilterSet");
      setFilterIcon(isFilterSet);
    } else {
      lastLoadedPage = 1;
      lastSearchString = "";
    }

    progressBar = (ProgressBar) rootView.findViewById(getProgressBarViewId());
    searchBox = (EditText) rootView.findViewById(R.id.search_box);
    recyclerView.setAdapter(adapter);

    initializeWidgets(rootView, savedInstanceState);

    return rootView;
  }

  protected boolean isSelected(T item) {
    if (selectedId == null) {
      return false;
    }
    return selectedId.equals(item.getUniqueId());
  }

  protected T getSelectedItem() {
    return getItemAt(getSelectedItemPosition());
  }

  protected int getSelectedItemPosition() {
    return getPositionById(getSelectedId());
  }

  protected String getSelectedId() {
    return selectedId;
  }
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setWidgets(rootView, savedInstanceState);
    setData(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    adapter.onSavedInstanceState(outState);
    outState.putString("lastSearchString", lastSearchString);
    outState.putBoolean("isFilterSet", isFilterSet);
    outState.putString("selectedId", selectedId);
    // Paging state is saved only when scroll loading was set up.
    if (listScrollListener != null) {
      listScrollListener.saveState(outState);
    }
    outState.putInt("range", range);
    outState.putInt("lastLoadedPage", lastLoadedPage);

    // findFirstVisibleItemPosition assumes a LinearLayoutManager. The offset of the top child is
    // measured from the padding, so the scroll position can be rebuilt. An IllegalStateException
    // falls back to the top of the list.
    try {
      int index = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
      outState.putInt("index", index);
      View topView = getRecyclerView().getChildAt(0);
      outState.putInt("top", (topView == null) ? 0 : (topView.getTop() - getRecyclerView().getPaddingTop()));
    } catch (IllegalStateException e) {
      outState.putInt("index", 0);
      outState.putInt("top", 0);
    }
  }

  public String getSearchString() {
    return (searchBox != null) ? (searchBox.getText().toString()) : "";
  }

  /**
   * Clears the flag, so the next debounced search does not perform a click.
   */
  public void setSearchString(String searchString) {
    searchBox.setText(searchString);
    clickAfterSearch = false;
  }

  /**
   * The flag is read by the next debounced search and then reset. The search runs even for the
   * text last searched.
   */
  public void setSearchStringAndPerformClick(String searchString) {
    lastSearchString = "";
    searchBox.setText(searchString);
    clickAfterSearch = true;
  }

  public void enableFilter(boolean enable) {
    if (searchFilter != null) {
      if (enable) {
        searchFilter.setVisibility(View.VISIBLE);
        searchFilter.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            showFilterDialog();
          }
        });
      } else {
        searchFilter.setVisibility(View.GONE);
      }
    }
  }

  public void enableSearch(boolean enable) {
    if (searchBox != null) {
      if (enable) {
        searchBox.setVisibility(View.VISIBLE);
      } else {
        searchBox.setVisibility(View.GONE);
      }
    }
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
   * Override this method for search handler (also call super method for use internal handler)
   *
   * @param savedInstanceState - passed on to {@link #search(String, Bundle, boolean)}
   */
  public void setSearchBoxListener(final Bundle savedInstanceState) {
    if (searchBox != null) {
      if (handler == null) {
        // The handler is created once, so it keeps the savedInstanceState given on the first call.
        // It also reads clickAfterSearch at delivery time and then resets it.
        handler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
            if (msg.what == TRIGGER_SEARCH) {
              String searchString = msg.getData().getString("searchString");
              search(searchString, savedInstanceState, clickAfterSearch);
              clickAfterSearch = false;
            }
          }
        };
      }
      searchBox.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
          // An emptied box drops any queued search and resets lastSearchString, so retyping the
          // same text searches again.
          if (searchBox.getText().toString().isEmpty()) {
            lastSearchString = "";
            handler.removeMessages(TRIGGER_SEARCH);
            cancelSearches();
            clear();
            setData(null);
          } else {
            Message message = new Message();
            message.what = TRIGGER_SEARCH;
            Bundle bundle = new Bundle();
            String searchString = searchBox.getText().toString();
            bundle.putString("searchString", searchString);
            message.setData(bundle);
            // Text that has not changed is not searched again. lastSearchString is updated here,
            // before the delayed search runs.
            if (!lastSearchString.equals(searchString)) {
              lastSearchString = searchBox.getText().toString();
              handler.removeMessages(TRIGGER_SEARCH);
              handler.sendMessageDelayed(message, SEARCH_TRIGGER_DELAY_IN_MS);
            }
          }
        }
      });
    }
  }

  /**
   * The old row is notified as unselected, then selectedId is set and the new row notified.
   */
  public void setSelection(String id, boolean needScroll) {
    if (adapter != null) {
      if (id == null) {
        resetSelection();
      } else {
        resetSelection();
        selectedId = id;
        int newSelectedItemPosition = getPositionById(id);
        if (newSelectedItemPosition != -1) {
          if (needScroll) {
            scrollToPosition(newSelectedItemPosition);
          }
          adapter.notifyItemChanged(newSelectedItemPosition);
        }
      }
    }
  }

  public void restoreSelection(boolean needScroll) {
    setSelection(getSelectedId(), needScroll);
  }

  /**
   * The position is looked up before the id is cleared, because it is found by that id.
   */
  public void resetSelection() {
    if (adapter != null) {
      int selectedItemPosition = getSelectedItemPosition();
      selectedId = null;
      if (selectedItemPosition != -1) {
        adapter.notifyItemChanged(selectedItemPosition);
      }
    }
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  protected View getRootView() {
    return rootView;
  }

  public void showProgressBar() {
    if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  public void hideProgressBar() {
    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
      progressBar.setVisibility(View.GONE);
    }
  }

  @IdRes
  protected int getProgressBarViewId() {
    return R.id.progress_bar;
  }


  ///// HERE STARTS MUST OVER ////

  @LayoutRes
  protected abstract int getAdapterLayout();

  protected abstract VH getViewHolderInstance(View row);

  protected abstract void initializeWidgets(View rootView, Bundle savedInstanceState);

  protected abstract void setWidgets(View rootView, Bundle savedInstanceState);

  protected void setData(Bundle savedInstanceState) {}

  protected abstract void onBindViewHolderImpl(VH holder, int position);

  ////// HERE ENDS MUST OVER /////

  protected boolean getHasFixedSize() {
    return true;
  }

  @IdRes
  protected int getRecyclerViewId() {
    return R.id.recycler_view;
  }

  @LayoutRes
  protected int getLayout() {
    return R.layout.fragment_recycler_list;
  }

  protected LayoutManager getLayoutManager() {
    return new LinearLayoutManager(getActivity().getApplicationContext());
  }

  protected SimpleItemAnimator getAnimator() {
    return new DefaultItemAnimator();
  }

  protected ItemDecoration getDecoration() {
    return new DividerItemDecoration(getActivity().getApplicationContext());
  }
  /**
   * Adapter of {@link RecyclerViewFragment}
   */
  protected class Adapter extends RecyclerView.Adapter<VH> {
    private List<T> items;
    private List<T> originalItems;
    private OnClickListener clickListener;

    public Adapter(OnClickListener clickListener) {
      super();
      this.clickListener = clickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
      View row = LayoutInflater
          .from(parent.getContext())
          .inflate(getAdapterLayout(), parent, false);
      row.setOnClickListener(clickListener);
      return getViewHolderInstance(row);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
      onBindViewHolderImpl(holder, position);
    }

    @Override
    public int getItemCount() {
      return (items == null) ? 0 : items.size();
    }

    /**
     * originalItems and items are copies of the list that was passed in. Later adds and removes
     * change only items, and clear leaves the caller's list as it was.
     */
    private void setItems(List<T> items) {
      originalItems = new ArrayList<T>(items);
      this.items = new ArrayList<T>(originalItems);
    }

    public List<T> getOriginalItems() {
      return originalItems;
    }

    public List<T> getItems() {
      return items;
    }

    /**
     * Removal is notified before the lists are emptied and set to null, so getItemCount() falls
     * back to 0.
     */
    public void clear() {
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

    public void addItem(T item) {
      if (items == null) {
        // Starts from a one-element list, then setItems() copies it into ArrayLists so that
        // items can grow.
        setItems((List<T>) Arrays.<IRecyclerViewItem>asList(item));
        notifyItemInserted(0);
      } else {
        items.add(item);
        notifyItemInserted(items.size() - 1);
      }
    }

    /**
     * When the adapter is empty, the given list becomes originalItems. A null newItems is only
     * safe when items already exist.
     */
    public void addItems(List<T> newItems) {
      if (items == null) {
        setItems(newItems);
        notifyItemRangeInserted(0, newItems.size());
      } else if (newItems != null) {
        int lastPosition = items.size();
        int inserted = newItems.size();

        items.addAll(newItems);
        notifyItemRangeInserted(lastPosition, inserted);
      }
    }

    /**
     * The upper check lets position == getItemCount() through, so that index fails inside List.get
     * instead.
     */
    public T getItemAt(int position) {
      if (position < 0 || position > getItemCount()) {
        throw new IndexOutOfBoundsException();
      }
      return items.get(position);
    }

    /**
     * The range change after the removal makes the rows that shifted rebind with their new
     * positions.
     */
    public void removeAt(int position) {
      items.remove(position);
      notifyItemRemoved(position);
      notifyItemRangeChanged(position, items.size() - position);
    }

    public void updateAt(int position, T item) {
      items.remove(position);
      items.add(position, item);
      notifyItemChanged(position);
    }

    /**
     * Both lists are cast to Serializable. A list of another kind, or items that cannot be
     * serialized, fail here at save time.
     */
    public void onSavedInstanceState(Bundle outState) {
      outState.putSerializable("items", (Serializable) adapter.getItems());
      outState.putSerializable("originalItems", (Serializable) adapter.getOriginalItems());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
      items = (List<T>) savedInstanceState.getSerializable("items");
      originalItems = (List<T>) savedInstanceState.getSerializable("originalItems");
    }
  }

  protected void onItemClick(int selectedItem, T selectedItemValue) {}

  /**
   * The selection id is switched before the old row is notified, so that row rebinds as
   * unselected. The new row is then notified, and the subclass hook runs last.
   */
  private void onItemClickInternalImpl(View v, int itemPosition, T itemValue) {
    if (selectedId != null) {
      int oldSelectedItemPosition = getPositionById(selectedId);
      if (oldSelectedItemPosition != -1) {
        selectedId = itemValue.getUniqueId();
        adapter.notifyItemChanged(oldSelectedItemPosition);
      }
    }
    selectedId = itemValue.getUniqueId();
    adapter.notifyItemChanged(itemPosition);
    onItemClick(itemPosition, itemValue);
  }

  /**
   * When the holder is not laid out, for example because it is off-screen, the
   * NullPointerException is logged and no click happens.
   */
  public void performClick(int position) {
    try {
      getRecyclerView().findViewHolderForAdapterPosition(position).itemView.performClick();
    } catch (NullPointerException e) {
      LogUtils.e(e, "");
    }
  }

  /**
   * Linear scan by unique id that returns -1 when nothing matches. givenId must not be null and
   * every item must have a non-null id, because equals is called on the item's id.
   */
  public int getPositionById(String givenId) {
    for (int index = 0; index < getCount(); ++index) {
      if (getItemAt(index).getUniqueId().equals(givenId)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * A full refresh resets selectedId and sets lastLoadedPage back to 1. A partial clear keeps
   * both.
   */
  public void clear(boolean isFullRefresh) {
    if (isFullRefresh) {
      selectedId = null;
      lastLoadedPage = 1;
    }
    adapter.clear();
  }

  public void clear() {
    clear(true);
  }

  public void addItem(T item) {
    adapter.addItem(item);
  }

  public void updateAt(int position, T item) {
    adapter.updateAt(position, item);
  }

  /**
   * Replaces the item with the same unique id in place. Does nothing when no item has that id.
   */
  public void updateItem(T item) {
    int position = getPositionById(item.getUniqueId());
    if(position != - 1) {
      adapter.updateAt(position, item);
    }
  }

  public List<T> getInitialItems() {
    return adapter.originalItems;
  }

  public void addItems(List<T> items) {
    if (items != null) {
      adapter.addItems(items);
    }
  }

  public void addItems(List<T> items, boolean clearBefore) {
    addItems(items, clearBefore, true);
  }

  /**
   * Clears only when there are items to add. isFullRefresh also resets the selection and the page
   * counter.
   */
  public void addItems(List<T> items, boolean clearBefore, boolean isFullRefresh) {
    if (items != null) {
      if (clearBefore) {
        // The list may be the adapter's own, such as getInitialItems(), which clear empties.
        items = new ArrayList<T>(items);
        clear(isFullRefresh);
      }
      addItems(items);
    }
  }

  /**
   * Returns a new empty list before the view is created. Afterwards this may be null when the
   * adapter has no items.
   */
  public List<T> getItems() {
    if (adapter == null) {
      return new ArrayList<T>();
    }
    return adapter.getItems();
  }

  public int getItemCount() {
    return adapter.getItemCount();
  }

  public T getItemAt(int position) {
    return adapter.getItemAt(position);
  }

  public void removeAt(int position) {
    adapter.removeAt(position);
  }

  protected int getCount() {
    return adapter.getItemCount();
  }

  private void setOnScrollListener(EndlessScrollListener listScrollListener) {
    this.listScrollListener = listScrollListener;
    getRecyclerView().addOnScrollListener(this.listScrollListener);
  }

  public void restoreScrollPosition(Bundle savedInstanceState) {
    int index = savedInstanceState.getInt("index", 0);
    getRecyclerView().scrollToPosition(index);
  }

  public void scrollToPosition(int position) {
    getRecyclerView().scrollToPosition(position);
  }

  public int getRange() {
    return range;
  }

  /**
   * Turns a page into an inclusive item range, counting pages from 1. With range 50, page 1 gives
   * "0-49" and page 3 gives "100-149". Page 0 gives a negative start.
   */
  private String getRange(int range, int requestPage) {
    int start = (requestPage - 1) * range;
    int end = range + start - 1;
    return start + "-" + end;
  }

  /**
   * Uses the same formula as getRange(int, int) on lastLoadedPage. When range is still 0 the
   * result is "0--1", and splitting that on "-" in getLastLoadedRangeFull() gives an empty second
   * part.
   */
  public String getLastLoadedRange() {
    int start = (lastLoadedPage - 1) * this.range;
    int end = this.range + start - 1;
    return start + "-" + end;
  }

  /**
   * Covers everything loaded so far, from the first item. With range 50 and lastLoadedPage 3, the
   * result is "0-149".
   */
  public String getLastLoadedRangeFull() {
    String range = getLastLoadedRange();
    String temp[] = range.split("-");
    return "0-" + temp[1];
  }

  public String getFirstRange(int range) {
    return getRange(range, 1);
  }

  /**
   * Define behavior before loading next items through scroll
   *
   * @param range            - Range of items (e.g. 50 items in one load)
   * @param visibleThreshold - Num of remain visible items before scroll (e.g. load next item is 5 items remain to end)
   */
  public void setOnScrollListener(final int range, int visibleThreshold) {
    this.range = range;
    setOnScrollListener(new EndlessScrollListener(visibleThreshold) {
      @Override
      public void onLoadMore(int currentPage, int totalItemCount) {
        String tempRange = getRange(range, currentPage);
        lastLoadedPage = currentPage;
        onLoadMoreImpl(currentPage, totalItemCount, tempRange, false);
      }
    });
  }

  /**
   * Restores the scroll listener state saved in {@link #onSaveInstanceState(Bundle)}
   *
   * @param savedInstanceState - variable that was use in super.OnSaveInstanceState(..)
   */
  public void restoreOnScrollListener(final Bundle savedInstanceState) {
    range = savedInstanceState.getInt("range");
    setOnScrollListener(new EndlessScrollListener(savedInstanceState) {
      @Override
      public void onLoadMore(int page, int totalItemCount) {
        String tempRange = getRange(range, page);
        lastLoadedPage = page;
        onLoadMoreImpl(page, totalItemCount, tempRange, true);
      }
    });
  }

  /**
   * Disables loading more items when fewer than range items were loaded, enables it otherwise.
   *
   * @param currentItemsCount - count of items loaded last time
   * @return whether loading more is enabled
   */
  public boolean setOnLoadMorelEnable(int currentItemsCount) {
    if (currentItemsCount < range) {
      listScrollListener.setEnable(false);
      return false;
    }
    listScrollListener.setEnable(true);
    return true;
  }

  public EndlessScrollListener getListScrollListener() {
    return listScrollListener;
  }

  /**
   * Override for loading more items (ex. API request). The range argument holds the items range to load.
   * Or use {@link RecyclerViewFragment#getRange()} to know how much items are loaded at a time.
   *
   * @param restoreState - true if the listener was restored from saved state
   */
  public void onLoadMoreImpl(int currentPage, int totalItemCount, String range, boolean restoreState) {}

  /**
   * Override for search triggered by the search box
   */
  protected void search(String searchString, final Bundle savedInstanceState, boolean needPerformClick) {}

  /**
   * If some searching stuff needed to cancel
   */
  protected void cancelSearches() {}

  @Override
  public void refresh(Bundle extras) {
    // do nothing
  }

  public void showFilterDialog() {}

  protected void onSwipeRightImpl() {}

  protected void onSwipeLeftImpl() {}

  /**
   * Listener for whole RecyclerView for butch load, on scroll.
   */
  public abstract class EndlessScrollListener extends OnScrollListener {
    /**
     * Default used by the no-argument constructor. The other constructors replace it.
     */
    private int visibleThreshold = 20; // The minimum amount of items to have below your current scroll position before loading more.
    private int currentPage = 0;
    private int previousTotalItemCount = 0; // The total number of items in the data set after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int startingPageIndex = 0; // Sets the starting page index
    private boolean enable = true;

    public EndlessScrollListener() {}

    public EndlessScrollListener(int visibleThreshold) {
      this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
      this.visibleThreshold = visibleThreshold;
      this.startingPageIndex = startPage;
      this.currentPage = startPage;
    }

    /**** For saving & restoring in case after Fragment recreate *****/

    public EndlessScrollListener(Bundle savedInstanceState) {
      visibleThreshold = savedInstanceState.getInt("visibleThreshold");
      currentPage = savedInstanceState.getInt("currentPage");
      previousTotalItemCount = savedInstanceState.getInt("previousTotalItemCount");
      loading = savedInstanceState.getBoolean("loading");
      startingPageIndex = savedInstanceState.getInt("startingPageIndex");
      enable = savedInstanceState.getBoolean("enable");
    }

    public void setEnable(boolean enable) {
      this.enable = enable;
    }

    public boolean isEnable() {
      return enable;
    }

    /**
     * Loads the next page once the last item comes within visibleThreshold of the screen. With 50
     * items, 10 of them visible and the first visible at 25, a threshold of 20 gives 40 <= 45, so
     * page currentPage + 1 is requested. loading stays true until the item count grows, so further
     * scrolling cannot request the same page twice.
     */
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
      if (!isEnable()) {
        return;
      }
      int visibleItemCount = view.getChildCount();
      int totalItemCount = layoutManager.getItemCount();
      // Assumes a LinearLayoutManager (or a subclass). A layout manager of any other kind makes
      // this cast throw on the first scroll.
      int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

      // If the total item count dropped, assume the
      // list is invalidated and should be reset back to initial state
      if (totalItemCount < previousTotalItemCount) {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = totalItemCount;
        if (totalItemCount == 0) {
          this.loading = true;
        }
      }

      // If it’s still loading, we check to see if the dataset count has
      // changed, if so we conclude it has finished loading and update the current page
      // number and total item count.
      if (loading && (totalItemCount > previousTotalItemCount)) {
        loading = false;
        previousTotalItemCount = totalItemCount;
        currentPage++;
      }

      // If it isn’t currently loading, we check to see if we have breached
      // the visibleThreshold and need To reload more data.
      // If we do need to reload some more data, we execute onLoadMore to fetch the data.
      if (!loading &&
          (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
        onLoadMore(currentPage + 1, totalItemCount);
        loading = true;
      }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      // Do nothing
    }

    /**
     * Call this for saving current page and etc.
     *
     * @param outState - bundle to write the state into
     */
    public void saveState(Bundle outState) {
      outState.putInt("visibleThreshold", visibleThreshold);
      outState.putInt("currentPage", currentPage);
      outState.putInt("previousTotalItemCount", previousTotalItemCount);
      outState.putBoolean("loading", loading);
      outState.putInt("startingPageIndex", startingPageIndex);
      outState.putBoolean("enable", enable);
    }

    /**
     * Returns current page and etc. in a new {@link Bundle}
     */
    public Bundle saveStateInContext() {
      Bundle bundle = new Bundle();
      bundle.putInt("visibleThreshold", visibleThreshold);
      bundle.putInt("currentPage", currentPage);
      bundle.putInt("previousTotalItemCount", previousTotalItemCount);
      bundle.putBoolean("loading", loading);
      bundle.putInt("startingPageIndex", startingPageIndex);
      bundle.putBoolean("enable", enable);
      return bundle;
    }

    /**
     * @param page           - Page to load next
     * @param totalItemCount - Count of items currently in the list
     */
    public abstract void onLoadMore(int page, int totalItemCount);

  }

}
