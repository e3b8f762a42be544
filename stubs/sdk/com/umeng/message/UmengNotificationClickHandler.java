// Stand-in for Umeng push's com.umeng.message.UmengNotificationClickHandler: dealWithCustomAction acts on a clicked go_custom push.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
