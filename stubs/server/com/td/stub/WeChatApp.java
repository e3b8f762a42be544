// Stands in for the WeChat app: hands WeChat's answer (login code, share result) to this app's WXEntryActivity.
package com.td.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.td.life.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;

/**
 * Plays the WeChat app's part: its answer goes to this app's WXEntryActivity through the SDK's
 * own message channel (MMessageActV2, signed the way handleIntent checks it).
 */
public final class WeChatApp {

    private WeChatApp() {
    }

    /** Sends the answer and runs the WXEntryActivity that receives it. */
    public static void answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + app.getString(com.td.life.R.string.WEIXIN_APP_ID);
        args.bundle = bundle;
        args.launchMode = 0;
        if (!MMessageActV2.send(app, args)) {
            throw new AssertionError("WeChat channel refused the message");
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
