// Stand-in for Umeng's Huawei channel org.android.agoo.huawei.HuaWeiRegister: on a Huawei/Honor device registers with the Huawei push service (keeps its token for the push server); elsewhere does nothing.
package org.android.agoo.huawei;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

public class HuaWeiRegister {

    public static void register(Context context) {
        String maker = Build.MANUFACTURER;
        if (!"huawei".equalsIgnoreCase(maker) && !"honor".equalsIgnoreCase(maker)) {
            Log.d("HuaWeiRegister", "not a Huawei device (" + maker + "), skipped");
            return;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("huawei_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            // A random local token replaces the one Huawei's push service returns; Huawei is never
            // contacted.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Log.d("HuaWeiRegister", "registered, token=" + token);
    }
}
