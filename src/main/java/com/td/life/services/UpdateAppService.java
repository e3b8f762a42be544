/*
 * Runs a single APK download as a started service. onStartCommand posts a progress notification
 * and runs an ApkDownloadTask whose listener updates that notification and renames the finished
 * file. onPostExecute then either clears the notification or marks it done and broadcasts the path
 * locally, stopping the service either way.
 */
package com.td.life.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.td.basic.utils.ApkDownloadTask;
import com.td.basic.utils.Logger2;
import com.td.datasdk.model.ReleaseInfo;
import com.td.life.R;
import com.td.life.app.AppConfig;
import com.td.life.update.AsyncTaskUtils;

import java.io.File;

/**
 * Started by UpdateChecker with "downurl", "downpath" and "info": downloads the APK, moves it to
 * downpath, shows the progress in a notification and then hands it to MainActivity's
 * "com.td.life.updateapp" receiver, as UpdateChecker does for a cached APK. A start while a
 * download runs is ignored.
 */
public class UpdateAppService extends Service {
    private static final String TAG = "UpdateAppService";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 0x7d1;

    private ApkDownloadTask downloadTask;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Set by onComplete only when the rename to downpath succeeds. onPostExecute reads it to
     * choose between success and failure.
     */
    private boolean downloaded;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Catches a null intent or a download already running. downloadTask is never cleared in
        // this class, so each service instance handles one download.
        if (intent == null || downloadTask != null) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("downurl");
        // info may be null; the title then shows an empty version.
        final ReleaseInfo info = (ReleaseInfo) intent.getSerializableExtra("info");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on, and creating an existing channel again does not duplicate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The bar's maximum is 100, so a percent maps straight onto it. setOnlyAlertOnce keeps the
        // many later notify calls silent.
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_28)
                .setContentTitle(getString(R.string.update_downloading, info != null ? info.version : ""))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());

        final String path = intent.getStringExtra("downpath");
        downloadTask = new ApkDownloadTask(this, new ApkDownloadTask.DownloadListener() {
            @Override
            public void onProgress(int percent, String grewBytes, String totalBytes) {
                // Each update rebuilds the notification and reposts it under NOTIFY_ID, replacing
                // the earlier one.
                builder.setProgress(100, percent, false)
                        .setContentText(percent + "%  " + grewBytes + "/" + totalBytes);
                notificationManager.notify(NOTIFY_ID, builder.build());
            }

            @Override
            public void onComplete(String fileName) {
                Logger2.debug(TAG, "downloaded " + fileName);
                // The directory and file name are joined as strings, so
                // AppConfig.downloadDirectory must end with a separator. renameTo returns false
                // rather than throwing, and false counts as a failed download.
                downloaded = new File(AppConfig.downloadDirectory + fileName).renameTo(new File(path));
            }

            @Override
            public void onFailure() {
                // onPostExecute clears the notification and stops the service
            }
        }) {
            @Override
            protected void onPostExecute(String result) {
                // On the main thread, after the queued progress; a failed download clears the notification.
                if (!downloaded) {
                    notificationManager.cancel(NOTIFY_ID);
                    stopSelf();
                    return;
                }
                // setProgress(0, 0, false) removes the bar, and clearing ongoing lets the user
                // swipe the notice away.
                builder.setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentText(getString(R.string.update_downloaded));
                notificationManager.notify(NOTIFY_ID, builder.build());
                // A local broadcast, seen only by receivers registered with LocalBroadcastManager
                // in this process. apppath is the renamed file.
                LocalBroadcastManager.getInstance(UpdateAppService.this).sendBroadcast(new Intent("com.td.life.updateapp")
                        .putExtra("apppath", path).putExtra("info", info));
                stopSelf();
            }
        };
        // The task gets the URL and the app name as its two params.
        AsyncTaskUtils.executeTask(downloadTask, new String[]{url, getString(R.string.app_name)});
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            // A cancelled AsyncTask never runs onPostExecute, so no broadcast or final
            // notification follows.
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only; binding is refused.
        return null;
    }
}
