/*
 * An abstract list screen that adds a delayed search box, a filter icon, progress and message
 * views, a full list beside a displayed copy, and page-by-page loading while scrolling.
 * onCreateView inflates the subclass layout and restores the search text and filter flag, and
 * onActivityCreated then calls populateList through initializeList. setSearchBoxListener connects
 * typing to a Handler that calls search 500 ms after the last change. setOnScrollListener builds
 * an EndlessScrollListener that turns page numbers into range strings for onLoadMoreImpl.
 * onSaveInstanceState stores the lists, the scroll listener state, the range and the list position
 * for the restore methods to read back.
 */
package com.jalrino.hit_lib.fragment;

import android.app.ListFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.adapter.BaseListAdapter;
import com.jalrino.hit_lib.model.IIdentifiable;
import com.jalrino.hit_lib.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must override getLayout. getPositionById expects every adapter item to implement
 * IIdentifiable.
 */
public abstract class AdvancedListFragment<T extends Object> extends ListFragment implements IRefreshable, IUpdatable<T>
{
	private EditText searchBox;
	private Handler handler;
	private ProgressBar progressBar;
	private TextView finishMessage;
	protected BaseListAdapter<T> listAdapter;
	private EndlessScrollListener listScrollListener;
	/**
	 * Page size, used to build range strings and to decide in setOnLoadMorelEnable whether another
	 * page can exist; it is saved under "range".
	 */
	private int range;
	/**
	 * The text last queued for search. afterTextChanged queues nothing when the box already holds
	 * this text, so resetting it to "" forces the next change to search.
	 */
	public String lastSearchString;

	// Adaugat pentru a fi folosit la searchbox
	public List<T> displayedList;
	/**
	 * setListData copies this list into displayedList, so displayedList can be narrowed without
	 * losing items, and appendListData adds to this list and the adapter.
	 */
	protected List<T> fullList;

	protected View rootView;

	/**
	 * A pending click request, held per screen.
	 */
	private boolean clickAfterSearch = false;

	/**
	 * Handler message code for a delayed search.
	 */
	private final int TRIGGER_SEARCH = 1;
	/**
	 * Delay between the last text change and the search. Each new change removes the queued
	 * message and starts the delay again.
	 */
	private final long SEARCH_TRIGGER_DELAY_IN_MS = 500;

	private ImageView searchFilter;
	private boolean isFilterSet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base getLayout returns 0, so a subclass that does not override it gets the exception
		// below.
		int layout = getLayout();
		if (layout != 0)
		{
			rootView = inflater.inflate(layout, container, false);

			searchFilter = (ImageView) rootView.findViewById(R.id.img_filter);

			// A fresh start uses "", so any text typed first is searched. A restored state brings
			// back the last search text and redraws the filter icon.
			if (savedInstanceState == null)
				lastSearchString = "";
			else
			{
				lastSearchString = savedInstanceState.getString("lastSearchString");
				isFilterSet = savedInstanceState.getBoolean("isFilterSet");
				setFilterIcon(isFilterSet);
			}

			progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
			finishMessage = (TextView) rootView.findViewById(R.id.error_message);
			searchBox = (EditText) rootView.findViewById(R.id.search_box);

			// Attaches whatever adapter setAdapter has stored so far; setAdapter attaches it again
			// when it is called later.
			setListAdapter(listAdapter);

			return rootView;
		}
		else
			throw new IllegalArgumentException("NO LAYOUT SPECIFIED");
	}

	public String getSearchString()
	{
		// Returns "" until onCreateView has found the search box.
		return searchBox != null ? searchBox.getText().toString() : "";
	}

	public void setSearchString(String string)
	{
		// Setting the text fires the text watcher, which may queue a search. The cursor goes to
		// the end, and the click flag is cleared so that this search does not click its result.
		searchBox.setText(string);
		if (string != null)
			searchBox.setSelection(string.length());
		clickAfterSearch = false;
	}

	/**
	 * The flag is read and cleared by the handler when the debounced search fires, and that search
	 * is told to click its result. The search runs even for the text last searched.
	 */
	public void setSearchStringAndPerformClick(String string)
	{
		lastSearchString = "";
		searchBox.setText(string);
		// The flag can be set after setText because the handler reads it only when the delayed
		// message is handled.
		clickAfterSearch = true;
	}

	public void enableFilter(boolean enable)
	{
		if (searchFilter != null)
		{
			if (enable)
			{
				searchFilter.setVisibility(View.VISIBLE);
				searchFilter.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						showFilterDialog();
					}
				});
			}
			else
				searchFilter.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty hook run when the filter icon is clicked; subclasses override it.
	 */
	public void showFilterDialog()
	{

	}

	public void enableSearch(boolean enable)
	{
		if (searchBox != null)
		{
			if (enable)
				searchBox.setVisibility(View.VISIBLE);
			else
				searchBox.setVisibility(View.GONE);
		}
	}

	public void setFilterIcon(boolean is_set)
	{
		// The flag is stored even without an icon view, so onSaveInstanceState still saves it.
		isFilterSet = is_set;
		if (searchFilter != null)
		{
			if (is_set)
				searchFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter_green));
			else
				searchFilter.setImageDrawable(getResources().getDrawable(R.drawable.ic_filter));
		}
	}

	/**
	 * Linear scan over the adapter that returns the first position whose id equals the given one,
	 * or -1 when none matches.
	 */
	public int getPositionById(String id)
	{
		for (int i = 0; i < getAdapter().getCount(); i++)
		{
			if (((IIdentifiable) getAdapter().getItem(i)).getId().equals(id))
				return i;
		}
		return -1;
	}

	/**
	 * Call it after onCreateView, because it does nothing without a search box. The Handler is
	 * built only once, so the bundle from the first call is the one passed to every search it
	 * starts.
	 */
	public void setSearchBoxListener(final Bundle savedInstanceState)
	{
		if (searchBox != null)
		{
			if (handler == null)
			{
				handler = new Handler()
				{
					@Override
					public void handleMessage(final Message msg)
					{
						if (msg.what == TRIGGER_SEARCH)
						{
							Bundle data = msg.getData();
							String searchString = data.getString("searchString");
							// The click flag is read when the message is handled, not when it was
							// queued, and is cleared after search returns.
							search(searchString, savedInstanceState, clickAfterSearch);
							clickAfterSearch = false;
						}
					}
				};
			}

			searchBox.addTextChangedListener(new TextWatcher()
			{
				public void onTextChanged(CharSequence text, int start, int before, int count)
				{

				}

				public void beforeTextChanged(CharSequence text, int start, int count, int after)
				{

				}

				public void afterTextChanged(Editable arg0)
				{
					// Emptying the box cancels queued and pending searches and reloads the whole list
					// through populateList(null). lastSearchString is reset, so the same text searches
					// again.
					if (searchBox.getText().toString().isEmpty())
					{
						lastSearchString = "";
						handler.removeMessages(TRIGGER_SEARCH);
						cancelSearches();
						populateList(null);
					}
					else
					{
						Message msg = new Message();
						msg.what = TRIGGER_SEARCH;
						Bundle data = new Bundle();
						String searchString = searchBox.getText().toString();
						data.putString("searchString", searchString);
						msg.setData(data);

						// Example: typing "ab" and then "abc" within 500 ms removes the "ab"
						// message and queues "abc", so only "abc" is searched, 500 ms after the
						// last keystroke.
						if (!lastSearchString.equals(searchString))
						{
							lastSearchString = searchBox.getText().toString();
							handler.removeMessages(TRIGGER_SEARCH);
							handler.sendMessageDelayed(msg, SEARCH_TRIGGER_DELAY_IN_MS);
						}
					}
				}
			});
		}
	}

	/**
	 * true shows the bar and hides the message, and false only hides the bar. finishMessage is
	 * assumed to exist whenever the bar does.
	 */
	public void showProgressBar(boolean is_main_action)
	{
		if (progressBar != null)
		{
			if (is_main_action)
			{
				progressBar.setVisibility(View.VISIBLE);
				finishMessage.setVisibility(View.GONE);
			}
			else
				progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the message only when it is not null. Any exception is logged, not thrown.
	 */
	public void hideProgressBarWithError(String msg)
	{
		try
		{
			if (progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
				if (msg != null)
				{
					showMessage(msg, true);
				}
			}
		}
		catch (Exception e)
		{
			LogUtils.e(e, "");
		}

	}

	public void setFinishMessage(String message)
	{
		if (finishMessage != null)
		{
			finishMessage.setText(message);
		}
	}

	public void showMessage(String msg, boolean show)
	{
		if (finishMessage != null)
		{
			setFinishMessage(msg);
			if (show)
				finishMessage.setVisibility(View.VISIBLE);
			else
				finishMessage.setVisibility(View.GONE);
		}
	}

	public void showMessage(boolean show)
	{
		if (finishMessage != null)
		{
			if (show)
				finishMessage.setVisibility(View.VISIBLE);
			else
				finishMessage.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike hideProgressBarWithError, it always shows the message view, even for a null message.
	 */
	public void hideProgressBarWithNoData(String msg)
	{
		try
		{
			if (progressBar != null)
			{
				progressBar.setVisibility(View.GONE);
				showMessage(msg, true);
			}
		}
		catch (Exception e)
		{
			LogUtils.e(e, "");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Subclasses can override initializeList to restore saved data in place of a fresh
		// populateList.
		initializeList(savedInstanceState);
	}

	protected void initializeList(final Bundle savedInstanceState)
	{
		populateList(savedInstanceState);
	}

	protected abstract void populateList(Bundle savedInstanceState);

	public void performClick(int position)
	{
		// Builds a new row view through the adapter and routes the click through the ListView, so
		// onListItemClick and onItemClick run as for a touch.
		getListView().performItemClick(getListView().getAdapter().getView(position, null, null), position, getListView()
				.getAdapter().getItemId(position));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The adapter marks the row as selected before the subclass hook gets the item at that
		// position.
		listAdapter.setSelectedIndex(position);
		onItemClick(l, v, position, id, this.getAdapter().getItem(position));
	}

	protected void onItemClick(ListView l, View v, int position, long id, T item)
	{

	}

	protected int getLayout()
	{
		return 0;
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Pending searches are cancelled before the state is saved. The casts below fail at
		// runtime if a list is not Serializable; the copy made by setListData is an ArrayList.
		cancelSearches();
		outState.putSerializable("fullList", (Serializable) fullList);
		outState.putSerializable("displayedList", (Serializable) displayedList);
		if (listScrollListener != null)
			listScrollListener.saveState(outState);

		outState.putInt("range", range);

		try
		{
			outState.putInt("index", getListView().getFirstVisiblePosition());
			View v = getListView().getChildAt(0);
			// Pixel offset of the first visible row, so restoreScrollPosition returns to the same
			// spot. Example: a row scrolled 20 px above the padding gives -20.
			int top = (v == null) ? 0 : (v.getTop() - getListView().getPaddingTop());
			outState.putInt("top", top);
		}
		catch (IllegalStateException e)
		{
			// this means ListView didn't layout yet, so view doesn't exist and
			// orientation changed
			outState.putInt("index", 0);
			outState.putInt("top", 0);
		}

		outState.putString("lastSearchString", lastSearchString);
		outState.putBoolean("isFilterSet", isFilterSet);
	}

	/**
	 * Empty hook; subclasses filter here and should click the result when clickAfterFound is true.
	 */
	protected void search(String searchString, final Bundle savedInstanceState, boolean clickAfterFound)
	{

	}

	protected void cancelSearches()
	{
	}

	public void setListData(List<T> list)
	{
		fullList = list;
		// Throws NullPointerException for a null list, because the copy is built from it.
		displayedList = new ArrayList<T>(fullList);
	}

	public void appendListData(List<T> list)
	{
		// fullList must already be set. The same items go to the adapter, and displayedList is not
		// touched.
		fullList.addAll(list);
		getAdapter().addAll(list);
	}

	public void appendListData(T item)
	{
		fullList.add(item);
		getAdapter().add(item);
	}

	protected void restoreListData(Bundle savedInstanceState)
	{
		// Reads back the lists under the keys onSaveInstanceState wrote.
		fullList = (List<T>) savedInstanceState.getSerializable("fullList");
		displayedList = (List<T>) savedInstanceState.getSerializable("displayedList");
	}

	public void setAdapter(BaseListAdapter<T> adapter)
	{
		listAdapter = adapter;
		setListAdapter(listAdapter);
	}

	public EndlessScrollListener getListScrollListener()
	{
		return listScrollListener;
	}

	public BaseListAdapter<T> getAdapter()
	{
		return listAdapter;
	}

	public int getCount()
	{
		return listAdapter.getCount();
	}

	public void setFullList(List<T> list)
	{
		fullList = list;
	}

	protected List<T> getFullList()
	{
		return fullList;
	}

	protected List<T> getDisplayedList()
	{
		return displayedList;
	}

	public void refresh(Bundle instance_data)
	{
	}

	protected void clearListData()
	{
		if (fullList != null)
			fullList.clear();
		if (displayedList != null)
			displayedList.clear();
		getListView().invalidate();
	}

	/**
	 * Hook called with the next page, the current item count, its range string, and is_restoring
	 * set to true when the listener was rebuilt from saved state.
	 */
	public void onLoadMoreImpl(int page, int totalItemsCount, String range, boolean is_restoring)
	{
	}

	private void setOnScrollListener(EndlessScrollListener listener)
	{
		listScrollListener = listener;
		getListView().setOnScrollListener(listScrollListener);
	}

	public int getRange()
	{
		return range;
	}

	private String getRange(int range, int pageNo)
	{
		// Example: range 20, page 3 gives start 40 and end 59, so "40-59". Page 1 gives "0-19".
		int startNo = (pageNo - 1) * range;
		int endNo = startNo + range - 1;
		return startNo + "-" + endNo;
	}

	public String getFirstRange(int range)
	{
		return getRange(range, 1);
	}

	public void setOnScrollListener(final int range, int visibleThreshold)
	{
		this.range = range;
		setOnScrollListener(new EndlessScrollListener(visibleThreshold) {
			@Override
			public void onLoadMore(int page, int totalItemsCount)
			{
				String r = getRange(range, page);
				onLoadMoreImpl(page, totalItemsCount, r, false);
			}
		});
	}

	public void restoreOnScrollListener(final Bundle savedInstanceState)
	{
		// In the listener below, range is this field, read each time a page loads.
		this.range = savedInstanceState.getInt("range");

		setOnScrollListener(new EndlessScrollListener(savedInstanceState) {
			@Override
			public void onLoadMore(int page, int totalItemsCount)
			{
				String r = getRange(range, page);
				onLoadMoreImpl(page, totalItemsCount, r, true);
			}
		});
	}

	/**
	 * Fewer items than a page means the last page was short, so loading stops. Example: range 20
	 * and 13 items returns false. Call it only after a scroll listener is set.
	 */
	public boolean setOnLoadMorelEnable(int itemCount)
	{
		if (itemCount < range)
		{
			listScrollListener.setEnable(false);
			return false;
		}
		else
		{
			listScrollListener.setEnable(true);
			return true;
		}
	}

	public void restoreScrollPosition(Bundle savedInstanceState)
	{
		// Both values default to 0 when the bundle lacks them.
		getListView().setSelectionFromTop(savedInstanceState.getInt("index", 0), savedInstanceState.getInt("top", 0));
	}

	/**
	 * Infers page loads from changes in the list's total item count. loading stays true until the
	 * count grows past previousTotalItemCount.
	 */
	public abstract class EndlessScrollListener implements AbsListView.OnScrollListener
	{
		private int visibleThreshold = 20;
		private int currentPage = 0;
		private int previousTotalItemCount = 0;
		private boolean loading = true;
		private int startingPageIndex = 0;

		// when false, scrolling no longer triggers onLoadMore
		private boolean enable = true;

		public EndlessScrollListener()
		{
		}

		public EndlessScrollListener(int visibleThreshold)
		{
			this.visibleThreshold = visibleThreshold;
		}

		public EndlessScrollListener(int visibleThreshold, int startPage)
		{
			this.visibleThreshold = visibleThreshold;
			this.startingPageIndex = startPage;
			this.currentPage = startPage;
		}

		public EndlessScrollListener(Bundle savedInstanceState)
		{
			this.visibleThreshold = savedInstanceState.getInt("visibleThreshold");
			this.currentPage = savedInstanceState.getInt("currentPage");
			this.previousTotalItemCount = savedInstanceState.getInt("previousTotalItemCount");
			this.loading = savedInstanceState.getBoolean("loading");
			this.startingPageIndex = savedInstanceState.getInt("startingPageIndex");
			this.enable = savedInstanceState.getBoolean("enable");
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (isEnable())
			{
				// A smaller count means the list was cleared or replaced, so paging restarts from
				// startingPageIndex. An empty list waits for the next growth.
				if (totalItemCount < previousTotalItemCount)
				{
					currentPage = this.startingPageIndex;
					previousTotalItemCount = totalItemCount;
					if (totalItemCount == 0)
					{
						loading = true;
					}
				}

				// Growth while loading means the requested page arrived, so the page counter
				// advances.
				if (loading && (totalItemCount > previousTotalItemCount))
				{
					loading = false;
					previousTotalItemCount = totalItemCount;
					currentPage++;
				}

				// Example: threshold 20, total 50, visible 10 and first 20 gives 40 <= 40, so page
				// currentPage + 1 is requested. currentPage only advances once items arrive.
				if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
				{
					onLoadMore(currentPage + 1, totalItemCount);
					loading = true;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		public abstract void onLoadMore(int page, int totalItemsCount);

		public void setEnable(boolean enable)
		{
			this.enable = enable;
		}

		public boolean isEnable()
		{
			return this.enable;
		}

		/**
		 * Writes the keys that the Bundle constructor reads. They do not overlap with the keys the
		 * fragment writes itself.
		 */
		public void saveState(Bundle savedInstanceState)
		{
			savedInstanceState.putInt("visibleThreshold", visibleThreshold);
			savedInstanceState.putInt("currentPage", currentPage);
			savedInstanceState.putInt("previousTotalItemCount", previousTotalItemCount);
			savedInstanceState.putBoolean("loading", loading);
			savedInstanceState.putInt("startingPageIndex", startingPageIndex);
			savedInstanceState.putBoolean("enable", enable);
		}

		public Bundle saveStateInContext()
		{
			Bundle state = new Bundle();
			state.putInt("visibleThreshold", visibleThreshold);
			state.putInt("currentPage", currentPage);
			state.putInt("previousTotalItemCount", previousTotalItemCount);
			state.putBoolean("loading", loading);
			state.putInt("startingPageIndex", startingPageIndex);
			state.putBoolean("enable", enable);

			return state;
		}
	}

	@Override
	public void onUpdateData(T data)
	{
	}
}
