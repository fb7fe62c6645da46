/*
 * Hosts a TabHost paired with a ViewPager whose adapter and tab list come from the subclass.
 * onCreateView inflates the layout, sets up the host and pager, asks the subclass for the adapter
 * and then the tabs, and registers each tab with the adapter. refresh and onBack pass the call on
 * to each page fragment that implements the matching interface. A failure on one page is logged
 * and the loop moves on to the next page.
 */
package com.jalrino.hit_lib.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.adapter.TabsAdapter;
import com.jalrino.hit_lib.util.LogUtils;

import java.util.List;

@Deprecated
public abstract class TabsFragment extends Fragment implements IRefreshable, ICustomBack
{
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private List<Tab> mTabs;
    private View rootView;

    public static final int DEFAULT_LAYOUT_ID = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Arguments must be set before the view is created. A missing or 0 tabLayoutId selects the
        // library's fragment_tabs layout.
        int tabLayoutId = getArguments().getInt("tabLayoutId", DEFAULT_LAYOUT_ID);
        rootView = inflater.inflate(tabLayoutId == DEFAULT_LAYOUT_ID ? R.layout.fragment_tabs : tabLayoutId, container, false);
        mTabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        // A TabHost found by id needs setup() before any tab spec is added to it.
        mTabHost.setup();
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // Keeps three pages on each side of the current one alive instead of destroying them.
        mViewPager.setOffscreenPageLimit(3);

        // The adapter must exist before populateTabs runs, because each tab is added through it.
        mTabsAdapter = setTabsAdapter();
        mTabs = setTabs();

        populateTabs();
        return rootView;
    }

    private void populateTabs()
    {
        // A null tab list leaves the host without tabs.
        if (mTabs != null)
        {
            for (Tab tab : mTabs)
            {
                // Each tab's label uses the library tab widget layout, with the title shown in
                // R.id.title. The adapter gets the page's fragment class and arguments.
                mTabsAdapter.addTab(TabsAdapter.getCustomTabSpec(mTabHost, getActivity(), tab.id, tab.title, R.layout.adapter_tabwidget_tabs, R.id.title), tab.clazz, tab.args);
            }
        }
    }

    @Override
    public void refresh(Bundle bundle)
    {
        // Loops over the indexes of mTabs, so it relies on onCreateView having already run.
        for (int i = 0; i < mTabs.size(); i++)
        {
            try
            {
                Fragment fragment = mTabsAdapter.getFragment(i);
                if (fragment instanceof IRefreshable)
                    ((IRefreshable) fragment).refresh(bundle);
            }
            catch (Exception e)
            {
                LogUtils.e(e, "");
            }
        }
    }

    @Override
    public void onBack()
    {
        for (int i = 0; i < mTabs.size(); i++)
        {
            try
            {
                Fragment fragment = mTabsAdapter.getFragment(i);
                if (fragment instanceof ICustomBack)
                    ((ICustomBack) fragment).onBack();
            }
            catch (Exception e)
            {
                LogUtils.e(e, "");
            }
        }
    }

    /**
     * Only negative positions are rejected here; the upper bound is left to the adapter.
     */
    public Fragment getFragmentAtPosition(int position)
    {
        if (position < 0)
            throw new IllegalArgumentException("position could not be < 0");
        return mTabsAdapter.getFragment(position);
    }

    public Fragment changeTab(int position)
    {
        if (position < 0)
            throw new IllegalArgumentException("position could not be < 0");
        // Switches the visible page first, then returns the fragment at that same position.
        mViewPager.setCurrentItem(position);
        return getFragmentAtPosition(position);
    }

    public abstract void changeTabToPosition(int position);

    public abstract TabsAdapter setTabsAdapter();

    public abstract List<Tab> setTabs();

    public TabsAdapter getTabsAdapter()
    {
        return mTabsAdapter;
    }

    public TabHost getTabHost()
    {
        return mTabHost;
    }

    public ViewPager getViewPager()
    {
        return mViewPager;
    }

    /**
     * Inner, non-static class, so building one needs an enclosing TabsFragment instance. id and
     * title go into the tab spec, while clazz and args describe the page fragment.
     */
    public class Tab
    {
        public String id;
        public String title;
        public Bundle args;
        public Class clazz;

        public Tab(String id, String title, Bundle args, Class clazz)
        {
            this.id = id;
            this.title = title;
            this.args = args;
            this.clazz = clazz;
        }
    }
}
