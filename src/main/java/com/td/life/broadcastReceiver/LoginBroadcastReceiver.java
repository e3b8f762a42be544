/*
 * Maps two broadcast actions to LoginCallback calls: the one ending in "logoutorlogout" calls
 * onLogout and the one ending in "logoutorlogin" calls onLogin.
 */
package com.td.life.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginBroadcastReceiver extends BroadcastReceiver {
    public interface LoginCallback {
        void onLogin();
        void onLogout();
    }

    private LoginCallback listener;

    public LoginBroadcastReceiver(LoginCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions match no case and are ignored, and each case checks for a null listener
        // first.
        switch (intent.getAction()) {
            case "com.td.life.logoutorlogout":
                if (listener != null)
                    listener.onLogout();
                break;

            case "com.td.life.logoutorlogin":
                if (listener != null)
                    listener.onLogin();
                break;
        }

    }
}
