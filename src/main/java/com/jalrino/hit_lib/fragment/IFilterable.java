package com.jalrino.hit_lib.fragment;

import android.os.Bundle;

/**
 * Filter options are carried in a Bundle.
 */
public interface IFilterable
{
	/**
	 * Applies the filter options held in the given bundle onto a list
	 */
	void applyFilter(Bundle b);

	/**
	 * Tells whether the bundle holds any filter options.
	 */
	boolean isFilterSpecified(Bundle bundle);
}
