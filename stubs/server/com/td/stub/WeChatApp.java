// Stands in for the WeChat app: installs it on the device (package com.tencent.mm as the WeChat SDK
// checks it), reads the request this app sends it, and hands WeChat's answer (login code, share
// result) to this app's WXEntryActivity.
package com.td.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.td.life.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;

/**
 * Plays the WeChat app's part: the SDK's sendReq starts its entry activity with the request, and
 * its answer goes to this app's WXEntryActivity through the SDK's own message channel
 * (MMessageActV2, signed the way handleIntent checks it).
 */
public final class WeChatApp {

    private static final String PACKAGE = "com.tencent.mm";
    /** The activity the SDK's sendReq starts with the request in its extras. */
    private static final String ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity";

    private WeChatApp() {
    }

    /**
     * Installs WeChat: signed with the certificate the SDK's signature check (WXApiImplComm)
     * compares, with the entry activity and, in its meta-data, the SDK level it supports.
     */
    public static void install() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PACKAGE;
        wechat.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(WeChatApp.class.getClassLoader(),
                        "com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = PACKAGE;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        ActivityInfo entry = new ActivityInfo();
        entry.packageName = PACKAGE;
        entry.name = ENTRY;
        entry.exported = true;
        // Only this one entry activity is declared, while the real WeChat package holds many more
        // activities.
        wechat.activities = new ActivityInfo[] {entry};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Reads the request this app sent to WeChat's entry activity into req and returns it. */
    public static <T extends BaseReq> T request(T req) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && ENTRY.equals(intent.getComponent().getClassName())) {
                req.fromBundle(intent.getExtras());
                return req;
            }
        }
        throw new AssertionError("the app sent WeChat no request");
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
