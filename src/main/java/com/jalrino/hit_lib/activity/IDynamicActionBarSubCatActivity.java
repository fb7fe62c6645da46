/*
 * Activity contract for saving and restoring instance state and for recording, per fragment tag,
 * whether the action bar is shown.
 */
package com.jalrino.hit_lib.activity;

import android.os.Bundle;

public interface IDynamicActionBarSubCatActivity {
    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    Boolean getActionBarShownStatus(String fragmentTag);

    void setActionBarShownStatus(String fragmentTag, Boolean status);
}
