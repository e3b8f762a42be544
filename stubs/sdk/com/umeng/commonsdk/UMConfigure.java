// Stand-in for Umeng's com.umeng.commonsdk.UMConfigure (the served common 1.5.4 jar does not load on the JVM: its classes lack stack map frames): hands the app key, channel and push secret to the push SDK, as the real init does.
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.MessageSharedPrefs;

public class UMConfigure {

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        if (context == null) {
            Log.e("UMConfigure", "context is null !!!");
            return;
        }
        MessageSharedPrefs prefs = MessageSharedPrefs.getInstance(context.getApplicationContext());
        prefs.setMessageAppKey(appkey);
        prefs.setMessageChannel(TextUtils.isEmpty(channel) ? "Unknown" : channel);
        if (!TextUtils.isEmpty(pushSecret)) {
            prefs.setMessageAppSecret(pushSecret);
        }
        Log.i("UMConfigure", "appkey " + appkey + ", channel " + channel + ", device type " + deviceType);
    }
}
