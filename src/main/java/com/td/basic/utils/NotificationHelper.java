/*
 * Builds and posts maximum-priority notifications. Tapping one opens a target activity on top of
 * its parent stack, and dismissing one broadcasts to NotificationDismissedReceiver. When a picture
 * is named but no bitmap is ready on JELLY_BEAN or later, posting is deferred: BitmapLoadTask
 * downloads the image off the main thread and, on success, calls showCustomNotification again with
 * the bitmap so the big-picture style is used. Both entry points share createDismissIntent, and
 * each call uses the current uptime as the request code for its pending intents.
 */
package com.td.basic.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.td.life.R;
import com.td.life.services.NotificationDismissedReceiver;
import com.td.life.xmpush.UMessageModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NotificationHelper {
    /**
     * Posts under uidHash and reads every field from the push model. Unlike
     * showCustomNotification, it adds no title, pid, name, comment, fan, suid or pull-id extras,
     * and the video id goes under "mid".
     */
    public static void showNotification(Context context,UMessageModel model
                                         ,int uidHash) {

        // Below JELLY_BEAN no image is fetched and a plain notification is posted. With an image
        // to fetch, this call returns and the task later calls showCustomNotification with uidHash
        // as its id, the message's uid, video id (as post id) and job id, and empty strings for
        // name and suid. If the download fails, nothing is posted.
        if (!TextUtils.isEmpty(model.largeIcon) && model.bitmap == null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            new BitmapLoadTask(context, model.title, model.text, model.url, model.id, model.type, model.isnotify, uidHash, model.cls, model.largeIcon,model.pic_type, model.uid, model.vid, "",false,false,"",model.job_id).execute();
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // The launcher icon is decoded on each call and serves both as the large icon and as the
        // big-picture view's collapsed icon.
        Bitmap bitmapLarge = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        // Reached with a ready bitmap, without a picture, or below JELLY_BEAN; only the first
        // case, on JELLY_BEAN or later, gets the big-picture style.
        if (!TextUtils.isEmpty(model.largeIcon) && model.bitmap != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(model.bitmap)
                    .setBigContentTitle(model.title)
                    .setSummaryText(model.text)
                    .bigLargeIcon(bitmapLarge);
            builder.setStyle(style);
        }

        builder.setSmallIcon(R.drawable.icon_28);
        builder.setLargeIcon(bitmapLarge);
        builder.setContentTitle(model.title);
        builder.setContentText(model.text);


        Intent intent = new Intent(context, model.cls);
        intent.putExtra("id",model.id);
        intent.putExtra("mid",model.vid);
        intent.putExtra("notification",model.isnotify);
        intent.putExtra("EXTRA_WEBVIEW_URL", model.url);
        intent.putExtra("EXTRA_WEBVIEW_TYPE", model.type);
        intent.putExtra("job_id", model.job_id);
        intent.putExtra("uid",model.uid);
         if(model.type.equals("3"))
        {

        }


        // addParentStack places cls's declared parent activities beneath the intent, so Back from
        // the opened screen walks through those parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(model.cls);
        stackBuilder.addNextIntent(intent);


        // Uptime in milliseconds, cast to int, keeps pending intents of separate calls apart as
        // long as the uptime differs; FLAG_UPDATE_CURRENT refreshes the extras only when a code
        // repeats.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);


        // The delete intent reuses the same request code and also carries it as an extra.
        PendingIntent pendingIntent = createDismissIntent(context, requestCode, model.id, model.type, model.job_id);
        builder.setDeleteIntent(pendingIntent);


        // Auto-cancel removes the notification when it is tapped; DEFAULT_ALL below adds the
        // default sound, vibration and lights.
        builder.setAutoCancel(true);

        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setTicker(model.text);
        builder.setDefaults(Notification.DEFAULT_ALL);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same uidHash replaces the earlier notification with that id
        // instead of adding a second one.
        notificationManager.notify(uidHash, builder.build());
    }

    /**
     * Posts under noticeId; the click and delete intents carry the extras below. The same uid is
     * sent both as "uid" and as "EXTRA_PULLID", the post id both as "pid" and as "mid".
     */
    public static void showCustomNotification(Context context, String title,
                                        String text, String url, String cid,
                                        String type,boolean isnotify,int noticeId,
                                        Class<?> cls,String pic,String pic_type, Bitmap bitmap,String uid, String postid, String pname, boolean comment, boolean is_attention,String suid,String job_id) {


        // Same deferral as in showNotification: the task re-enters this method with the downloaded
        // bitmap, so the second call passes this check and posts. A failed download posts nothing.
        if (!TextUtils.isEmpty(pic) && bitmap == null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            new BitmapLoadTask(context, title, text, url, cid, type, isnotify, noticeId, cls, pic,pic_type, uid, postid,pname,comment,is_attention,suid,job_id).execute();
            return;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Bitmap bitmapLarge = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

        if (!TextUtils.isEmpty(pic) && bitmap != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .setBigContentTitle(title)
                    .setSummaryText(text)
                    .bigLargeIcon(bitmapLarge);
            builder.setStyle(style);
        }

        builder.setSmallIcon(R.drawable.icon_28);
        builder.setLargeIcon(bitmapLarge);
        builder.setContentTitle(title);
        builder.setContentText(text);


        Intent intent = new Intent(context, cls);

        intent.putExtra("id", cid);
        intent.putExtra("notification", isnotify);
        intent.putExtra("uid", uid);
        intent.putExtra("pid", postid);
        intent.putExtra("mid", postid);
        intent.putExtra("name", pname);
        intent.putExtra("comment",comment);
        intent.putExtra("fan",is_attention);
        intent.putExtra("suid",suid);

        intent.putExtra("EXTRA_WEBVIEW_URL", url);
        intent.putExtra("EXTRA_WEBVIEW_TITLE", title);
        intent.putExtra("EXTRA_WEBVIEW_TYPE", type);
        intent.putExtra("job_id", job_id);
        intent.putExtra("EXTRA_PULLID", uid);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(intent);

        // A per-call request code and not the notification id; noticeId
        // is what notify uses.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        PendingIntent pendingIntent = createDismissIntent(context, requestCode, cid, type, job_id);
        builder.setDeleteIntent(pendingIntent);
        builder.setAutoCancel(true);

        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setTicker(text);
        builder.setDefaults(Notification.DEFAULT_ALL);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(noticeId, builder.build());
    }

    /**
     * Holds every argument of showCustomNotification so it can call it again on the main thread
     * once the download ends. It ignores its execute parameters and reads only the stored pic.
     */
    public static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        private Context context;
        private String title, text, url, id, type, pid,suid,jid;
        private boolean isnotify,comment,fan;
        private int noticeId;
        private Class<?> cls;
        private String pic,pic_type, uid,pname;

        public BitmapLoadTask(Context context, String title, String text, String url, String id, String type, boolean isnotify, int noticeId, Class<?> cls, String pic,String pic_type, String uid, String postid,String pname,boolean comment,boolean fan,String suid,String job_id) {
            this.context = context;
            this.title = title;
            this.text = text;
            this.url = url;
            this.id = id;
            this.type = type;
            this.isnotify = isnotify;
            this.noticeId = noticeId;
            this.cls = cls;
            // A relative picture path gets the image host prefixed, while an http or https URL
            // passes unchanged, so loadBitmap always opens the full URL.
            this.pic = TextFormatUtils.withBaseUrl(pic);
            this.pic_type = pic_type;
            this.uid = uid;
            this.pid = postid;
            this.comment = comment;
            this.fan = fan;
            this.suid = suid;
            this.jid = job_id;
            this.pname = pname;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        /**
         * Opens a plain HttpURLConnection and decodes the whole response body. A malformed URL or
         * an IO error returns null, and so does a body that decodeStream cannot read as an image.
         */
        protected Bitmap loadBitmap(String... params) {
            try {
                URL url = new URL(pic);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap myBitmap = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
                return myBitmap;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread after the download, where posting the notification is done.
            showBitmapNotification(result);
        }


        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void showBitmapNotification(Bitmap result) {
            // The base onPostExecute of AsyncTask does nothing, so this call has no effect on the
            // result.
            super.onPostExecute(result);
            // A null bitmap ends here, so the notification is dropped rather than posted without
            // the image.
            if (result != null) {
                NotificationHelper.showCustomNotification(context, title, text, url, id, type, isnotify, noticeId, cls, pic,pic_type, result, uid, pid,pname,comment,fan,suid,jid);
            }
        }

    }

    /**
     * Broadcast for NotificationDismissedReceiver carrying type, job id, message id and request
     * code, created on the application context with flags 0. With flags 0, an existing pending
     * intent with the same request code keeps its old extras.
     */
    private static PendingIntent createDismissIntent(Context context, int requestCode, String id, String type, String jobId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("EXTRA_WEBVIEW_TYPE", type);
        intent.putExtra("job_id", jobId);
        intent.putExtra("id", id);
        intent.putExtra("com.bokec.dacne.notificationdeleteId",requestCode);
        return PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, 0);
    }
}
