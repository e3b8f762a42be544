// Stand-in for Umeng push's com.umeng.message.PushAgent: registers the device (hands a device token to the callback) and counts app starts.
package com.umeng.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    // Delivery settings: messages reach the app through its own push service and nothing here
    // shows or routes them, so these have nothing to act on.
    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> cls) {
    }

    /** Counts an app start, which the push statistics report. */
    public void onAppStart() {
        MessageSharedPrefs.getInstance(context).onAppStart(System.currentTimeMillis());
    }

    /**
     * The device token needs the app key and message secret (UMConfigure.init or the manifest's
     * UMENG_APPKEY / UMENG_MESSAGE_SECRET); one token is kept per install and key.
     */
    public void register(final IUmengRegisterCallback callback) {
        MessageSharedPrefs prefs = MessageSharedPrefs.getInstance(context);
        String appKey = prefs.getMessageAppKey();
        String secret = prefs.getMessageAppSecret();
        if (TextUtils.isEmpty(appKey)) {
            appKey = metaData("UMENG_APPKEY");
        }
        if (TextUtils.isEmpty(secret)) {
            secret = metaData("UMENG_MESSAGE_SECRET");
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
            post(callback, null, "-9", "appkey or message secret is empty");
            return;
        }
        String token = prefs.getDeviceToken();
        String prefix = appKey.hashCode() + ":";
        if (!token.startsWith(prefix)) {
            // The token is made on the device from a SHA-256 of key, secret and a random UUID,
            // whereas Umeng's PushAgent obtains it from Umeng's servers.
            token = prefix + newToken(appKey, secret);
            prefs.setDeviceToken(token);
        }
        post(callback, token.substring(prefix.length()), null, null);
    }

    private void post(final IUmengRegisterCallback callback, final String token, final String code, final String desc) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onSuccess(token);
                } else {
                    callback.onFailure(code, desc);
                }
            }
        });
    }

    private static String newToken(String appKey, String secret) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((appKey + secret + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String metaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            return value != null ? value.toString() : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
