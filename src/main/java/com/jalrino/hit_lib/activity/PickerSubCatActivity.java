package com.jalrino.hit_lib.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.fragment.IPicker;
import com.jalrino.hit_lib.model.CheckableItem;
import com.jalrino.hit_lib.util.LogUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Display an Activity with simple Picker fragment.
 * Implements the actionBar behaviour
 * Useful when you have just to display a simple picker inside an empty activity
 */
public class PickerSubCatActivity extends AppCompatActivity implements IDynamicActionBarSubCatActivity {
    /**
     * Visibility of the validate item, applied in onPrepareOptionsMenu and kept across recreation
     * under the key "is_validate_shown".
     */
    protected boolean IS_VALIDATE_SHOWN;
    protected boolean IS_UNCHECK_ALL_SHOWN;
    public static final String FRAGMENT_TAG = "picker";
    /**
     * Set in onCreateImpl before the fragment is added, so lookups in onValidate and onUncheckAll
     * find the fragment under the same tag.
     */
    protected String fragmentTag;

    /**
     * Set your CustomTitle and create the picker fragment when saveInstanceState of the activity is null
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The layout must be set before onCreateImpl, because the picker fragment is placed into
        // R.id.container.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        onCreateImpl(savedInstanceState);
    }

    protected void onCreateImpl(Bundle savedInstanceState) {
        setTitle(getCustomTitle());
        fragmentTag = FRAGMENT_TAG;
        // On recreation the fragment manager restores the existing picker, so adding another here
        // would stack a second one on the same container.
        if (savedInstanceState != null) return;
        // Subclasses must override getPickerFragment to return an object that is both an IPicker
        // and an android.app.Fragment, or this cast fails.
        Fragment fg = (Fragment) getPickerFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fg, fragmentTag)
                .commit();
    }

    /**
     * Override this method to set your own Custom Title
     *
     * @return a String
     */
    public String getCustomTitle() {
        return "";
    }

    /**
     * Override this method to set your own Picker Fragment
     *
     * @return an IPicker
     */
    public IPicker getPickerFragment() {
        return null;
    }

    public int getMenuResource() {
        return R.menu.simple_picker;
    }

    /**
     * Inflate the option items from the menu resource
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // The resource must contain validate and uncheck_all items, since organizedMenu looks both
        // up without a null check.
        inflater.inflate(getMenuResource(), menu);
        return true;
    }

    /**
     * Organise the following option items:
     * validate,
     * uncheck_all
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        organizedMenu(menu);
        return true;
    }

    private void organizedMenu(Menu menu) {
        menu.findItem(R.id.validate).setVisible(IS_VALIDATE_SHOWN);
        menu.findItem(R.id.uncheck_all).setVisible(IS_UNCHECK_ALL_SHOWN);
    }

    @Override
    public void setActionBarShownStatus(String item, Boolean shown) {
        // Item names other than "VALIDATE" and "UNCHECKALL" are ignored. A null item or a null
        // shown value throws, because switch and unboxing both need a value.
        switch (item) {
            case "VALIDATE":
                IS_VALIDATE_SHOWN = shown;
                break;
            case "UNCHECKALL":
                IS_UNCHECK_ALL_SHOWN = shown;
                break;
        }
    }

    /**
     * Returns the current status of a given option item
     *
     * @param item The name of the item to return (VALIDATE, UNCHECKALL)
     * @return True if visible, false otherwise
     */
    @Override
    public Boolean getActionBarShownStatus(String item) {
        switch (item) {
            case "VALIDATE":
                return IS_VALIDATE_SHOWN;
            case "UNCHECKALL":
                return IS_UNCHECK_ALL_SHOWN;
            // Returns null for unknown names, so callers that unbox the result must check for it
            // first.
            default:
                return null;
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        IS_VALIDATE_SHOWN = savedInstanceState.getBoolean("is_validate_shown");
        IS_UNCHECK_ALL_SHOWN = savedInstanceState.getBoolean("is_uncheck_all_shown");
        // Rebuilds the menu so the restored flags take effect at once.
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_validate_shown", IS_VALIDATE_SHOWN);
        outState.putBoolean("is_uncheck_all_shown", IS_UNCHECK_ALL_SHOWN);
    }

    /**
     * Calling onValidate method for the current Picker fragment
     */
    public void onValidate() {
        // A missing fragment (null) or a fragment that is not an IPicker is logged and ignored
        // rather than crashing the action.
        try {
            IPicker dfg = (IPicker) getFragmentManager().findFragmentByTag(fragmentTag);
            dfg.onValidate();
        } catch (Exception e) {
            LogUtils.e(e, "");
        }
    }

    /**
     * Calling onUncheckAll method for the current IPicker fragment
     */
    protected void onUncheckAll() {
        try {
            IPicker dfg = (IPicker) getFragmentManager().findFragmentByTag(fragmentTag);
            dfg.onUncheckAll();
        } catch (Exception e) {
            LogUtils.e(e, "");
        }
    }

    /**
     * Call onBackPressed when back button is pressed
     * Call onValidate when validate button is pressed
     * Call onUncheckAll when uncheckAll button is pressed
     *
     * @param item item selected in actionBar
     * @return true if the item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Calls the superclass directly, so an override of onBackPressed in a subclass is
            // bypassed for the home button.
            super.onBackPressed();
            return true;
        }
        if (id == R.id.validate) {
            onValidate();
            return true;
        }
        if (id == R.id.uncheck_all) {
            onUncheckAll();
            return true;
        }
        //noinspection SimplifiableIfStatement
        if (id == R.id.settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set the list of selected element empty
     */
    public void clearSelected() {
        // When getListFromIndex is not overridden it returns null, and every selection method does
        // nothing.
        List<? extends CheckableItem> selectedList = getListFromIndex();
        if (selectedList != null) {
            selectedList.clear();
        }
    }

    /**
     * Check if the item is already checked.
     * If not add it to the selected list
     *
     * @param item item selected from the list
     */
    public void addSelected(CheckableItem item) {
        List<? extends CheckableItem> selectedList = getListFromIndex();
        if (selectedList != null) {
            // Ids are compared with equals, so adding an item whose id is already present leaves
            // the list unchanged, and a null id on a stored item throws.
            boolean shouldAdd = true;
            for (CheckableItem si : selectedList) {
                if (si.getId().equals(item.getId()))
                    shouldAdd = false;
            }
            if (shouldAdd) {
                ((List) selectedList).add(item);
            }
        }
    }

    /**
     * delete the selected item from the list
     *
     * @param item item to delete from the list
     */
    public void removeSelected(CheckableItem item) {
        List<? extends CheckableItem> selectedList = getListFromIndex();
        if (selectedList != null) {
            // Uses the iterator so matching entries can be removed while scanning. Every entry
            // with the id is removed, not only the first.
            Iterator<? extends CheckableItem> it = selectedList.iterator();
            while (it.hasNext()) {
                CheckableItem si = it.next();
                if (si.getId().equals(item.getId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * OverRide this method if you need a custom array
     *
     * @return The selected items list
     */
    public List<? extends CheckableItem> getListFromIndex() {
        return null;
    }

}
