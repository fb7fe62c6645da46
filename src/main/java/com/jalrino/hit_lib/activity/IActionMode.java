/*
 * Lets a component be handed a framework ActionMode and told to finish it.
 */
package com.jalrino.hit_lib.activity;

import android.view.ActionMode;

public interface IActionMode<T> {
    void setActionMode(ActionMode mode);
    void finishActionMode();
}
