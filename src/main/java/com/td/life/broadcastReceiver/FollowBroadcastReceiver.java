/*
 * Turns three follow-related broadcast actions into calls on the FollowCallback given at
 * construction: login follow, profile follow and profile unfollow. Any other action is ignored,
 * and a null callback makes the receiver do nothing.
 */
package com.td.life.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FollowBroadcastReceiver extends BroadcastReceiver {
    private FollowCallback listener;

    public interface FollowCallback {
        void onLoginFollow();
        void onProfileFollow();
        void onProfileUnfollow();
    }

    public FollowBroadcastReceiver(FollowCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action makes the equals calls throw, and the catch then prints the trace, so
        // nothing reaches the callback.
        try {
            // Aborting before dispatch stops an ordered broadcast from going on to lower-priority
            // receivers.
            abortBroadcast();
            if (intent.getAction().equals("com.td.life.login.follow")) {
                if(listener != null)
                    listener.onLoginFollow();
            } else if(intent.getAction().equals("com.td.life.profile.follow")){
                if(listener != null)
                    listener.onProfileFollow();
            } else if(intent.getAction().equals("com.td.life.profile.unfollow")){
                if(listener != null)
                    listener.onProfileUnfollow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
