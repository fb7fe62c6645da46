/*
 * Contract for toolbar plugins, which BaseActionBarHelper calls for lifecycle, menu and result
 * events.
 */
package com.jalrino.hit_lib.activity.actionbar;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;

public interface IToolbarPlugin {

    void setActionBarShownStatus(String menuItem, Boolean shown);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void organizedMenu(Menu menu);


    /**
     * Returning true stops BaseActionBarHelper from offering the item to later plugins.
     */
    boolean onOptionsItemSelected(MenuItem item, ActionBarDrawerToggle toggle);
}
