/*
 * Drives the activity that asks for runtime permissions, starting it through its own static helper
 * and reading what it requests and returns. The tests cover a denial, which shows a help dialog
 * and finishes with PERMISSIONS_DENIED; an empty, interrupted result, which is not taken as a
 * grant; a restart where the static key is unset but the intent is kept; and an already granted
 * permission, which finishes at once.
 */
package com.td.basic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.td.basic.permission.PermissionChecker;
import com.td.basic.permission.PermissionsActivity;
import com.td.life.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    /**
     * Calls the helper with request code 7 and CAMERA, then returns the intent it tried to start.
     * That lets each test build the activity exactly as the helper would launch it.
     */
    private Intent startFrom(Activity host) {
        PermissionsActivity.startActivityForResult(host, 7, Manifest.permission.CAMERA);
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    @Test
    public void asksForMissingPermissionAndReportsRefusal() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // setup runs create through resume, so the request below must have been made during
        // startup.
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, startFrom(host)).setup().get();

        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The request code here is 0; the test expects the activity to act on the result without
        // matching it to any particular code.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        // Denial leaves the activity open and shows an AlertDialog whose message is the help text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.string_help_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog delivers the click through its handler
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interruptedRequestIsNoGrant() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, startFrom(host)).setup().get();
        // Empty arrays come back when the system request is cancelled before an answer. The
        // activity must treat them as not granted, showing the help dialog instead of finishing.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recreatedInANewProcessStillReadsItsPermissions() throws Exception {
        Intent intent = startFrom(Robolectric.buildActivity(Activity.class).setup().get());
        // The permission extra's key is kept in a private static field; reflection is the only way
        // to clear it here.
        Field key = PermissionsActivity.class.getDeclaredField("extraPermissionKey");
        key.setAccessible(true);
        key.set(null, null); // a new process: the static is unset, the saved intent is not
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
        // The request must still name CAMERA, so the activity has to find its permissions in the
        // intent even without the static key.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedPermissionFinishesAtOnceWithGrant() {
        // PermissionChecker runs on the application context, the same one whose grants are changed
        // below.
        PermissionChecker checker = new PermissionChecker(RuntimeEnvironment.getApplication());
        assertTrue(checker.hasDeniedPermission(Manifest.permission.CAMERA)); // true = something is denied
        // Granting before launch means the activity has nothing to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(checker.hasDeniedPermission(Manifest.permission.CAMERA));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, startFrom(host)).setup().get();
        // No request or dialog is needed: the activity finishes during setup with
        // PERMISSIONS_GRANTED.
        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.PERMISSIONS_GRANTED, shadowOf(activity).getResultCode());
    }
}
