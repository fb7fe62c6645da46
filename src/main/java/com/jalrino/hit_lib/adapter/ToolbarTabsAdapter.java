/*
 * Creates or reattaches each page's fragment by its tab tag, and gathers the adds, attaches and
 * detaches of one pager update into a single transaction that finishUpdate commits. Fragments are
 * looked up by tag before any are created, so after re-creation the pages get their existing
 * fragments back instead of duplicates. Only the primary page's fragment has its menu and
 * user-visible hint on, and setPrimaryItem moves them when the pager changes page. Tabs are only
 * appended, and each addition makes the pager read the count again.
 */
package com.jalrino.hit_lib.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager, one platform fragment per tab, kept by the given fragment manager under
 * the tab's tag. It sets itself as the pager's adapter; the tab titles are the page titles.
 */
public class ToolbarTabsAdapter extends PagerAdapter {

    public static class TabInfo {
        private final String title;
        private final String tag;
        private final Class<?> fragmentClass;
        private final Bundle args;

        public TabInfo(String title, String tag, Class<?> fragmentClass, Bundle args) {
            this.title = title;
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<TabInfo> tabs = new ArrayList<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private FragmentTransaction transaction;
    private Fragment primary;

    public ToolbarTabsAdapter(Context context, FragmentManager fragmentManager, ViewPager pager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        pager.setAdapter(this);
    }

    public void addTab(TabInfo tab) {
        tabs.add(tab);
        notifyDataSetChanged();
    }

    /**
     * The fragment of the page at position, or null while that page was never shown.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The transaction starts on the first call of an update and is shared by instantiateItem
        // and destroyItem until finishUpdate commits it.
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        TabInfo tab = tabs.get(position);
        Fragment fragment = fragmentManager.findFragmentByTag(tab.tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = Fragment.instantiate(context, tab.fragmentClass.getName(), tab.args);
            // The fragment is added to the pager's own container under the tab's tag, so
            // findFragmentByTag finds it the next time this page is built.
            transaction.add(container.getId(), fragment, tab.tag);
        }
        // A new or reattached fragment that is not the current primary starts with its menu hidden
        // and marked not visible to the user.
        if (fragment != primary) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        // Entries are never removed here, not even in destroyItem, so getFragment can return a
        // fragment that is now detached.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) transaction = fragmentManager.beginTransaction();
        // Detaching destroys only the fragment's view and keeps the fragment in the manager, so
        // instantiateItem later finds it by tag and reattaches it.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The commit runs at once so the fragment views exist before the pager calls
            // isViewFromObject; allowing state loss keeps it from throwing after the state was
            // saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is matched by its fragment's view, which only exists once the transaction has
        // been committed.
        return ((Fragment) object).getView() == view;
    }
}
