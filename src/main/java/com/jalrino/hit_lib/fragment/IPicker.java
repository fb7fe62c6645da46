/*
 * Callbacks for a list of checkable items: check changes, label clicks, validate and uncheck all.
 */
package com.jalrino.hit_lib.fragment;

import com.jalrino.hit_lib.model.CheckableItem;

public interface IPicker<T extends CheckableItem>
{
	void onCheckChanged(T listItem, boolean isChecked);
	void onLabelClicked(T listItem);
	void onValidate();
	void onUncheckAll();
}
