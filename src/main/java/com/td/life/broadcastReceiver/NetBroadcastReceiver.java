/*
 * Turns connectivity broadcasts into a network label for a single listener. Other actions, or a
 * missing listener, are ignored. The active network alone decides the label.
 */
package com.td.life.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports each connectivity change to its listener as a network type name: "WIFI", "MOBILE", or
 * "UNKNOWN" when no network is connected.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onNetChange(String netMobile);
    }

    private NetChangeListener listener;

    public void setNetChangeListener(NetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked first so nothing is looked up without a listener. Only the last listener set is
        // kept.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, giving "UNKNOWN".
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String type = "UNKNOWN";
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as "MOBILE".
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        }
        listener.onNetChange(type);
    }
}
