// Stand-in for Umeng push's com.umeng.message.MessageSharedPrefs: the push settings store that UMConfigure.init fills (app key, channel, message secret) and PushAgent reads.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageSharedPrefs {
    private static MessageSharedPrefs instance;
    private final SharedPreferences prefs;

    private MessageSharedPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_message_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized MessageSharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSharedPrefs(context);
        }
        return instance;
    }

    public void setMessageAppKey(String appKey) {
        prefs.edit().putString("app_key", appKey).apply();
    }

    public void setMessageChannel(String channel) {
        prefs.edit().putString("channel", channel).apply();
    }

    public void setMessageAppSecret(String secret) {
        prefs.edit().putString("app_secret", secret).apply();
    }

    String getMessageAppKey() {
        return prefs.getString("app_key", "");
    }

    String getMessageAppSecret() {
        return prefs.getString("app_secret", "");
    }

    String getDeviceToken() {
        return prefs.getString("device_token", "");
    }

    void setDeviceToken(String token) {
        prefs.edit().putString("device_token", token).apply();
    }

    void onAppStart(long time) {
        prefs.edit().putLong("last_app_start", time).putInt("app_starts", prefs.getInt("app_starts", 0) + 1).apply();
    }
}
