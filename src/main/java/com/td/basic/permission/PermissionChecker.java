package com.td.basic.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * checks the state of permissions
 */

public class PermissionChecker {
	private final Context appContext;

	public PermissionChecker(Context context) {
		// Holds the application context, so the checker keeps no Activity alive.
		this.appContext = context.getApplicationContext();
	}

	/**
	 * check whether any of the permissions is denied
	 *
	 * @param permissions permissions names
	 * @return true if at least one permission is denied
	 */
	public boolean hasDeniedPermission(String... permissions) {
		// Returns true at the first denied permission, and false for an empty list or when all are
		// granted.
		for (String permission : permissions) {
			if (isDenied(permission)) return true;
		}
		return false;
	}

	/**
	 * check permission is denied
	 *
	 * @param permission permission name
	 * @return boolean
	 */
	private boolean isDenied(String permission) {
		return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED;
	}
}
