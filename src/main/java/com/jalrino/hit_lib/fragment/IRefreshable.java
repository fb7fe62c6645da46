/*
 * Reloads content using the given instance data.
 */
package com.jalrino.hit_lib.fragment;

import android.os.Bundle;

public interface IRefreshable
{
	void refresh(Bundle instance_data);
}
