/*
 * Holds an activity and a list of IToolbarPlugin objects, and forwards the activity's toolbar
 * events to each plugin in list order. State saving and restoring, activity results, visibility
 * flags and menu organising reach every plugin, while option selection stops at the first plugin
 * that handles it. The list starts empty; nothing here adds to it, and it is reachable through the
 * protected field. getActionBarShownStatus, onDestroy and onResume do nothing here.
 */
package com.jalrino.hit_lib.activity.actionbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic plugin manager. Plugins are stored in a pluginList.
 * Every method of this class calls the same method from each plugin in the list.
 */
public class BaseActionBarHelper {
    protected Activity mActivity;
    protected List<IToolbarPlugin> pluginList;

    public BaseActionBarHelper(Activity activity) {
        this.mActivity = activity;
        pluginList = new ArrayList<>();
    }

    /**
     * Returns the same activity as getActivity.
     */
    public Activity getContext() {
        return mActivity;
    }

    public void setActionBarShownStatus(String item, Boolean shown) {
        for (IToolbarPlugin it : pluginList) {
            it.setActionBarShownStatus(item, shown);
        }
    }

    /**
     * Always null here; the plugins are not asked.
     */
    public Boolean getActionBarShownStatus(String item) {
        return null;
    }

    public void onDestroy() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (IToolbarPlugin it : pluginList) {
            it.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (IToolbarPlugin it : pluginList) {
            it.onSaveInstanceState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IToolbarPlugin it : pluginList) {
            it.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
    }

    public void organizedMenu(Menu menu) {
        for (IToolbarPlugin it : pluginList) {
            it.organizedMenu(menu);
        }
    }

    /**
     * The drawer toggle sees only the home item, and only when given; if it declines, the plugins
     * still get home. Returns false when nothing handled the item, so the caller can fall back.
     */
    public boolean onOptionsItemSelected(MenuItem item, ActionBarDrawerToggle mDrawerToggle) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null && item.getItemId() == android.R.id.home) {
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        for (IToolbarPlugin it : pluginList) {
            if (it.onOptionsItemSelected(item, mDrawerToggle)) {
                return true;
            }
        }
        return false;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
