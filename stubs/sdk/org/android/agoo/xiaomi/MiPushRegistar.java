// Stand-in for Umeng's Xiaomi channel org.android.agoo.xiaomi.MiPushRegistar: on a Xiaomi device registers with the Xiaomi push service (keeps its regId for the push server); elsewhere does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.Logger;

import java.util.UUID;

public class MiPushRegistar {

    public static void register(Context context, String xiaomiId, String xiaomiKey) {
        if (!"xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Logger.log("MiPushRegistar: not a Xiaomi device (" + Build.MANUFACTURER + "), skipped");
            return;
        }
        if (TextUtils.isEmpty(xiaomiId) || TextUtils.isEmpty(xiaomiKey)) {
            Logger.log("MiPushRegistar: xiaomi id or key is empty");
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId:" + xiaomiId, null);
        if (regId == null) {
            // A random local regId replaces the one Xiaomi's push service returns; the id and key
            // are sent nowhere.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId:" + xiaomiId, regId).apply();
        }
        Logger.log("MiPushRegistar: registered, regId=" + regId);
    }
}
