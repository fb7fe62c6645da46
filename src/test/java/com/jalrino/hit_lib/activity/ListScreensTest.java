/*
 * Drives the list picker screens under Robolectric using small picker fragments that serve either
 * fixed or paged fruit lists. Host builds a DemoPicker, or a RestPicker that pages through 45
 * fruits, from static arguments that open() sets before it builds the activity. The tests then
 * click rows, menu items and the search box, and read the result intent the activity sets. Levels
 * stacks two DemoPickers so a test can step between levels and through recreation. The static
 * fields of Host and RestPicker are shared by every activity a test opens, so each test sets them
 * before opening, and RestPicker.failing must be reset after use.
 */
package com.jalrino.hit_lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrino.hit_clock.TestSupport;
import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.ILeveledPicker;
import com.jalrino.hit_lib.fragment.PickerListFragment;
import com.jalrino.hit_lib.model.CheckableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * A checkable item whose id is what the result intent carries back, and whose name is both the
     * shown label and the text the filter searches.
     */
    public static class Fruit extends CheckableItem {
        final String id;
        final String name;

        Fruit(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getLabel(Bundle bundle) {
            return name;
        }

        @Override
        public boolean satisfyFilter(String filter) {
            // Only the name is lowercased, so the filter must already be lowercase: "ban" matches
            // Banana, but "Ban" matches nothing. populateSearchImpl lowercases the search before
            // it calls this.
            return name.toLowerCase().contains(filter);
        }
    }

    public static class DemoPicker extends PickerListFragment<Fruit> {
        /**
         * Records the clickAfter flag of every search in order, so a test can tell typed searches
         * (false) from click requests (true).
         */
        final List<Boolean> clicks = new ArrayList<>();

        @Override
        protected void search(String search, Bundle savedInstanceState, boolean clickAfter) {
            clicks.add(clickAfter);
            super.search(search, savedInstanceState, clickAfter);
        }

        @Override
        protected void initStaticData() {
            // Three fixed fruits with ids "a", "b" and "c" at positions 0 to 2, which the tests
            // address by position.
            staticData = new ArrayList<>(List.of(new Fruit("a", "Apple"), new Fruit("b", "Banana"), new Fruit("c", "Cherry")));
        }

        @Override
        public int getPrimaryColor() {
            return Color.BLUE;
        }

        @Override
        public int getBackgroundHoloLight() {
            return Color.WHITE;
        }
    }

    /** Serves 45 fruits, a page per range "first-last". */
    public static class RestPicker extends DemoPicker {
        /**
         * Ranges and searches in the order they were requested. The list is static so the test can
         * read it without reaching the fragment, and synchronized so entries added while pages
         * load can be read from the test thread.
         */
        static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        /**
         * When set, every page request throws before it is recorded, so a failed open leaves calls
         * unchanged.
         */
        static volatile boolean failing;

        @Override
        protected List<Fruit> populateRestCallImpl(String range) {
            if (failing) throw new IllegalStateException("server down");
            calls.add(range);
            String[] bounds = range.split("-");
            List<Fruit> page = new ArrayList<>();
            // Bounds are inclusive and capped below 45: "0-19" yields Fruit 0 to Fruit 19, "40-59"
            // yields only Fruit 40 to Fruit 44, and a start of 45 or more yields an empty page.
            for (int i = Integer.parseInt(bounds[0]); i <= Integer.parseInt(bounds[1]) && i < 45; i++) page.add(new Fruit("f" + i, "Fruit " + i));
            return page;
        }

        @Override
        protected List<Fruit> populateSearchImpl(String search, String range) {
            // Records "search:range" but filters all 45 fruits whatever the range. For example,
            // "fruit 3" matches Fruit 3 and Fruit 30 to Fruit 39, eleven in all.
            calls.add(search + ":" + range);
            List<Fruit> found = new ArrayList<>();
            for (Fruit fruit : populateRestCallImpl("0-44")) if (fruit.satisfyFilter(search.toLowerCase())) found.add(fruit);
            // Drops the "0-44" entry that the inner call added, so calls shows only the search
            // request.
            calls.remove(calls.size() - 1);
            return found;
        }
    }

    public static class Host extends PickerSubCatActivity {
        /**
         * Static because Robolectric constructs the activity itself; open() fills these before
         * each build.
         */
        static Bundle args;
        static boolean rest;
        /**
         * Returned by getListFromIndex. The tests read it to see what the activity has chosen, for
         * example two fruits after two checks in multi-selection.
         */
        final List<Fruit> chosen = new ArrayList<>();

        @Override
        public String getCustomTitle() {
            return "Fruits";
        }

        @Override
        public com.jalrino.hit_lib.fragment.IPicker getPickerFragment() {
            DemoPicker picker = rest ? new RestPicker() : new DemoPicker();
            // Each picker gets its own copy of the shared arguments bundle.
            picker.setArguments(new Bundle(args));
            return picker;
        }

        @Override
        public List<? extends CheckableItem> getListFromIndex() {
            return chosen;
        }
    }

    public static class Levels extends LeveledPickerSubCatActivity {
        @Override
        public List<ILeveledPicker> getPickerFragments() {
            List<ILeveledPicker> levels = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                DemoPicker level = new DemoPicker();
                // Both levels take identical arguments, so each level shows the same three fruits.
                level.setArguments(PickerListFragment.getArgs(null, true, false, false, false, 0, 0, true));
                levels.add(level);
            }
            return levels;
        }

        @Override
        public String getCustomTitleByLevel(int levelIndex) {
            return "Level " + levelIndex;
        }
    }

    private static Host open(boolean multiSelect, boolean rest) {
        // The multiSelect flag goes in second place and rest in fifth. A rest picker gets 20 in
        // sixth place and a false last flag; the static picker gets 0 and true. The rest test
        // expects a first request of "0-19" with that 20.
        Host.args = PickerListFragment.getArgs(null, multiSelect, false, false, rest, rest ? 20 : 0, 2, !rest);
        Host.rest = rest;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Runs work posted to the main thread during setup, so the list is filled before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static ListView list(Activity host) {
        // Relies on the activity adding its picker under the tag "picker".
        return ((DemoPicker) host.getFragmentManager().findFragmentByTag("picker")).getListView();
    }

    private static View row(Activity host, int position) {
        ListView list = list(host);
        // Measures and lays out the list at 480 by 800 so that it creates child views; without
        // this step getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children exist only for visible rows, so the adapter position is shifted by the first
        // visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> ids(Intent result) {
        List<String> ids = new ArrayList<>();
        // The result intent carries the chosen items as a serializable "list" extra. Mapping them
        // to ids gives a comparison that keeps their order.
        for (Object fruit : (List<?>) result.getSerializableExtra("list")) ids.add(((Fruit) fruit).getId());
        return ids;
    }

    @Test
    public void multiSelectionShowsTheSelectionAndValidates() {
        Host host = open(true, false);
        assertEquals("Fruits", host.getTitle().toString());
        assertEquals(3, list(host).getAdapter().getCount());
        assertEquals("Banana", ((TextView) row(host, 1).findViewById(R.id.label)).getText().toString());
        // The validate action stays hidden while nothing is chosen.
        assertFalse(host.getActionBarShownStatus("VALIDATE"));

        row(host, 0).findViewById(R.id.check).performClick();
        row(host, 2).findViewById(R.id.check).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.selection_layout).getVisibility());
        // The selection bar joins the chosen ids with ", ", not their labels.
        assertEquals("a, c", ((TextView) host.findViewById(R.id.selection_label)).getText().toString());
        assertTrue(host.getActionBarShownStatus("VALIDATE"));
        assertTrue(host.getActionBarShownStatus("UNCHECKALL"));
        assertEquals(2, host.chosen.size());

        // Validating finishes with RESULT_OK and returns the fruits in check order.
        shadowOf(host).clickMenuItem(R.id.validate);
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals(List.of("a", "c"), ids(shadowOf(host).getResultIntent()));
    }

    @Test
    public void singleSelectionUncheckAllAndLabelTap() {
        Host host = open(false, false);
        row(host, 0).findViewById(R.id.check).performClick();
        row(host, 1).findViewById(R.id.check).performClick();
        // In single selection, checking row 1 clears row 0, so only "b" is chosen.
        assertFalse(((CheckBox) row(host, 0).findViewById(R.id.check)).isChecked());
        assertTrue(((CheckBox) row(host, 1).findViewById(R.id.check)).isChecked());
        assertEquals("b", ((TextView) host.findViewById(R.id.selection_label)).getText().toString());

        // Uncheck-all clears both the check boxes and the chosen list.
        shadowOf(host).clickMenuItem(R.id.uncheck_all);
        assertFalse(((CheckBox) row(host, 1).findViewById(R.id.check)).isChecked());
        assertTrue(host.chosen.isEmpty());

        // Tapping a label, rather than the check box, chooses that fruit and finishes the activity
        // at once.
        row(host, 2).findViewById(R.id.label).performClick();
        assertTrue(host.isFinishing());
        assertEquals(List.of("c"), ids(shadowOf(host).getResultIntent()));
    }

    @Test
    public void restPickerPagesSearchesAndStaysQuietOffline() {
        RestPicker.calls.clear();
        Host host = open(true, true);
        // Pages arrive asynchronously, so the test polls until the first 20 rows are in the
        // adapter.
        TestSupport.waitUntil(() -> list(host).getAdapter() != null && list(host).getAdapter().getCount() == 20);
        assertEquals(List.of("0-19"), RestPicker.calls);

        // Selecting row 19 and laying the list out brings the last loaded row on screen, which
        // requests the next range, "20-39".
        list(host).setSelection(19);
        row(host, 19);
        TestSupport.waitUntil(() -> list(host).getAdapter().getCount() >= 40);
        assertEquals("20-39", RestPicker.calls.get(1));

        ((EditText) host.findViewById(R.id.search_box)).setText("fruit 3");
        // Advances the main looper past the search delay so the typed text is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.waitUntil(() -> list(host).getAdapter().getCount() == 11);
        // The search request carries the first range, "0-19", and yields the 11 matches.
        assertTrue(RestPicker.calls.contains("fruit 3:0-19"));

        // A click request for the text last searched searches again; an emptied box lets the same
        // text be searched again.
        DemoPicker picker = (DemoPicker) host.getFragmentManager().findFragmentByTag("picker");
        picker.setSearchStringAndPerformClick("fruit 3");
        TestSupport.waitUntil(() -> picker.clicks.size() == 2);
        EditText box = host.findViewById(R.id.search_box);
        box.setText("");
        TestSupport.waitUntil(() -> list(host).getAdapter().getCount() == 20);
        box.setText("fruit 3");
        TestSupport.waitUntil(() -> list(host).getAdapter().getCount() == 11);
        // The flags show the typed search, then the click request, then the retyped search;
        // emptying the box recorded no search.
        assertEquals(List.of(false, true, false), picker.clicks);

        // A failing server makes the picker show the error message and hide the progress bar. The
        // flag is reset right after, so later opens load normally.
        RestPicker.failing = true;
        Host failed = open(true, true);
        TestSupport.waitUntil(() -> failed.findViewById(R.id.error_message).getVisibility() == View.VISIBLE);
        RestPicker.failing = false;
        assertEquals(View.GONE, failed.findViewById(R.id.progress_bar).getVisibility());

        RestPicker.calls.clear();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the picker shows the no-network toast and makes no request at
        // all.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(true, true);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(RestPicker.calls.isEmpty());
    }

    @Test
    public void leveledPickerMovesBetweenLevels() {
        // setup() takes the activity through creation to resume, so the first level is already
        // shown.
        ActivityController<Levels> controller = Robolectric.buildActivity(Levels.class).setup();
        Levels levels = controller.get();
        List<ILeveledPicker> fragments = levels.getFragments();
        assertEquals("Level 0", levels.getTitle().toString());
        assertEquals(fragments.get(0), levels.getFragmentManager().findFragmentByTag("picker"));

        levels.goToNextLevel();
        // Level changes commit fragment transactions that run later. Executing them now lets the
        // title and tag checks see the new level.
        levels.getFragmentManager().executePendingTransactions();
        assertEquals("Level 1", levels.getTitle().toString());
        assertEquals(fragments.get(1), levels.getFragmentManager().findFragmentByTag("picker"));
        assertEquals(3, list(levels).getAdapter().getCount());

        assertTrue(levels.goToPreviousLevel());
        levels.getFragmentManager().executePendingTransactions();
        assertEquals("Level 0", levels.getTitle().toString());
        assertEquals(fragments.get(0), levels.getFragmentManager().findFragmentByTag("picker"));
        // At the first level there is no previous level, so the call returns false.
        assertFalse(levels.goToPreviousLevel());

        // The saved state can be written to a parcel, and the levels work again after recreation.
        levels.goToNextLevel();
        levels.getFragmentManager().executePendingTransactions();
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a parcel throws if any saved value cannot be parcelled; the parcel
        // is then recycled unused.
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        Levels again = controller.recreate().get();
        // The recreated activity restores level 1, since going back succeeds and lands on Level 0.
        assertTrue(again.goToPreviousLevel());
        again.getFragmentManager().executePendingTransactions();
        assertEquals("Level 0", again.getTitle().toString());
        assertEquals(3, list(again).getAdapter().getCount());
    }
}
