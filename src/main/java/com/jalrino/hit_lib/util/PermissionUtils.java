/*
 * Checks and requests a set of runtime permissions together. Both public methods first copy the
 * names into a new array in the given order. hasAllPermissions stops at the first permission not
 * granted and is true for an empty array. askAllPermissions asks for the whole set at once under
 * REQUEST_MULTI_PERMISSION, and the answer arrives in the activity's onRequestPermissionsResult.
 */
package com.jalrino.hit_lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionUtils
{
	/**
	 * Request code that onRequestPermissionsResult should match to recognize the answer to
	 * askAllPermissions.
	 */
	public static final int REQUEST_MULTI_PERMISSION = 100;
	
	public static boolean hasAllPermissions(Context c, String[] permissions) {
		
		permissions = mergePermissions(permissions);
		boolean hasAllPermissions = true;
		for (String p : permissions) {
			int result = ContextCompat.checkSelfPermission(c, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				hasAllPermissions = false;
				break;
			}
		}
		return hasAllPermissions;
	}
	
	public static void askAllPermissions(Activity a, String[] permissions) {
		permissions = mergePermissions(permissions);
		// Permissions already granted can be passed too; the system answers for them without
		// prompting.
		ActivityCompat.requestPermissions(a, permissions, REQUEST_MULTI_PERMISSION);
	}
	
	/**
	 * Builds a new array holding the given names in their original order.
	 */
	private static String[] mergePermissions(String[] permissions) {
		List<String> permList = new ArrayList<>();
		Collections.addAll(permList, permissions);

		for (String current : permissions) {
			if(! permList.contains(current)) {
				permList.add(current);
			}
		}
		String[] newPermissions = new String[permList.size()];
		int index = 0;
		for (String perm : permList) {
			newPermissions[index++] = perm;
		}
		
		return newPermissions;
	}
	
	
	
	
}
