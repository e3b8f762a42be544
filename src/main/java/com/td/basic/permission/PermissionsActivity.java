/*
 * Runs a permission request as its own activity. The caller starts it for a result with the
 * permission names packed into an intent extra. onResume checks them and asks the system for any
 * that are denied. onRequestPermissionsResult then either finishes with result code 0 or shows a
 * help dialog that cannot be cancelled. That dialog can quit with PERMISSIONS_DENIED or open the
 * app's system settings page. checkOnResume links these callbacks, so the resume that follows a
 * refused prompt does not ask again at once.
 */
package com.td.basic.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.td.life.R;

/**
 * Activity for requesting app permissions.
 *
 * {@code
 * PermissionsActivity.startActivityForResult(this, PERMISSION_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
 * }
 */

public class PermissionsActivity extends AppCompatActivity {
	public static final int PERMISSIONS_GRANTED = 0;
	public static final int PERMISSIONS_DENIED = 1;
	/**
	 * Shares the value 0 with PERMISSIONS_GRANTED, so setResult(PERMISSION_REQUEST_CODE) in
	 * finishWithResult hands the caller PERMISSIONS_GRANTED as its result code.
	 */
	private static final int PERMISSION_REQUEST_CODE = PERMISSIONS_GRANTED; // request code
	private static String extraPermissionKey;
	private PermissionChecker permissionChecker;

	private boolean checkOnResume;

	public static void startActivityForResult(Activity activity, int requestCode, String... permission) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		// The key is kept in a static that onCreate sets again after a restore; onCreate throws for
		// an intent without this extra.
		extraPermissionKey = activity.getPackageName() + ".extra_permission";
		intent.putExtra(extraPermissionKey, permission);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		extraPermissionKey = getPackageName() + ".extra_permission";

		if (intent == null || !intent.hasExtra(extraPermissionKey)) {
			throw new RuntimeException("Please call->PermissionsActivity.startActivityForResult method.");
		}

		setContentView(R.layout.activity_permissions);

		permissionChecker = new PermissionChecker(this);
		// Set before the first onResume, so the check runs as soon as the activity becomes
		// visible.
		checkOnResume = true;
	}

	@Override protected void onResume() {
		super.onResume();
		if (checkOnResume) {
			String[] permission = getRequestedPermissions();

			// hasDeniedPermission returns true when at least one permission is denied, so this
			// requests only when something is missing and otherwise finishes at once.
			if (permissionChecker.hasDeniedPermission(permission)) {
				requestPermissions(permission);

			} else {
				finishWithResult();
			}
		} else {
			// Reached on the resume right after a refused request, while the help dialog is up;
			// skipping the check avoids a second system prompt. Re-arming the flag makes the next
			// resume check again, such as a return from settings.
			checkOnResume = true;
		}
	}

	private String[] getRequestedPermissions() {
		return getIntent().getStringArrayExtra(extraPermissionKey);
	}

	/**
	 * use ActivityCompat.requestPermissions.
	 */
	private void requestPermissions(String... permissions) {
		ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
	}

	private void finishWithResult() {
		setResult(PERMISSION_REQUEST_CODE);

		finish();
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A foreign request code is handled like a refusal, so anything other than all granted for
		// code 0 leads to the help dialog.
		if (requestCode != PERMISSION_REQUEST_CODE || !allGranted(grantResults)) {
			checkOnResume = false;
			showPermissionDialog();

		} else {
			checkOnResume = true;
			finishWithResult();
		}
	}

	private boolean allGranted(int[] grantResults) {
		// An empty grantResults array is an interrupted request and counts as not granted.
		if (grantResults.length == 0) return false;
		for (int result : grantResults) {
			// One denied entry is enough: results {GRANTED, DENIED} return false on the second
			// element.
			if (result == PackageManager.PERMISSION_DENIED) return false;
		}
		return true;
	}

	private void showPermissionDialog() {
		android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
		dialog.setTitle(R.string.help);
		dialog.setMessage(R.string.string_help_text);
		dialog.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				// The only path that reports PERMISSIONS_DENIED (1) to the caller.
				setResult(PERMISSIONS_DENIED);
				finish();
			}
		});
		dialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				// When settings closes, onResume finds checkOnResume true again and rechecks,
				// finishing if everything is now granted or prompting once more.
				openAppSettings();
			}
		});
		// Back and outside touches cannot close the dialog, so the user must pick quit or
		// settings.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
}
