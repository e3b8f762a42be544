// Stand-in for Umeng push's com.umeng.message.UmengMessageHandler: handles a delivered message (custom ones to dealWithCustomMessage, others shown as a notification from getNotification).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.entity.UMessage;

import java.util.ArrayDeque;
import java.util.Deque;

public class UmengMessageHandler {
    private static final String CHANNEL_ID = "umeng_push";
    private final Deque<Integer> shown = new ArrayDeque<>();

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            dealWithNotificationMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushAgent agent = PushAgent.getInstance(context);
        if (agent.getNotificationPlaySound() == 1) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        int id = msg.msg_id.hashCode();
        nm.notify(id, notification);
        synchronized (shown) {
            shown.remove(id);
            shown.addLast(id);
            // Only the newest N stay in the shade.
            while (shown.size() > Math.max(1, agent.getDisplayNotificationNumber())) {
                nm.cancel(shown.removeFirst());
            }
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, msg.msg_id.hashCode(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .build();
    }
}
