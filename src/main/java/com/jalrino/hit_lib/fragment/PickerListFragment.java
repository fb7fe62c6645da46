/*
 * Shows a list of checkable items that the user picks from, then returns the picks to the hosting
 * activity. Items come either from staticData in demo mode or from paged REST calls in
 * RequestExecutor tasks. Subclasses supply those calls by overriding populateRestCallImpl and
 * populateSearchImpl. onCreate reads the options, initializeList sets up search, and populateList
 * then loads or restores the list. Each load path ends by syncing check marks and refreshing the
 * selection bar. The working selection lives in currentSelected and is mirrored to a
 * PickerSubCatActivity host, while VALIDATE and UNCHECKALL are toggled through an
 * IDynamicActionBarSubCatActivity host, so the activity must implement both.
 */
package com.jalrino.hit_lib.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.activity.IDynamicActionBarSubCatActivity;
import com.jalrino.hit_lib.activity.LeveledPickerSubCatActivity;
import com.jalrino.hit_lib.activity.PickerSubCatActivity;
import com.jalrino.hit_lib.adapter.BaseListAdapter;
import com.jalrino.hit_lib.adapter.PickerBaseListAdapter;
import com.jalrino.hit_lib.adapter.SimplePickerBaseListAdapter;
import com.jalrino.hit_lib.model.CheckableItem;
import com.jalrino.hit_lib.network.rest.exception.RestException;
import com.jalrino.hit_lib.network.rest.executor.EnableRequestExecutor;
import com.jalrino.hit_lib.network.rest.executor.RequestExecutor;
import com.jalrino.hit_lib.util.LogUtils;
import com.jalrino.hit_lib.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PickerListFragment<T extends CheckableItem> extends AdvancedListFragment<T> implements ILeveledPicker<T>
{
	protected LinearLayout selectionLayout;
	protected TextView selectionLabel;
	protected boolean multiSelect;
	protected boolean hideSelected;
	protected boolean allowNoSelection;
	protected boolean isSearchEnabled;
	/**
	 * Working selection: saved across recreation, returned by getSelectedItems and
	 * getCheckedItems, and sent back by onValidate. It can be null until setInitialSelected, the
	 * populate task or a state restore assigns it.
	 */
	private List<T> currentSelected;
	/**
	 * When non-null, filterData keeps only items whose id matches an entry here; when null, no
	 * filtering happens.
	 */
	protected List<T> visibleIds;
	
	/**
	 * In demo mode, data comes from staticData, search filters locally over the full list and the
	 * search box is disabled.
	 */
	public boolean demoMode;
	
	// rest call parameters
	protected int restDefaultRange;
	/**
	 * Both range values are passed unchanged to getFirstRange and setOnScrollListener for every
	 * page request.
	 */
	protected int restRangeThreshold;
	
	protected List<T> staticData;
	
	/**
	 * Preselection read from the arguments. setInitialSelected checks or hides the matching items,
	 * then makes this same list object the working selection.
	 */
	protected List<T> selected;
	protected PickerListFragment<T> thiss;
	
	public PickerListFragment() {}	

	/**
	 * Wraps the caller's bundle under "bundle" and stores the option flags. onCreate also reads
	 * "selected" and "visibleIds", and populateNetwork reads "back" and "index", so callers add
	 * those keys to the returned bundle themselves.
	 */
	public static Bundle getArgs(Bundle bundle, boolean multiSelect, boolean hideSelected, boolean allowNoSelection, boolean isSearchEnabled, int restDefaultRange, int restRangeThreshold, boolean demoMode)
	{
		Bundle args = new Bundle();
		args.putBundle("bundle", bundle);
		
		args.putBoolean("multiSelect", multiSelect);
		args.putBoolean("hideSelected", hideSelected);
		args.putBoolean("search", isSearchEnabled);
		args.putBoolean("allowNoSelection", allowNoSelection);
		args.putInt("restDefaultRange", restDefaultRange);
		// This key string must stay identical to the one read in onCreate, or the threshold
		// silently falls back to 0.
		args.putInt("restRangeTreshold", restRangeThreshold);
		args.putBoolean("demoMode", demoMode);
		
		return args;
	}
	
	@Override
	protected int getLayout()
	{
		return R.layout.fragment_list;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);	
		
		// The cast needs a Serializable list at runtime, such as the ArrayList this class creates;
		// a null selection is stored as null.
		outState.putSerializable("currentSelected", (Serializable)currentSelected);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		demoMode = getArguments().getBoolean("demoMode", false);
		restDefaultRange = getArguments().getInt("restDefaultRange");
		restRangeThreshold = getArguments().getInt("restRangeTreshold");
		isSearchEnabled = getArguments().getBoolean("search", false);
		
		// Defaults when a key is absent: multi-select on, hide-selected on, empty selection not
		// allowed, and both ranges 0.
		multiSelect = getArguments().getBoolean("multiSelect", true);
		hideSelected = getArguments().getBoolean("hideSelected", true);
		allowNoSelection = getArguments().getBoolean("allowNoSelection", false);
		selected = (List<T>)getArguments().getSerializable("selected");
		visibleIds = (List<T>)getArguments().getSerializable("visibleIds");
		
		// With nothing preselected and empty picks allowed, VALIDATE is shown at once so the user
		// can confirm an empty choice, and UNCHECKALL stays hidden since nothing is checked.
		if(allowNoSelection && (selected == null || selected.isEmpty()))
		{
			((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("VALIDATE", true);
	    	((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("UNCHECKALL", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		selectionLayout = (LinearLayout)view.findViewById(R.id.selection_layout);
		selectionLayout.setBackgroundColor(getPrimaryColor());
		selectionLabel = (TextView)view.findViewById(R.id.selection_label);
		
		// Saved state takes priority. Otherwise, on a return marked by "back", selected is read
		// again from the arguments so populateNetwork uses the current value.
		if(savedInstanceState != null)
		{
			currentSelected = (List<T>)savedInstanceState.getSerializable("currentSelected");
		}
		else if(getArguments().getBoolean("back"))
		{
			selected = (List<T>)getArguments().getSerializable("selected");
		}

		return view;
	}
	
	@Override
	protected void initializeList(Bundle savedInstanceState) 
	{
		thiss = this;
		
		// populate list with appropriate data for pagination.		
		initStaticData();
		// Created before any search starts, because search adds to this list and cancelSearches
		// walks it.
		lCallback = new ArrayList<EnableRequestExecutor<List<T>>>();
				
		if(demoMode)
			enableSearch(false);
		else
			enableSearch(isSearchEnabled);
		
		if(isSearchEnabled)
			setSearchBoxListener(savedInstanceState);
		
		populateList(savedInstanceState);
	}

	@Override
	protected void populateList(Bundle savedInstanceState)
	{
		if(demoMode)
			populateDemo(savedInstanceState);
		else
			populateNetwork(savedInstanceState);
	}
	
	protected void populateDemo(Bundle savedInstanceState)
	{
		// On first creation the static items are shown and the preselection applied; after
		// recreation, list data is restored and currentSelected already came from onCreateView.
		if(savedInstanceState == null)
		{
			setListData(staticData);
			setInitialSelected();
		}
		else
		{
			restoreListData(savedInstanceState);
		}
		
		setAdapter(getPickerAdapter());
	}
	
	protected void populateNetwork(Bundle savedInstanceState)
	{
		// Four cases. A fresh open, or a back return with no list, starts the first page request.
		// A back return with a list reuses it, takes the selection from selected and restores
		// scroll state from the activity's bundle at "index". A recreation restores data, adapter,
		// selection bar and scroll state from saved state.
		if(savedInstanceState == null)
		{
			if(getArguments().getBoolean("back"))
			{
				if(getDisplayedList() == null)
				{
					setOnScrollListener(restDefaultRange, restRangeThreshold);
					executeNetworkTask(getPopulateTask());
				}
				else
				{
					currentSelected = selected;
					
					if(currentSelected == null)
						currentSelected = new ArrayList<T>();
					
					syncViewAndSelection();
					setSelection();
					
					// Dropping "back" keeps a later recreation from being treated as another
					// return.
					getArguments().remove("back");
					
					int index = getArguments().getInt("index");
					restoreOnScrollListener(((LeveledPickerSubCatActivity)getActivity()).getBackedBundles().get(index));
					
					((LeveledPickerSubCatActivity)getActivity()).getBackedBundles().get(index).clear();
				}
			}
			else
			{
				setOnScrollListener(restDefaultRange, restRangeThreshold);
				executeNetworkTask(getPopulateTask());
			}
		}
		else
		{
			restoreListData(savedInstanceState);
			setAdapter(getPickerAdapter());
			setSelection();
			restoreOnScrollListener(savedInstanceState);
		}
	}
	
	/**
	 * A null task is skipped, so getPopulateTask overrides may return null to load nothing.
	 */
	protected void executeNetworkTask(RequestExecutor<List<T>> restCall)
	{
		if(restCall != null)
			restCall.execute();
	}
	
	protected PickerBaseListAdapter getPickerAdapter()
	{
		return new SimplePickerBaseListAdapter<T>(getActivity(), displayedList, this, multiSelect, getPrimaryColor(), getBackgroundHoloLight());
	}
	
	@Override
	public List<T> getSelectedItems()
	{
		return currentSelected;
	}
	
	/**
	 * Matches by id with equals. A null id in a visibleIds entry throws a NullPointerException,
	 * which is caught and logged, and the item counts as not visible.
	 */
	private boolean isInVisibleIds(T item)
	{
		try
		{
			if(item != null && visibleIds != null)
			{
				for(T visible : visibleIds)
				{
					if(visible.getId().equals(item.getId()))
						return true;
				}
			}
		}
		catch(NullPointerException e)
		{
			LogUtils.e(e, "");
		}
		
		return false;
	}
	
	/**
	 * Filters the list in place through its iterator. Example: visibleIds ids {1, 3} and data ids
	 * {1, 2, 3} leave data as {1, 3}.
	 */
	private void filterData(List<T> data)
	{
		if(data != null && visibleIds != null)
		{
			Iterator<T> it = data.iterator();
			
			while(it.hasNext())
			{
				T current = it.next();
				
				if(!isInVisibleIds(current))
				{
					it.remove();
				}
			}
		}
	}
	
	// --------------------------------------- Pagination Population
	// ----------------------------
	protected RequestExecutor<List<T>> getPopulateTask()
	{
		// The first page request clears the adapter and replaces currentSelected with an empty
		// list before loading.
		return new RequestExecutor<List<T>>(getActivity().getApplicationContext())
		{
			@Override
			protected void onPreExecuteImpl(boolean start)
			{
				super.onPreExecuteImpl(start);

				if(getAdapter() != null)
					getAdapter().clear();
				
				currentSelected = new ArrayList<T>();
				
				showProgressBar(true);
			}
			
			@Override
			protected List<T> doInBackgroundImpl(Bundle... params)
			{
				// Any exception is logged and turned into null, which onPostExecute reports with
				// the error string.
				try
				{
					String range = getFirstRange(restDefaultRange);
		
					return populateRestCallInternal(range);
				}
				catch (Exception e)
				{
					LogUtils.e(e, "");
				}
		
				return null;
			}
		
			@Override
			protected void onPostExecute(List<T> data)
			{
				// Skips all UI work, including super.onPostExecute, if the fragment was detached
				// while the request ran.
				if(isAdded())
				{
					super.onPostExecute(data);
			
					if (data != null)
					{
						showProgressBar(false);
						
						filterData(data);
						setListData(data);
						
						// currentSelected was emptied in onPreExecuteImpl, so syncViewAndSelection
						// changes nothing here. setAdapter() then applies selected through
						// setInitialSelected before the picker adapter is built.
						syncViewAndSelection();
						setSelection();
						setAdapter();
						
						// The scroll listener is re-armed only when setOnLoadMorelEnable returns
						// true for this page's size.
						if(setOnLoadMorelEnable(data.size()))
							setOnScrollListener(restDefaultRange, restRangeThreshold);
					}
					else
						hideProgressBarWithError(getString(R.string.error));
				
					// Runs after both success and error, so rotation is re-enabled whatever the
					// request result.
					ScreenUtils.enableScreenRotation(getActivity());
				}
			}
		};
		
	}
	
	private List<T> populateRestCallInternal(String range) throws RestException
	{
		return populateRestCallImpl(range);
	}
	
	/**
	 * Default returns null, so a subclass that does not override it gets the error message on
	 * first load.
	 */
	protected List<T> populateRestCallImpl(String range) throws RestException
	{
		return null;
	}
	
	// --------------------------------------- Selection management
	// ----------------------------
	protected void setSelectionVisibility()
	{
		// With a non-empty selection the bar is shown. With an empty one the bar is hidden and
		// VALIDATE follows allowNoSelection. A null selection changes nothing.
		if (selectionLayout != null)
		{
			List<T> selected = getCheckedItems();
			
			if (selected != null)
			{
        		if (selected.size() > 0)
        		{
        			selectionLayout.setVisibility(View.VISIBLE);
        		}
        		else
        		{
        			if(!allowNoSelection)
        			{
        				((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("VALIDATE", false);
        		    	((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("UNCHECKALL", false);
        			}
        			else
        			{
        				((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("VALIDATE", true);
        		    	((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("UNCHECKALL", false);
        			}
        			
        			getActivity().invalidateOptionsMenu();
        			
        			selectionLayout.setVisibility(View.GONE);
        		}
			}
		}
	}
	
	protected void setSelectionLabel()
	{
		if(selectionLabel != null)
		{
			List<T> selected = getCheckedItems();
			
			if(selected != null && selected.size() > 0)
			{
				String content = "";
				
				for(T sel : selected)
				{
					// Joins ids with ", " and then cuts the trailing separator. Example: ids 4 and
					// 7 give "4, 7, " and then "4, 7".
					content = content + sel.getId() + ", ";
				}
				
				try
				{
					content = content.substring(0, content.length() - 2);
				}
				catch(Exception e)
				{
					LogUtils.e(e, "");
				}
				
				selectionLabel.setText(content);
			}
		}
	}
	
	protected void setSelection()
	{
		setSelectionLabel();
		setSelectionVisibility();
	}

	/**
	 * Each preselected item is matched to displayed items by id; a match is removed when
	 * hideSelected is on and checked otherwise. Example: selected {2}, displayed {1, 2, 3} and
	 * hideSelected give displayed {1, 3}.
	 */
	protected void setInitialSelected()
	{
		if(selected != null && displayedList != null)
		{
			for(T item : selected)
			{
				Iterator<T> it = displayedList.iterator();
				
				while(it.hasNext())
				{
					T tmp = it.next();
					
					if(tmp.getId().equals(item.getId()))
					{
						if(hideSelected)
							it.remove();
						else
							tmp.setChecked(true);
					}
				}
			}
		}
		
		// No copy is made: later changes to the working selection also change selected.
		currentSelected = selected;
		
		if(currentSelected == null)
			currentSelected = new ArrayList<T>();
	}
	
	@Override
	public void onValidate()
	{
		Intent returnIntent = new Intent();
		// The host reads the picks from the "list" extra with RESULT_OK.
		returnIntent.putExtra("list", (Serializable)currentSelected);
		getActivity().setResult(Activity.RESULT_OK, returnIntent);
		getActivity().finish();
	}
	
	@Override
	public void onUncheckAll()
	{
		clearSelected();
		
		// Both the full list and the displayed list are cleared, since the displayed list may hold
		// other item objects after a search or filtering.
		for(T item : getFullList())
			item.setChecked(false);
		
		for(T item : getDisplayedList())
			item.setChecked(false);
		
		setSelection();
		
		getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onCheckChanged(T item, boolean checked)
	{
		if(checked)
		{
			// In single-select mode the selection is emptied first, so at most one item stays
			// selected.
			if(!multiSelect)
				clearSelected();
			
			addSelected(item);
		}
		else
		{
			removeSelected(item);
		}
		
		// An empty selection shows VALIDATE only when allowNoSelection is set; a non-empty one
		// shows both buttons. currentSelected must be non-null here.
		if(currentSelected.isEmpty())
		{
			if(!allowNoSelection)
			{
				((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("VALIDATE", false);
		    	((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("UNCHECKALL", false);
			}
			else
			{
				((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("VALIDATE", true);
		    	((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("UNCHECKALL", false);
			}
		}
		else
		{
			((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("VALIDATE", true);
	    	((IDynamicActionBarSubCatActivity)getActivity()).setActionBarShownStatus("UNCHECKALL", true);
		}
		
		setSelection();
		getActivity().invalidateOptionsMenu();
		getAdapter().notifyDataSetChanged();
	}
	
	public List<T> getCheckedItems()
	{
		return currentSelected;
	}
	
	/**
	 * A label tap picks only that item and validates at once through the host, even in
	 * multi-select mode.
	 */
	@Override
	public void onLabelClicked(T item)
	{
		clearSelected();
		addSelected(item);
		syncViewAndSelection();
		((PickerSubCatActivity)getActivity()).onValidate();
	}
	
	@Override
	public void onNextClicked(T item)
	{	
	
	}
	
	/**
	 * Duplicates by id are ignored, and the host activity is told only when the item is really
	 * added.
	 */
	public void addSelected(T item)
	{
		boolean canBeAdded = true;
		
		for(T i : currentSelected)
		{
			if(i.getId().equals(item.getId()))
			{
				canBeAdded = false;
			}
		}
		
		if(canBeAdded)
		{
			currentSelected.add(item);
			
			((PickerSubCatActivity)getActivity()).addSelected(item);
		}
	}
	
	/**
	 * Removes every entry with the same id and notifies the host once for each removed entry.
	 */
	public void removeSelected(T item)
	{
		Iterator<T> it = currentSelected.iterator();
		
		while(it.hasNext())
		{
			T current = it.next();
			
			if(current.getId().equals(item.getId()))
			{
				it.remove();
				
				((PickerSubCatActivity)getActivity()).removeSelected(item);
			}
		}
	}
	
	/**
	 * With a null selection the host is not notified at all.
	 */
	public void clearSelected()
	{
		if (currentSelected != null)
		{
			currentSelected.clear();
			
			((PickerSubCatActivity)getActivity()).clearSelected();
		}
	}
	
	private void setAdapterInternal(BaseListAdapter<T> adapter)
	{
		super.setAdapter(adapter);
		setSelection();
	}

	/**
	 * Being final, this keeps every adapter change followed by a selection bar refresh.
	 */
	@Override
	public final void setAdapter(BaseListAdapter<T> adapter)
	{
		setAdapterInternal(adapter);
	}
	
	/**
	 * Re-applies the preselection before building the picker adapter, since the adapter is built
	 * over displayedList as it stands after that call.
	 */
	public void setAdapter()
	{
		setInitialSelected();
		setAdapter(getPickerAdapter());
	}

	/**
	 * Sets each displayed item's check to whether its id is in currentSelected. An empty selection
	 * leaves all checks untouched, which is why onUncheckAll unchecks items itself.
	 */
	private void syncViewAndSelection()
	{
		if (currentSelected != null && getDisplayedList() != null && !currentSelected.isEmpty())
		{
			for (T displayed : getDisplayedList())
			{
				boolean isSelected = false;
				
				for (T selected : currentSelected)
				{
					if (selected.getId().equals(displayed.getId()))
						isSelected = true;
				}
				
				displayed.setChecked(isSelected);
			}
		}
	}
	
	@Override
	public void updateArguments(Bundle arguments)
	{
	}
	
	// --------------------------------------- Pagination Filter
	// ----------------------------
	@Override
	public final void onLoadMoreImpl(int firstVisible, int visible, String rangeValue, boolean backtrack)
	{
		super.onLoadMoreImpl(firstVisible, visible, rangeValue, backtrack);

		String search = getSearchString();

		// A non-empty search string loads the next page of search results instead of the plain
		// list; getSearchString must not return null.
		if (search.isEmpty())
			executeNetworkTask(getLoadMoreTask(rangeValue));
		else
			executeNetworkTask(getLoadMoreSearchTask(search, rangeValue));
	}
	
	protected RequestExecutor<List<T>> getLoadMoreTask(final String rangeValue)
	{
		return new RequestExecutor<List<T>>(getActivity().getApplicationContext())
		{		
			@Override
			protected void onPreExecuteImpl(boolean start)
			{
				super.onPreExecuteImpl(start);
				showProgressBar(true);
			}
	
			@Override
			protected List<T> doInBackgroundImpl(Bundle... params)
			{
				try
				{
					return populateRestCallLoadMoreInternal(rangeValue);
				}
				catch (Exception e)
				{
					LogUtils.e(e, "");
				}
		
				return null;
			}
			
			@Override
			protected void onPostExecute(List<T> data)
			{
				super.onPostExecute(data);
		
				if (data != null)
				{
					try
					{
						showProgressBar(false);

						// An empty adapter means this page is really the first, so it is filtered
						// and set as the list. Otherwise the page is appended through
						// appendListData.
						if (getAdapter().getCount() == 0)
						{
							filterData(data);
							setListData(data);
							
							getAdapter().addAll(data, true);
						}
						else
						{
							appendListData(data);
						}
			
						syncViewAndSelection();
						setSelection();
						
						setOnLoadMorelEnable(data.size());
						
						if(setOnLoadMorelEnable(data.size()))
							setOnScrollListener(restDefaultRange, restRangeThreshold);
					}
					catch(Exception e)
					{
						LogUtils.e(e,"");
					}
				}
				
				ScreenUtils.enableScreenRotation(getActivity());
			}
		};
	}
	
	protected RequestExecutor<List<T>> getLoadMoreSearchTask(final String search, final String rangeValue)
	{
		return new RequestExecutor<List<T>>(getActivity().getApplicationContext())
		{		
			@Override
			protected void onPreExecuteImpl(boolean start)
			{
				super.onPreExecuteImpl(start);
				showProgressBar(true);
			}
	
			@Override
			protected List<T> doInBackgroundImpl(Bundle... params)
			{
				try
				{
					return populateRestCallLoadMoreSearchInternal(search, rangeValue);
				}
				catch (Exception e)
				{
					LogUtils.e(e, "");
				}
		
				return null;
			}
	
			@Override
			protected void onPostExecute(List<T> data)
			{
				super.onPostExecute(data);
		
				if (data != null)
				{
					try
					{
						showProgressBar(false);
						
						appendListData(data);
				
						syncViewAndSelection();
						setSelection();
						
						if(setOnLoadMorelEnable(data.size()))
							setOnScrollListener(restDefaultRange, restRangeThreshold);
					}
					catch(Exception e)
					{
						LogUtils.e(e,"");
					}
				}
				
				ScreenUtils.enableScreenRotation(getActivity());
			}
		};
	}
	
	private List<T> populateRestCallLoadMoreInternal(String rangeValue) throws RestException
	{
		return populateRestCallLoadMoreImpl(rangeValue);
	}
	
	/**
	 * By default a plain next page reuses the first-load call with the new range.
	 */
	protected List<T> populateRestCallLoadMoreImpl(String rangeValue) throws RestException
	{
		return populateRestCallImpl(rangeValue);
	}
	
	private List<T> populateRestCallLoadMoreSearchInternal(String search, String rangeValue) throws RestException
	{
		return populateRestCallLoadMoreSearchImpl(search, rangeValue);
	}
	
	protected List<T> populateRestCallLoadMoreSearchImpl(String search, String rangeValue) throws RestException
	{
		// By default a search next page reuses the first search call with the new range.
		return populateSearchImpl(search, rangeValue);
	}

	/**
	 * Holds every search task started by search, so cancelSearches can disable all of them.
	 */
	List<EnableRequestExecutor<List<T>>> lCallback;
	
	@Override
	protected void cancelSearches()
	{
		for(EnableRequestExecutor<List<T>> callback : lCallback)
		{
			callback.setEnabled(false);
		}
	}

	@Override
	protected void search(String search, Bundle savedInstanceState, boolean savedInstanceStateAvailable)
	{
		// Outside demo mode, each search starts a new task from the first range. In demo mode the
		// lowercased text is checked by satisfyFilter against every item of the full list, and the
		// adapter is replaced with the matches.
		if(!demoMode)
		{
			String range = getFirstRange(restDefaultRange);
			EnableRequestExecutor<List<T>> callback = getSearchTask(search, range);
			
			if(callback != null)
			{
				lCallback.add(callback);
				callback.execute();
			}
		}
		else
		{
			List<T> filtered = new ArrayList<T>();
			String filter = search.toLowerCase();
			
			for(T item : getFullList())
			{
				if(item.satisfyFilter(filter))
					filtered.add(item);
			}
			
			getAdapter().addAll(filtered, true);
		}
	}
	
	protected EnableRequestExecutor<List<T>> getSearchTask(final String search, final String rangeValue)
	{
		return new EnableRequestExecutor<List<T>>(getActivity().getApplicationContext())
		{
			@Override
			protected void onPreExecuteImpl(boolean start)
			{
				super.onPreExecuteImpl(start);
				
				showProgressBar(true);
				
				// Results are cleared when the request starts, so a failed search leaves the list
				// empty.
				if(getAdapter() != null)
					getAdapter().clear();
			}

			@Override
			protected List<T> doInBackgroundImpl(Bundle... params)
			{
				try
				{
					return populateSearchInternal(search, rangeValue);
				}
				catch (Exception e)
				{
					LogUtils.e(e, "");
				}

				return null;
			}

			@Override
			protected void onPostExecuteImpl(List<T> data)
			{
				if (data != null)
				{
					try
					{
						showProgressBar(false);
						
						filterData(data);
						setListData(data);
						
						getAdapter().addAll(data, true);
			
						syncViewAndSelection();
						setSelection();
						
						if(setOnLoadMorelEnable(data.size()))
							setOnScrollListener(restDefaultRange, restRangeThreshold);
					}
					catch(Exception e)
					{
						LogUtils.e(e,"");
					}
				}
				
				ScreenUtils.enableScreenRotation(getActivity());
			}
		};
	}
	
	private List<T> populateSearchInternal(String search, String rangeValue) throws RestException
	{
		return populateSearchImpl(search, rangeValue);
	}
	
	/**
	 * Default returns null, so searches show no results until a subclass overrides this.
	 */
	protected List<T> populateSearchImpl(String search, String rangeValue) throws RestException
	{
		return null;
	}
	
	// --------------------------------------- Abstract
	// ----------------------------------
	public abstract int getPrimaryColor();

	public abstract int getBackgroundHoloLight();
	
	/**
	 * Hook that must fill staticData for demo mode, because populateDemo shows that list.
	 */
	protected void initStaticData()
	{
	
	}
}
