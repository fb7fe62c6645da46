/*
 * A form that can be reset to its start and then posted.
 */
package com.jalrino.hit_lib.fragment;

public interface IForm
{
	public void resetForm();
	public void postForm();
}
