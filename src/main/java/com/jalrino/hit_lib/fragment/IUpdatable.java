/*
 * Receives one new data value of type T.
 */
package com.jalrino.hit_lib.fragment;

public interface IUpdatable<T extends Object>
{
	void onUpdateData(T data);
}
