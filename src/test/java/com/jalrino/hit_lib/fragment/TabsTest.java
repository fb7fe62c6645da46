/*
 * Shows the toolbar-style and TabHost-style tab fragments in a FragmentHost, each with two pages.
 * The tests check that tab and pager move together, and that refresh and back are handed on to
 * every page. Each page is a TextView that shows its "text" argument and records every refresh and
 * back it receives. LaterTabs starts with no tabs and gets its pages through the adapter after it
 * is shown.
 */
package com.jalrino.hit_lib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrino.hit_lib.FragmentHost;
import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.adapter.TabsAdapter;
import com.jalrino.hit_lib.adapter.ToolbarTabsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    public static class Page extends Fragment implements IRefreshable, ICustomBack {
        /**
         * Refresh and back calls in arrival order, compared whole by refreshAndBackReachEveryPage.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setText(getArguments().getString("text"));
            return text;
        }

        @Override
        public void refresh(Bundle bundle) {
            events.add("refresh " + bundle.getString("why"));
        }

        @Override
        public void onBack() {
            events.add("back");
        }
    }

    /**
     * Builds the argument bundle whose "text" the page shows, so a test can tell which page it is
     * looking at.
     */
    static Bundle page(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        return args;
    }

    public static class Material extends MaterialTabsFragment {
        @Override
        public List<Tab> getTabs() {
            // This Tab takes the shown title first and the tag second; the test reads "One" and
            // "Two" as the tab text.
            return List.of(new Tab("One", "one", Page.class, page("first")), new Tab("Two", "two", Page.class, page("second")));
        }

        @Override
        public ToolbarTabsAdapter getTabsAdapterInstance() {
            // Builds the adapter over the fragment's own pager and child fragment manager, so the
            // pages are nested inside this fragment.
            return new ToolbarTabsAdapter(getActivity(), getChildFragmentManager(), getViewPager());
        }

        @Override
        public void changeTabToPosition(int position) {
            changeTab(position);
        }
    }

    /** Gives no tabs up front; they are added to the adapter later. */
    public static class LaterTabs extends Material {
        @Override
        public List<Tab> getTabs() {
            // Returns null so there are no tabs up front; the test adds them through
            // getTabsAdapter().addTab.
            return null;
        }
    }

    public static class Classic extends TabsFragment {
        @Override
        public TabsAdapter setTabsAdapter() {
            return new TabsAdapter(getActivity(), getChildFragmentManager(), getTabHost(), getViewPager());
        }

        @Override
        public List<Tab> setTabs() {
            // This Tab takes the tag first, then the title, arguments and class; the test looks
            // the second spec up by "two" and reads "Two".
            return List.of(new Tab("one", "One", page("first"), Page.class), new Tab("two", "Two", page("second"), Page.class));
        }

        @Override
        public void changeTabToPosition(int position) {
            changeTab(position);
        }
    }

    private static void show(Fragment fragment) {
        // Gives the fragment an empty arguments bundle before showing it.
        fragment.setArguments(new Bundle());
        FragmentHost.show(FragmentHost.class, fragment);
    }

    private static String shown(Fragment page) {
        // Each page's root view is its TextView.
        return ((TextView) page.getView()).getText().toString();
    }

    private static void refreshAndBackReachEveryPage(IRefreshable tabs, Page first, Page second) {
        Bundle why = new Bundle();
        why.putString("why", "sync");
        // One refresh followed by one back on the container must reach both pages in that order,
        // with the bundle's "why" value intact.
        tabs.refresh(why);
        ((ICustomBack) tabs).onBack();
        assertEquals(List.of("refresh sync", "back"), first.events);
        assertEquals(List.of("refresh sync", "back"), second.events);
    }

    @Test
    public void materialTabsShowTheirPagesInStepWithThePager() {
        Material tabs = new Material();
        show(tabs);
        TabLayout layout = tabs.getTabLayout();
        ViewPager pager = tabs.getViewPager();
        assertEquals(2, layout.getTabCount());
        assertEquals("One", layout.getTabAt(0).getText().toString());
        assertEquals("Two", layout.getTabAt(1).getText().toString());
        assertEquals("first", shown(tabs.getFragmentAtPosition(0)));

        // Selecting a tab moves the pager once the posted work runs. Moving the pager back updates
        // the tab selection without any idling.
        layout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("second", shown(tabs.getFragmentAtPosition(1)));
        pager.setCurrentItem(0);
        assertEquals(0, layout.getSelectedTabPosition());

        refreshAndBackReachEveryPage(tabs, (Page) tabs.getFragmentAtPosition(0), (Page) tabs.getFragmentAtPosition(1));

        LaterTabs later = new LaterTabs();
        show(later);
        // Tab is an inner class, so it is built on the fragment instance. Idling afterwards lets
        // the pager take the new pages.
        later.getTabsAdapter().addTab(later.new Tab("One", "one", Page.class, page("first")));
        later.getTabsAdapter().addTab(later.new Tab("Two", "two", Page.class, page("second")));
        shadowOf(Looper.getMainLooper()).idle();
        // changeTab returns the page it switched to.
        assertEquals("second", shown(later.changeTab(1)));
        refreshAndBackReachEveryPage(later, (Page) later.getFragmentAtPosition(0), (Page) later.getFragmentAtPosition(1));
    }

    @Test
    public void classicTabsShowTheirPagesInStepWithThePager() {
        Classic tabs = new Classic();
        show(tabs);
        TabHost host = tabs.getTabHost();
        ViewPager pager = tabs.getViewPager();
        // Robolectric's TabHost keeps the specs instead of laying out the indicators.
        View indicator = shadowOf(shadowOf(host).getSpecByTag("two")).getIndicatorAsView();
        assertEquals("Two", ((TextView) indicator.findViewById(R.id.title)).getText().toString());
        assertEquals("first", shown(tabs.getFragmentAtPosition(0)));

        // Here both directions take effect at once: the tab moves the pager, and the pager moves
        // the tab back.
        host.setCurrentTab(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("second", shown(tabs.getFragmentAtPosition(1)));
        pager.setCurrentItem(0);
        assertEquals(0, host.getCurrentTab());
        // changeTab hands back the same page instance the adapter holds for that position.
        assertSame(tabs.getFragmentAtPosition(0), tabs.changeTab(0));

        refreshAndBackReachEveryPage(tabs, (Page) tabs.getFragmentAtPosition(0), (Page) tabs.getFragmentAtPosition(1));
    }
}
