package com.jalrino.hit_lib.fragment;

import android.app.Fragment;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.adapter.ToolbarTabsAdapter;
import com.jalrino.hit_lib.util.LogUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public abstract class MaterialTabsFragment extends Fragment implements IRefreshable, ICustomBack {

    /**
     * The layout instance
     */
    protected View rootView;

    /**
     * The {@link TabLayout} instance living the {@link #rootView}
     */
    private TabLayout mTabLayout;

    /**
     * The {@link ViewPager} instance to which {@link #mTabLayout} refers
     */
    private ViewPager mViewPager;

    /**
     * The {@link ToolbarTabsAdapter} default instance to populate {@link #mViewPager}
     */
    private ToolbarTabsAdapter mTabsAdapter;

    /**
     * The list of {@link Tab} instances to initialize {@link #mTabsAdapter}
     */
    private List<Tab> mTabs;

    /**
     * The default value of the "tabLayoutId" argument<br>
     * If the argument equals this value then the default tabs layout will be used instead
     */
    public static final int DEFAULT_LAYOUT_ID = 0;

    /**
     * Gives you the opportunity to create your instance of {@link Tab} when you need to implement {@link #getTabs()}
     */
    public class Tab extends ToolbarTabsAdapter.TabInfo {
        /**
         * Inner, non-static class, so a Tab can only be created through an instance of this
         * fragment.
         */
        public Tab(String title, String tag, Class<?> fragmentClass, Bundle args) {
            super(title, tag, fragmentClass, args);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() is not null-checked, so this fragment must always be created with an
        // arguments Bundle, even an empty one.
        int layoutId = getArguments().getInt("tabLayoutId", DEFAULT_LAYOUT_ID);

        // A "tabLayoutId" of 0 (DEFAULT_LAYOUT_ID) selects the bundled layout; any custom layout
        // must still contain views with ids tab_layout and pager, or the casts below yield null
        // and the setup calls throw.
        rootView = inflater.inflate(layoutId == 0 ? R.layout.fragment_toolbar_tabs : layoutId, container, false);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        mTabLayout.setTabGravity(getGravity());
        mTabLayout.setTabMode(getMode());
        mTabLayout.setTabTextColors(getTabTextColors());

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        mViewPager.setOffscreenPageLimit(3); // Keep up to three pages on each side alive to preserve
                                             // their state

        mTabsAdapter = getTabsAdapterInstance();
        mTabs = getTabs();

        populateTabs();

        // Runs after the adapter has been filled so the TabLayout builds one tab per page already
        // present; tabs added later rely on the adapter notifying the pager.
        mTabLayout.setupWithViewPager(mViewPager);

        return rootView;
    }

    /**
     * A null list from getTabs() leaves the adapter empty here; tabs are then expected to be added
     * to the adapter later.
     */
    private void populateTabs() {
        if(mTabs != null) {
            for (Tab tab : mTabs) {
                mTabsAdapter.addTab(tab);
            }
        }
    }

    /**
     * Returns the current {@link TabLayout} instance
     * 
     * @return {@link TabLayout}
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * Returns the current {@link ViewPager} instance
     * 
     * @return {@link ViewPager}
     */
    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Returns the {@link ToolbarTabsAdapter} to be associated with the current {@link ViewPager} instance living this
     * {@link Fragment}<br>
     * 
     * @return {@link ToolbarTabsAdapter}
     */
    public ToolbarTabsAdapter getTabsAdapter() {
        return mTabsAdapter;
    }

    @Override
    public void refresh(Bundle args) {

        // Iterates over the adapter's tabs, so tabs added straight to the adapter are reached too.
        for (int i = 0; i < mTabsAdapter.getCount(); i++) {
            // Each tab is guarded on its own so one failing fragment does not stop the remaining
            // tabs from being refreshed.
            try {
                Fragment refreshable = mTabsAdapter.getFragment(i);
                if (refreshable != null && refreshable instanceof IRefreshable) {
                    IRefreshable rf = (IRefreshable) refreshable;
                    rf.refresh(args);
                }
            }
            catch (Exception ex) {
                LogUtils.e(ex, "");
            }
        }
    }

    @Override
    public void onBack() {
        // Forwards the back event to every tab that implements ICustomBack, not only the visible
        // one.
        for (int i = 0; i < mTabsAdapter.getCount(); i++) {
            try {
                Fragment customBack = mTabsAdapter.getFragment(i);
                if (customBack != null && customBack instanceof ICustomBack) {
                    ICustomBack cb = (ICustomBack) customBack;
                    cb.onBack();
                }
            }
            catch (Exception ex) {
                LogUtils.e(ex, "");
            }
        }
    }

    /**
     * Gets the {@link Fragment} inside the current {@link ToolbarTabsAdapter} at <code>position</code>
     * 
     * @param position
     *            The {@link ToolbarTabsAdapter} position
     * @return The {@link Fragment} returned by {@link ToolbarTabsAdapter#getFragment(int)}
     */
    public Fragment getFragmentAtPosition(int position) {

        // Valid range is 0 to the adapter's count - 1; with no tabs the upper bound is -1, so every
        // position is rejected.
        if (position < 0 || position > mTabsAdapter.getCount() - 1) {
            throw new IndexOutOfBoundsException("position could not be < 0 or > " + String.valueOf(mTabsAdapter.getCount() - 1));
        }

        return mTabsAdapter.getFragment(position);
    }

    /**
     * Implementations select the tab at position <code>position</code>
     * 
     * @param position
     *            The targeted tab position
     */
    public abstract void changeTabToPosition(int position);

    /**
     * This will ask {@link ViewPager#setCurrentItem(int)} to change its tab to position <code>position</code><br>
     * This method is intended to be called only after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has been called.
     * 
     * @param position
     *            The targeted tab position
     * @return The {@link Fragment} that live at this position
     */
    public Fragment changeTab(int position) {
        // Checked before moving the pager so an out-of-range position fails without changing the
        // current page.
        if (position < 0 || position > mTabsAdapter.getCount() - 1) {
            throw new IndexOutOfBoundsException("position could not be < 0 or > " + String.valueOf(mTabsAdapter.getCount() - 1));
        }

        mViewPager.setCurrentItem(position);

        return getFragmentAtPosition(position);
    }

    /**
     * Returns the gravity value to be applied to {@link #mTabLayout}
     *
     * @return The {@link TabLayout}'s gravity value
     *
     * @link TabLayout#setTabGravity(int)
     */
    protected int getGravity() {
        return TabLayout.GRAVITY_FILL;
    }

    /**
     * Returns the mode value to be applied to {@link #mTabLayout}
     *
     * @return The {@link TabLayout}'s mode value
     *
     * @link TabLayout#setTabMode(int)
     */
    protected int getMode() {
        return TabLayout.MODE_FIXED;
    }

    /**
     * Here you can return the list of {@link Tab} instances to be added to {@link #getTabsAdapterInstance()} 
     * 
     * @return a {@link List} of {@link Tab} instances or <code>null</code> if we don't want to add them at construction time<br>
     *         We can anytime invoke {@link ToolbarTabsAdapter#addTab(Tab)}
     */
    public abstract List<Tab> getTabs();

    /**
     * This method needs to return your {@link ToolbarTabsAdapter} instance of your {@link #mViewPager}.
     *
     * @return {@link ToolbarTabsAdapter}
     *
     * @See {@link #getTabsAdapter()}.
     *
     */
    public abstract ToolbarTabsAdapter getTabsAdapterInstance();

    /**
     * @return The {@link TabLayout} tab's text colors
     */
    protected ColorStateList getTabTextColors() {
        // Returning null leaves the TabLayout's text colors unset.
        return null;
    }

    /**
     * Returns the number of tabs living the current {@link #getTabs()}
     *
     * @return the number of tabs living the current {@link #getTabs()} or 0 if current {@link #getTabs()}'s instance
     *         if <code>null</code>
     */
    public int getTabsSize() {
        // Unlike refresh(), onBack() and the position checks, this tolerates a null tab list and
        // reports 0.
        return mTabs == null ? 0 : mTabs.size();
    }
}
