package com.jalrino.hit_lib.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages of a ViewPager under the tabs of a TabHost, kept in step both ways: choosing a tab shows
 * its page and moving to a page selects its tab.
 */
public class TabsAdapter extends ToolbarTabsAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final TabHost tabHost;
    private final ViewPager pager;

    public TabsAdapter(Context context, FragmentManager fragmentManager, TabHost tabHost, ViewPager pager) {
        super(context, fragmentManager, pager);
        this.tabHost = tabHost;
        this.pager = pager;
        tabHost.setOnTabChangedListener(this);
        pager.addOnPageChangeListener(this);
    }

    /**
     * A tab whose indicator is the given layout with the title in its text view; the tab's own
     * content is empty, since the pages are in the pager.
     */
    public static TabHost.TabSpec getCustomTabSpec(TabHost tabHost, Activity activity, String tag, String title,
                                                   int indicatorLayoutRes, int titleTextViewId) {
        View indicator = activity.getLayoutInflater().inflate(indicatorLayoutRes, tabHost.getTabWidget(), false);
        ((TextView) indicator.findViewById(titleTextViewId)).setText(title);
        return tabHost.newTabSpec(tag).setIndicator(indicator).setContent(contentTag -> new View(activity));
    }

    public void addTab(TabHost.TabSpec spec, Class<?> fragmentClass, Bundle args) {
        tabHost.addTab(spec);
        addTab(new TabInfo(spec.getTag(), spec.getTag(), fragmentClass, args));
    }

    @Override
    public void onTabChanged(String tabId) {
        pager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
