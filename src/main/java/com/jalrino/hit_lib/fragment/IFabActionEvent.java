/*
 * Callback that runs a command chosen by a request code.
 */
package com.jalrino.hit_lib.fragment;

public interface IFabActionEvent
{
	void executeCommand(int reqCode);
}
