/*
 * Lets a screen receive its main item and expose its BaseActionBarHelper.
 */
package com.jalrino.hit_lib.activity.actionbar;

public interface IDynamicActionBar<T> {
    void setItem(T mainItem);

    BaseActionBarHelper getActionBarHelper();
}
