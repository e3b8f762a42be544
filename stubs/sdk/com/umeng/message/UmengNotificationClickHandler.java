// Stand-in for Umeng push's com.umeng.message.UmengNotificationClickHandler: acts on a clicked push by its after_open (go_custom to dealWithCustomAction, go_url opens the url, else the app).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        UTrack.getInstance(context).trackMsgClick(msg);
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
            return;
        }
        Intent intent;
        if ("go_url".equals(msg.after_open) && !TextUtils.isEmpty(msg.url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
