/*
 * Walks the user through a chain of picker fragments, one per level, shown one at a time in
 * R.id.container under a shared tag. A subclass supplies the fragments and the title for each
 * level. goToNextLevel and goToPreviousLevel move the current index and swap in that level's
 * fragment. backedBundles holds one bundle per level, with the scroll position and range saved
 * when that level was left going forward. The index and bundles are saved and restored across
 * recreation, and the fragment list is built again.
 */
package com.jalrino.hit_lib.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.ILeveledPicker;
import com.jalrino.hit_lib.fragment.PickerListFragment;
import com.jalrino.hit_lib.model.CheckableItem;

import java.util.ArrayList;
import java.util.List;

public class LeveledPickerSubCatActivity extends PickerSubCatActivity implements IDynamicActionBarSubCatActivity {

    private List<ILeveledPicker> fragments;
    private int maxLevelIndex;
    private int currentLevelIndex;
    private int startingIndex;
    private List<Bundle> backedBundles;

    protected void onCreateImpl(Bundle savedInstanceState) {
        getParams(savedInstanceState);
        setTitle(getCustomTitleByLevel(startingIndex));
        fragmentTag = "picker";
        // On recreation the fields are filled later by onRestoreInstanceState and the framework
        // restores the shown fragment, so nothing is rebuilt here.
        if (savedInstanceState != null) {
            return;
        }
        currentLevelIndex = startingIndex;
        // getPickerFragments returns null unless overridden, so a subclass must override it or the
        // loop below fails.
        fragments = getPickerFragments();
        backedBundles = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            backedBundles.add(new Bundle());
        }
        // Holds the count, so valid indices run from 0 to maxLevelIndex - 1.
        maxLevelIndex = fragments.size();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, (Fragment) fragments.get(currentLevelIndex), fragmentTag).commit();
    }

    /**
     * Allows subclasses to read their custom params from the intent
     *
     * @param savedInstanceState saved state of the activity
     */
    protected void getParams(Bundle savedInstanceState) {
        startingIndex = getIntent().getIntExtra("startingIndex", 0);
    }

    @Override
    public final String getCustomTitle() {
        // Titles come from getCustomTitleByLevel instead, and this final override keeps subclasses
        // from supplying a single title.
        return "";
    }

    public String getCustomTitleByLevel(int levelIndex) {
        return "";
    }

    public List<ILeveledPicker> getPickerFragments() {
        return null;
    }

    protected final List<ILeveledPicker> getFragments() {
        return fragments;
    }

    public final List<Bundle> getBackedBundles() {
        return backedBundles;
    }

    protected final int getStartingIndex() {
        return startingIndex;
    }

    protected final int getCurrentLevelIndex() {
        return currentLevelIndex;
    }

    protected final int getNextLevelIndex() {
        // For example, with three levels, index 1 gives 2 and index 2 gives -1, meaning there is
        // no next level.
        return (currentLevelIndex + 1 < maxLevelIndex)? currentLevelIndex + 1 : -1;
    }

    public void onNextClicked(CheckableItem item) {
        //Child must override this method if default behaviour should be modified
    }

    public void goToNextLevel() {
        if (getNextLevelIndex() != -1) {
            PickerListFragment frag = ((PickerListFragment) fragments.get(currentLevelIndex));

            if (frag.getListScrollListener() != null) {
                Bundle scroll = frag.getListScrollListener().saveStateInContext();
                scroll.putBoolean("enable", true);
                // Inserting and then removing replaces the bundle for this level while keeping one
                // entry per level: with S at index 0, [A, B, C] becomes [S, A, B, C], then [S, B,
                // C].
                backedBundles.add(currentLevelIndex, scroll);
                backedBundles.remove(currentLevelIndex + 1);
                backedBundles.get(currentLevelIndex).putInt("range", frag.getRange());
            }
            // The index is raised before loading so that the new level's fragment and title are
            // used.
            loadFragmentAt(++currentLevelIndex, false);
        }
    }

    public boolean goToPreviousLevel() {
        // Going back is allowed all the way down to level 0, even below the starting index.
        boolean ok = currentLevelIndex > 0;
        if (ok) {
            loadFragmentAt(--currentLevelIndex, true);
        }
        return ok;
    }

    private void loadFragmentAt(int index, boolean back) {
        PickerListFragment frag = (PickerListFragment) fragments.get(index);
        // The fragment's arguments must already exist; the back flag and index are added when
        // returning and removed when moving forward, so they remain only while the fragment was
        // reached by going back.
        if (back) {
            Bundle b = frag.getArguments();
            b.putBoolean("back", true);
            b.putInt("index", index);
        } else {
            Bundle b = frag.getArguments();
            b.remove("back");
            b.remove("index");
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, frag, fragmentTag).commit();
        setTitle(getCustomTitleByLevel(index));
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentLevelIndex = savedInstanceState.getInt("currentLevelIndex");
        maxLevelIndex = savedInstanceState.getInt("maxLevelIndex");
        startingIndex = savedInstanceState.getInt("startingIndex");
        // Fragments cannot be saved, so they are built again; the shown level is the one that the
        // framework restored.
        fragments = getPickerFragments();
        fragments.set(currentLevelIndex, (ILeveledPicker) getFragmentManager().findFragmentByTag(fragmentTag));
        backedBundles = savedInstanceState.getParcelableArrayList("backedBundle");
        setTitle(getCustomTitleByLevel(currentLevelIndex));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentLevelIndex", currentLevelIndex);
        outState.putInt("maxLevelIndex", maxLevelIndex);
        outState.putInt("startingIndex", startingIndex);
        outState.putParcelableArrayList("backedBundle", new ArrayList<>(backedBundles));
    }
}
