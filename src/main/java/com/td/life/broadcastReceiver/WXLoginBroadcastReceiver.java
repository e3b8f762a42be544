/*
 * Passes every received Intent unchanged to the WXLoginCallback, whatever its action, so which
 * broadcasts arrive depends only on how the receiver is registered; with a null callback it does
 * nothing.
 */
package com.td.life.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WXLoginBroadcastReceiver extends BroadcastReceiver {
    private WXLoginCallback listener;

    public interface WXLoginCallback {
        void onResult(Intent intent);
    }

    public WXLoginBroadcastReceiver(WXLoginCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null)
            listener.onResult(intent);
    }
}
