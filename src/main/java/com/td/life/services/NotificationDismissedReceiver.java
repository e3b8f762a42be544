/*
 * Handles a dismissed push notification. It first tells the app-wide push hook, then reports the
 * dismissal to the server with the notification's id, type and job_id extras.
 */
package com.td.life.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.td.basic.utils.DateUtils;
import com.td.basic.utils.Logger2;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.life.app.GlobalApplication;

import java.util.Map;

/**
 * Gets the delete intent of a push notification (see NotificationHelper.createDismissIntent): the
 * push SDK is told the message was dismissed, and the dismissal is reported with tag "0".
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is absent; it is used only for the log line.
        int requestCode = intent.getIntExtra("com.bokec.dacne.notificationdeleteId", 0);
        Logger2.info("NotificationDismissedReceiver", "dismissed notification " + requestCode);
        // A static hook on GlobalApplication, skipped when unset.
        if (GlobalApplication.iPushClickOrDismiss != null) {
            GlobalApplication.iPushClickOrDismiss.onPushDismiss();
        }
        // HashMapFilterNull drops absent extras, so a missing id, type or job_id is left out of
        // the report instead of being sent as null.
        Map<String, Object> map = new HashMapFilterNull<>();
        map.put("id", intent.getStringExtra("id"));
        map.put("tag", "0");
        map.put("type", intent.getStringExtra("EXTRA_WEBVIEW_TYPE"));
        map.put("job_id", intent.getStringExtra("job_id"));
        // The timestamp comes already encoded from DateUtils.
        map.put("time", DateUtils.getEncodedNow());
        // Fire-and-forget: both callbacks are empty, so a failed report is neither retried nor
        // logged.
        RxRequest.getInstance().requestModel(null, RxRequest.getService().reportPush(map),
                new SimpleCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, ResultCallback.PageInfo pageInfo) {
                    }

                    @Override
                    public void onFailure(String message, int code) {
                    }
                });
    }
}
