/*
 * Exposes an activity's AppCompat ActionMode, whether one is active, and a way to finish it.
 */
package com.jalrino.hit_lib.activity;

import androidx.appcompat.view.ActionMode;

public interface IToolbarActivity<T> {
    void finishSupportActionMode();

    ActionMode getActionMode();

    boolean isActionModeOn();
}
