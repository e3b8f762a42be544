/*
 * Wraps the WeChat open SDK in static methods. shareWebpage and shareMiniProgram create and
 * register one IWXAPI in the static api field on first use and reuse it after that. Each of them
 * shows a toast and returns when the WeChat app is absent, and compresses the thumbnail with
 * BitmapUtils.compressThumb(bitmap, 150, false) before sending. launchMiniProgram builds a fresh
 * API object on every call and does not touch api.
 */
package com.td.basic.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.td.basic.utils.BitmapUtils;
import com.td.common.utils.ToastUtil;
import com.td.life.R;
import com.td.life.app.GlobalApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {
    private static final String sdCardPath = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Shared SDK handle; it stays null until registerApi succeeds.
     */
    public static IWXAPI api;
    public static boolean registered;
    public static int defaultScene = 2;

    /**
     * Reads the app id from resources, creates the API with signature checking on, and registers
     * the app. On an exception the trace is printed and api keeps its earlier value.
     */
    private static void registerApi(Context context) {
        try {
            String appId = context.getString(R.string.WEIXIN_APP_ID);

            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers on the first call, then asks the SDK whether the WeChat app is installed.
     */
    public static boolean isWeChatInstalled(Context context) {
        if (api == null) {
            registerApi(context);
        }
        return api.isWXAppInstalled();
    }

    /**
     * Everything runs in one try block, so a failure at any step prints a trace and sends nothing.
     * scene 1 selects a chat; every other value selects the Moments timeline.
     */
    public static void shareWebpage(Context context, String url,
                                    String title, String description, Bitmap bitmap, int scene) {
        try {
            // register app if needed
            if (api == null) {
                registerApi(context);
            }
            if (!api.isWXAppInstalled()) {
                ToastUtil.getInstance().showShortToast(GlobalApplication.getAppContext(), "本机未安装微信，请安装微信后分享");
                return;
            }
            WXWebpageObject webpageObject = new WXWebpageObject(url);
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = title;

            // An empty description is left unset on the message rather than sent as an empty
            // string.
            if (!TextUtils.isEmpty(description)) {
                message.description = description;
            }

            message.thumbData = BitmapUtils.compressThumb(bitmap, 150, false);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;

            if (scene == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always sends to a chat scene and points at the release build of the mini-program.
     */
    public static void shareMiniProgram(Context context, String url,
                                        String title, String description, Bitmap bitmap, String shareId,
                                        String userName, String path) {
        // register app if needed
        if (api == null) {
            registerApi(context);
        }

        if (!api.isWXAppInstalled()) {

            ToastUtil.getInstance().showShortToast(GlobalApplication.getAppContext(), "本机未安装微信，请安装微信后分享");
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = url;
        miniProgramObj.userName = userName;     // 小程序原始id
        // A path ending in "=" is completed with the share id: "pages/detail?id=" with id "42"
        // becomes "pages/detail?id=42".
        if (path.endsWith("=")) {
            miniProgramObj.path = path + shareId; //小程序页面路径
        } else {
            miniProgramObj.path = path; //小程序页面路径
        }
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage msg = new WXMediaMessage();
        msg.description = description;
        msg.title = title;
        msg.mediaObject = miniProgramObj;

        msg.thumbData = BitmapUtils.compressThumb(bitmap, 150, false);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

    }

    /**
     * Opens the given page of the release build; any exception is printed and swallowed.
     */
    public static void launchMiniProgram(Activity context, String userName, String path) {
        try {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, context.getString(R.string.WEIXIN_APP_ID));
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
            wxapi.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
