// Stand-in for Umeng push's com.umeng.message.UTrack: records what happened to each message (clicked, dismissed) for the push statistics.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static UTrack instance;
    private final SharedPreferences prefs;

    private UTrack(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_message_track", Context.MODE_PRIVATE);
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack(context);
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        track(msg, "click");
    }

    public void trackMsgDismissed(UMessage msg) {
        track(msg, "dismiss");
    }

    private void track(UMessage msg, String action) {
        if (msg == null || msg.msg_id == null) {
            return;
        }
        // Only stores the time locally under msg_id:action; Umeng's UTrack reports the event to
        // its push statistics.
        prefs.edit().putLong(msg.msg_id + ":" + action, System.currentTimeMillis()).apply();
    }
}
