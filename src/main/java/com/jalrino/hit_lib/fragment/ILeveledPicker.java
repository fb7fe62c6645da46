/*
 * Picker with levels that can move to the next level and report the checked items.
 */
package com.jalrino.hit_lib.fragment;

import android.os.Bundle;

import com.jalrino.hit_lib.model.CheckableItem;

import java.util.List;

public interface ILeveledPicker<T extends CheckableItem> extends IPicker<T>
{
	void onNextClicked(T listItem);
	
	void updateArguments(Bundle args);

	List<T> getSelectedItems();
}
