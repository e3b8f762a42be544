/*
 * Runtime permission helpers: a synchronous granted check, an asynchronous request that sorts each
 * answer into a state, and a shortcut to the system app details screen. requestPermissions
 * subscribes to RxPermissions.requestEach and turns each emitted Permission into a
 * PermissionState, in emission order. Once the stream completes, it passes the array and an
 * all-granted flag to the caller's PermissionCallback on the main thread. NoAsk marks permissions
 * the system will no longer prompt for, and startAppSettings opens the screen where the user can
 * still change them.
 */
package com.td.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.td.basic.utils.Logger2;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class PermissionUtils {

    /**
     * Pass means granted, Deny means refused but can be asked again, and NoAsk means refused with
     * no further prompt.
     */
    public enum State{
        Pass,
        Deny,
        NoAsk,
    }

    /**
     * One entry per answered permission, filled in by requestPermissions.
     */
    public static class PermissionState{
        public String permission;
        public State state;

        @Override
        public String toString() {
            return "PermissionState{" +
                    "permission='" + permission + '\'' +
                    ", state=" + state +
                    '}';
        }
    }

    public interface PermissionCallback{
        /**
         * results holds one PermissionState per emitted Permission, in the order RxPermissions
         * delivered them.
         */
        void onRequestResult(boolean allPass, PermissionState... results);
    }

    /**
     * requestCode comes back in the activity's onActivityResult; any failure to start the screen,
     * such as no handler for the intent, is swallowed.
     */
    public static void startAppSettings(Activity activity, int requestCode, String packageName) {
        try {
            Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.parse("package:" + packageName));
            activity.startActivityForResult(localIntent, requestCode);
        } catch (Exception e) {
        }
    }

    public static void requestPermissions(final Activity activity, PermissionCallback callback, final String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(permissions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    // Sized to the requested count and filled by index as each answer arrives.
                    PermissionState[] results = new PermissionState[permissions.length];
                    int index = 0;
                    // Starts true and is ANDed with each answer, so a single Deny or NoAsk makes
                    // it false.
                    boolean allGranted = true;
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(Object value) {

                        Permission permission = (Permission) value;
                        PermissionState results_entry = new PermissionState();
                        results_entry.permission = permission.name;

                        if (permission.granted) { // 用户已经同意该权限
                            allGranted = allGranted && true;
                            Logger2.info("用户已经同意该权限" + "    " + permission.name);
                            results_entry.state = State.Pass;
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            allGranted = allGranted && false;
                            Logger2.info("用户拒绝了该权限  " + "那么下次再次启动时，还会提示请求权限的对话框" + "  " + permission.name);
                            results_entry.state = State.Deny;
                        } else {
                            allGranted = allGranted && false;
                            Logger2.info( "用户拒绝了该权限，并且选中 不再询问 " + permission.name);
                            results_entry.state = State.NoAsk;
                        }

                        results[index] = results_entry;
                        index++;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {
                        // Runs after the last emission, so the callback receives the complete
                        // array.
                        callback.onRequestResult(allGranted, results);
                    }
                });
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        boolean pass = true;
        // Before Android M, permissions are granted at install, so the loop is skipped and true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(int i=0; i<permissions.length; i++) {
                String permission = permissions[i];
                // The non-short-circuit & still checks every permission; an empty list passes.
                pass = pass & (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return pass;
    }
}
