// Stand-in for the OPPO push SDK's shrunk client class (com.coloros.mcssdk.a_2 as the caller writes it): a(Context) isSupportPush, c() getInstance, a(...) register, f() unRegister.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coloros.mcssdk.d.b;

import java.util.UUID;

public class a_2 extends PushManager {
    /** The push service apps of ColorOS; without one installed there is no OPPO push. */
    private static final String[] MCS_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};

    a_2() {
    }

    /** isSupportPush(Context) */
    public static boolean a(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : MCS_PACKAGES) {
            try {
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /** getInstance() */
    public static a_2 c() {
        return INSTANCE;
    }

    /** register(context, appKey, appSecret, callback): the registration id comes back on the main thread. */
    public void a(Context context, String appKey, String appSecret, final b callback) {
        final int code;
        final String result;
        if (!a(context)) {
            code = -2;
            result = "push service not installed";
        } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            code = -1;
            result = "appKey or appSecret is empty";
        } else {
            // The registration id is made here from a random UUID and kept per app key, whereas
            // the OPPO SDK gets it from the system push service.
            String regId = prefs(context).getString("regId:" + appKey, null);
            if (regId == null) {
                regId = "OPPO_CN_" + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("regId:" + appKey, regId).apply();
            }
            prefs.edit().putString("registered", appKey).putBoolean("paused", false).apply();
            code = 0;
            result = regId;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a(code, result);
                }
            });
        }
    }

    /** unRegister(): the registration id is given up. */
    public void f() {
        if (prefs != null) {
            String appKey = prefs.getString("registered", null);
            prefs.edit().remove("registered").remove("regId:" + appKey).apply();
        }
    }
}
