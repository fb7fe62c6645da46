package com.jalrino.hit_lib.fragment;

import android.os.Bundle;

import java.util.Calendar;

/**
 * Receives a picked date.
 */
public interface IDateable
{
	/**
	 * Sets a Calendar value together with its instance data
	 */
	public void setDate(Calendar calendar, Bundle instance_data);
}
