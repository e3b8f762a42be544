// Stand-in for the OPPO push SDK's com.coloros.mcssdk.PushManager: the push client's state (registration id, paused); e() pauses delivery.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {
    static final a_2 INSTANCE = new a_2();

    SharedPreferences prefs;

    PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** pausePush(): the push service stops delivering to this app. */
    public void e() {
        if (prefs != null) {
            prefs.edit().putBoolean("paused", true).apply();
        }
    }

    SharedPreferences prefs(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("mcs_push", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
