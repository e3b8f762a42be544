/*
 * Receives WeChat Open SDK callbacks for login and share requests started elsewhere in the app,
 * and for messages WeChat opens the app with. The SDK's handleIntent, called from onCreate and
 * onNewIntent, routes each intent to onReq or onResp. Login results go out as a package-scoped
 * broadcast or a CodeEvent; share results are reported to the server and, on success, also
 * broadcast locally and submitted through submitShare. Both server calls read the global
 * GlobalApplication.share_id and clear it two seconds after success, and the activity finishes
 * after every response.
 */
package com.td.life.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.td.basic.rpc.UrlConfig;
import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.StatUtils;
import com.td.basic.utils.Logger2;
import com.td.common.utils.event.EventBusHelper;
import com.td.common.utils.event.model.CodeEvent;
import com.td.common.utils.PrefsStore;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.life.R;
import com.td.life.app.GlobalApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from resources; handleIntent then passes the intent's request or
        // response to onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.WEIXIN_APP_ID), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        android.util.Log.i("WXEntryActivity", "onReq: ");
        // Only show-message requests are acted on; other request types are ignored and the
        // activity stays open.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) baseReq);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        android.util.Log.i("WXEntryActivity", "onResp: ");
        // Each error branch splits on response type: a failed or cancelled login posts
        // CodeEvent(65537), while a non-OK share is reported as share_fail. Responses of any other
        // type do nothing here except finish.
        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {

                    //授权失败
                    EventBusHelper.post(new CodeEvent(65537));
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    Logger2.log( "ERR_AUTH_DENIED");
                    reportShareResult("share_fail", UrlConfig.wxChatType);
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {

                    //用户取消
                    EventBusHelper.post(new CodeEvent(65537));

                } else if (baseResp instanceof SendMessageToWX.Resp) {

                    Logger2.log("ERR_USER_CANCEL");
                    reportShareResult("share_fail", UrlConfig.wxChatType);
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.i("", "BaseResp.ErrCode.ERR_OK");
                if (baseResp instanceof SendAuth.Resp) {

                    // The authorization code travels in the weixinlogin extra of the login
                    // broadcast.
                    SendAuth.Resp loginResp = (SendAuth.Resp) baseResp;
                    sendLoginBroadcast(loginResp.code);
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // reportShareResult copies share_id into its request at call time and
                    // submitSharedVideo checks it at call time; both clear it only through a
                    // two-second delayed post, so neither sees it emptied by the other.
                    sendShareBroadcast();
                    reportShareResult("share",UrlConfig.wxChatType);
                    submitSharedVideo();
                }
                break;
            default:
                if (baseResp instanceof SendAuth.Resp) {

                    //其他错误
                    EventBusHelper.post(new CodeEvent(65537));
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    Logger2.log("\u8fd4\u56de");
                    reportShareResult("share_fail", UrlConfig.wxChatType);
                }
                break;
        }
        // Every response closes the activity, including ones of unhandled types.
        finish();

    }

    /**
     * 发送登陆的广播
     *
     * @param code 微信授权码
     */
    private void sendLoginBroadcast(String code) {

        Intent loginBro = new Intent();
        loginBro.putExtra("weixinlogin", code);
        loginBro.setAction("com.td.life.action.ACTION_LOGIN_WX_SUCCEED");
        // setPackage limits delivery to this app's package; unlike the share notice, this goes
        // through the system broadcast rather than LocalBroadcastManager.
        loginBro.setPackage(getPackageName());
        sendBroadcast(loginBro);
    }

    /**
     * 发送微信分享成功的广播
     */
    private void sendShareBroadcast() {

        Intent wxShareBroadCast = new Intent();
        wxShareBroadCast.setAction("com.td.life.action.ACTION_SHARE_WX_SUCCEED");
        // A local broadcast reaches only receivers registered in this process, and it carries no
        // extras.
        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(wxShareBroadCast);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // endPage here pairs with startPage in onResume, both keyed by the class name.
        StatUtils.endPage(this, this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatUtils.startPage(this, this.getClass().getName());
    }

    /**
     * 上报分享的视频并清空分享id
     */
    private void submitSharedVideo() {
        // With no share id there is nothing to submit. The stored vid string is tested with
        // contains, so a share id found anywhere in it, even inside a longer id, counts as already
        // submitted.
        if (TextUtils.isEmpty(GlobalApplication.share_id)) {
            return;
        }
        String vid = PrefsStore.getShareVid(getApplicationContext());
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(GlobalApplication.share_id) && vid.contains(GlobalApplication.share_id)) {
            return;
        }
        RxRequest.getInstance().requestModel(null, RxRequest.getService().submitShare(GlobalApplication.share_id), new SimpleCallback<Object>() {
            @Override
            public void onSuccess(Object data, ResultCallback.PageInfo pageInfo) {
                // Success and failure both record the id locally, so a failed submission is not
                // retried for the same id, and both clear share_id after two seconds.
                PrefsStore.addShareVid(getApplicationContext(), GlobalApplication.share_id);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalApplication.share_id = "";
                    }
                }, 2000);
            }

            @Override
            public void onFailure(String message, int code) {
                PrefsStore.addShareVid(getApplicationContext(), GlobalApplication.share_id);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalApplication.share_id = "";
                    }
                }, 2000);
            }
        });
    }

    /**
     * 分享结果上报
     *
     * @param ac     上报动作，非 share 时按 share_fail 上报
     * @param medium 分享渠道
     */
    private void reportShareResult(String ac, String medium) {
        // Any action other than exactly share, null included, becomes share_fail, so the server
        // only ever sees these two values.
        if (!("share".equals(ac))) {
            ac = "share_fail";
        }
        HashMapFilterNull<String, Object> map = new HashMapFilterNull<>();
        map.put("ac", ac);
        // vid takes share_id as it stands at call time, before any delayed clear runs.
        map.put("vid", GlobalApplication.share_id);
        map.put("utm_campaign", "client_share");
        map.put("utm_source", "tangdou_android");
        map.put("utm_medium", medium);
        map.put("utm_type", UrlConfig.shareUtmType);
        RxRequest.getInstance().requestModel(null, RxRequest.getService().submitShareStat(map), new SimpleCallback<Object>() {
            @Override
            public void onSuccess(Object data, ResultCallback.PageInfo pageInfo) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GlobalApplication.share_id = "";
                    }
                }, 2000);
            }

            // A failed report leaves share_id set, unlike a failed submitShare.
            @Override
            public void onFailure(String message, int code) {

            }
        });

    }

    private void handleShowMessage(ShowMessageFromWX.Req req) {
        // The cast expects the message to carry a WXAppExtendObject, whose extInfo is treated as a
        // URI string.
        WXAppExtendObject appExtendObject = (WXAppExtendObject) req.message.mediaObject;
        String uriString = appExtendObject.extInfo;
        if (!TextUtils.isEmpty(uriString)) {
            // Only strings containing the app's scheme resource are opened as a URI; empty or
            // other strings fall back to the main activity. When the string starts with a
            // backspace character, every backspace in it is removed before parsing.
            if (uriString.contains(getResources().getString(R.string.scheme))) {
                if (uriString.startsWith("\b")) {
                    uriString = uriString.replace("\b", "");
                }
                Uri uri = Uri.parse(uriString);
                Intent it = new Intent();
                it.setData(uri);
                startActivity(it);
            } else {
                ActivityNavigator.startMainActivity(this, false);
            }
        } else {
            ActivityNavigator.startMainActivity(this, false);
        }

        // Finishes in every branch once the next activity has been started.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
