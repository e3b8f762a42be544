package com.td.life.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.ApkDownloadTask;
import com.td.basic.utils.Logger2;
import com.td.datasdk.model.ReleaseInfo;
import com.td.life.R;
import com.td.life.app.AppConfig;
import com.td.life.update.AsyncTaskUtils;

/**
 * Started by UpdateChecker with "downurl" and "info": downloads the APK into
 * AppConfig.downloadDirectory, shows the progress in a notification and then starts the system
 * installer. A start while a download runs is ignored.
 */
public class UpdateAppService extends Service {
    private static final String TAG = "UpdateAppService";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFY_ID = 0x7d1;

    private ApkDownloadTask downloadTask;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || downloadTask != null) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("downurl");
        ReleaseInfo info = (ReleaseInfo) intent.getSerializableExtra("info");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.update_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_28)
                .setContentTitle(getString(R.string.update_downloading, info != null ? info.version : ""))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());

        downloadTask = new ApkDownloadTask(this, new ApkDownloadTask.DownloadListener2() {
            @Override
            public void onProgress(int percent, String totalBytes, String grewBytes) {
                builder.setProgress(100, percent, false)
                        .setContentText(percent + "%  " + grewBytes + "/" + totalBytes);
                notificationManager.notify(NOTIFY_ID, builder.build());
            }

            @Override
            public void onComplete(final String fileName) {
                // Called on the download thread: the main thread shows the queued progress first.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.debug(TAG, "downloaded " + fileName);
                        builder.setProgress(0, 0, false)
                                .setOngoing(false)
                                .setAutoCancel(true)
                                .setContentText(getString(R.string.update_downloaded));
                        notificationManager.notify(NOTIFY_ID, builder.build());
                        ActivityNavigator.installApk(AppConfig.downloadDirectory + fileName);
                        stopSelf();
                    }
                });
            }
        });
        AsyncTaskUtils.executeTask(downloadTask, new String[]{url, getString(R.string.app_name)});
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
