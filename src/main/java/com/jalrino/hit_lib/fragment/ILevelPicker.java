/*
 * Serializable picker that takes new arguments from a Bundle.
 */
package com.jalrino.hit_lib.fragment;

import android.os.Bundle;

import java.io.Serializable;

public interface ILevelPicker extends Serializable
{
	void updateArguments(Bundle args);
}
