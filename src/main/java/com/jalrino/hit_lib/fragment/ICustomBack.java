/*
 * Callback run when the user goes back.
 */
package com.jalrino.hit_lib.fragment;

public interface ICustomBack
{
	void onBack();
}
