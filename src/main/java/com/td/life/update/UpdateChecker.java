/*
 * Asks the server for release info and, unless its update flag is "0", looks for an APK named
 * after the version in the APK directory. If that file exists and its MD5 matches the server's, a
 * local broadcast carries the path and info. Otherwise UpdateAppService is started with the
 * download URL, target path and info, unless AppConfig.apkDownloading is set. Request errors are
 * shown as a short toast.
 */
package com.td.life.update;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.td.basic.utils.FileUtils;
import com.td.basic.utils.Logger2;
import com.td.basic.utils.Md5Util;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.ReleaseInfo;
import com.td.life.app.AppConfig;
import com.td.life.app.BaseActivity;
import com.td.life.services.UpdateAppService;

public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private BaseActivity activity;

    public UpdateChecker(BaseActivity activity) {
        this.activity = activity;
    }

    public void checkUpdate() {
        RxRequest.getInstance().requestModel(activity,
                RxRequest.getService().getReleaseInfo("2"), new SimpleCallback<ReleaseInfo>() {
                    @Override
                    public void onSuccess(ReleaseInfo model, ResultCallback.PageInfo pageInfo) {

                        // A null model on success is ignored without a toast.
                        if (model != null) {

                            handleRelease(model);
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        onError(msg, code);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        if (activity != null) {
                            ToastUtil.getInstance().showShortToast(activity, msg);
                        }
                    }
                });
    }

    protected void handleRelease(ReleaseInfo info) {

        if (info == null)
            return;

        // Only the exact string "0" stops here; null or any other value goes on to the file check.
        if ("0".equals(info.update)) {
            return;
        }

        // The version is appended straight to the directory string: version 3.1.0 gives that
        // directory followed by "3.1.0.apk".
        String downloadpath = FileUtils.getApkDir()
                + info.version + ".apk";
        String filemd5 = Md5Util.getInstance().md5File(downloadpath);
        Logger2.debug(TAG,
                " hash : " + filemd5
                        + "  api hash : " + info.md5);

        // A matching hash is needed along with the file, so a partial or stale download with a
        // different MD5 leads to a new download.
        if (FileUtils.fileExists(downloadpath) && filemd5 != null
                && filemd5.equals(info.md5)) {

            Intent intent = new Intent("com.td.life.updateapp");
            intent.putExtra("apppath", downloadpath);
            intent.putExtra("info", info);

            // Only receivers registered with LocalBroadcastManager in this process get this
            // broadcast.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

        } else {

            // no automatic download while the flag is set
            if (AppConfig.apkDownloading) {
                return;
            }
            Intent i = new Intent(activity, UpdateAppService.class);
            i.putExtra("downurl", info.url);
            i.putExtra("downpath", downloadpath);
            i.putExtra("info", info);


            // The service receives the URL, the same path checked above and the release info, and
            // uses the activity as its Context.
            activity.startService(i);


        }
    }
}
