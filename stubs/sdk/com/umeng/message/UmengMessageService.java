// Stand-in for Umeng push's com.umeng.message.UmengMessageService: the app's own push service (PushAgent.setPushIntentServiceClass); a delivered message arrives as an intent whose "body" extra is the message JSON.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
