/*
 * Runs the WeChat OAuth login chain. login sends an auth request through the WeChat SDK, and the
 * resulting code comes back through onActivityResult. Three asynchronous calls then run in order:
 * code to access token, token to user profile, profile to the app's own login endpoint. Each step
 * fills more of the inherited account and starts the next from its success callback. Any failure
 * ends the chain with sendMessage(-1, ...), and completion sends status 1.
 */
package com.td.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.td.basic.utils.Logger2;
import com.td.common.utils.Account;
import com.td.common.utils.AccountManager;
import com.td.common.utils.DateUtils;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.api.ApiUrls;
import com.td.datasdk.api.LegacyApiClient;
import com.td.datasdk.callback.CommonParams;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.WxToken;
import com.td.datasdk.model.WxUserInfo;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.life.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeChatLogin extends BaseLogin{
    private Context context;
    private Activity activity;
    /**
     * Static and reassigned by every constructor, so login and sendAuthRequest use whichever
     * instance registered last.
     */
    public static IWXAPI api;

    public WeChatLogin(Activity activity, Handler handler) {
        this.activity = activity;
        // The SDK is registered with the application context, while the Activity is kept for
        // resource lookups in fetchAccessToken.
        this.context = activity.getApplicationContext();
        this.handler = handler;
        registerWeChat(context);
    }
    /**
     * 注册微信
     */
    private static void registerWeChat(Context context){
        try{
            String app_id = context.getString(R.string.WEIXIN_APP_ID);  // 应用AppId
            // The third argument asks the SDK to check the app signature.
            api = WXAPIFactory.createWXAPI(context, app_id, true);
            api.registerApp(app_id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 发起授权请求
     */
    private static void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the scope that lets the resulting token fetch the nickname, avatar
        // and unionid in fetchUserInfo.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_chuanbang";
        api.sendReq(req);
    }
    /**
     * 开始登录
     */
    public void login(boolean shouldExecute2){
        // Without WeChat installed, no request is sent and no handler message follows, only a
        // toast. The toast uses LoginContext's context, which must already be set.
        if (!api.isWXAppInstalled()) {
            ToastUtil.getInstance().showShortToast(LoginContext.getContext(), "本机未安装微信，请先下载安装微信");
            return;
        }
        WeChatLogin.sendAuthRequest();
    }

    /**
     * requestCode and resultCode are ignored; the auth code is read from the "weixinlogin" extra.
     * Error suffixes -1 to -3 show which check failed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (data == null) {
                sendMessage(-1, "微信授权出错-1");
                return;
            }

            String code = data.getStringExtra("weixinlogin");
            if (TextUtils.isEmpty(code)) {
                sendMessage(-1, "微信授权出错-2");
                return;
            }

            fetchAccessToken(code);

        } catch (Exception e) {
            e.printStackTrace();
            sendMessage(-1, "微信授权出错-3");
        }
    }


    // 用授权code换取access_token
    private void fetchAccessToken(String code) {
        // Repeats the caller's empty check, so a direct call with an empty code also fails, with
        // -4.
        if (TextUtils.isEmpty(code)) {
            sendMessage(-1, "微信授权出错-4");
            return;
        }

        final HashMapFilterNull<String, Object> params = new HashMapFilterNull<String, Object>();
        params.put("appid", activity.getResources().getString(R.string.WEIXIN_APP_ID));
        params.put("secret", activity.getResources().getString(R.string.WEIXIN_APP_SECRET));
        params.put("grant_type", "authorization_code");
        params.put("code", code);

        // setBaseUrl changes the shared LegacyApiClient singleton. The token call and the later
        // user-info call therefore each set their own base URL before getService.
        LegacyApiClient.getInstance().setBaseUrl(ApiUrls.oauthBaseUrl);
        LegacyApiClient.getInstance().getService(CommonParams.getCommonParams())
                .getAccessToken(params)
                .enqueue(new Callback<WxToken>() {

                    @Override
                    public void onResponse(Call<WxToken> call, Response<WxToken> response) {

                        if (response != null) {
                            WxToken result = response.body();

                            // Both access_token and openid are required, because fetchUserInfo
                            // sends them as its only parameters.
                            if (result == null || TextUtils.isEmpty(result.getAccess_token())
                                    || TextUtils.isEmpty(result.getOpenid())) {
                                sendMessage(-1, "微信登录出错-5");
                                return;
                            }

                            fetchUserInfo(result);

                        } else {
                            sendMessage(-1, "微信登录出错-5");
                        }
                    }

                    @Override
                    public void onFailure(Call<WxToken> call, Throwable t) {
                        Logger2.debug(t.getLocalizedMessage());
                        sendMessage(-1, "微信登录出错-6");
                    }
                });
    }

    // 获取微信用户信息
    private void fetchUserInfo(WxToken wxToken) {

        Date date = new Date();
        // Expiry is now plus expires_in seconds. For example, expires_in 7200 gives a time two
        // hours ahead, stored as formatted text.
        date.setTime(System.currentTimeMillis() + wxToken.getExpires_in() * 1000);

        // account is created fresh here, so a repeated login replaces any earlier partial account.
        account = new Account();
        account.token = wxToken.getAccess_token();
        account.type = typeWeChat;
        account.expireTime = DateUtils.formatDate(date);
        account.openid = wxToken.getOpenid();

        final HashMapFilterNull<String, Object> params = new HashMapFilterNull<String, Object>();
        params.put("access_token", account.token);
        params.put("openid", account.openid);

        LegacyApiClient.getInstance().setBaseUrl(ApiUrls.snsBaseUrl);
        LegacyApiClient.getInstance().getService(CommonParams.getCommonParams())
                .getUserInfo(params)
                .enqueue(new Callback<WxUserInfo>() {

                    @Override
                    public void onResponse(Call<WxUserInfo> call, Response<WxUserInfo> response) {

                        // Only a non-null body is required; empty nickname, avatar or unionid
                        // values are passed on unchanged.
                        if (response != null && response.body() != null) {
                            WxUserInfo result = response.body();

                            account.name = result.getNickname();
                            account.avatar = result.getHeadimgurl();
                            account.unionid = result.getUnionid();

                            loginToServer();

                        } else {
                            sendMessage(-1, "微信登录出错-7");
                        }
                    }

                    @Override
                    public void onFailure(Call<WxUserInfo> call, Throwable t) {
                        Logger2.debug(t.getLocalizedMessage());
                        sendMessage(-1, "微信登录出错-8");
                    }
                });
    }

    private void loginToServer() {

        // The same typeWeChat value is recorded in loginType and sent as the "type" parameter.
        loginType = typeWeChat;

        final HashMapFilterNull<String, Object> params = new HashMapFilterNull<String, Object>();
        params.put("type", loginType);
        params.put("openid", account.openid);
        try {
            // The nickname is URL-encoded as UTF-8 before sending. If encoding throws, the "name"
            // key is left out of params.
            params.put("name", URLEncoder.encode(account.name, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("avatar", account.avatar);
        params.put("unionid", account.unionid);

        RxRequest.getInstance().requestModel(null, RxRequest.getService().login(params), new SimpleCallback<Account>() {

            @Override
            public void onSuccess(Account t, ResultCallback.PageInfo extra) {
                // Status 1 is sent whether or not the server returned an account; only a non-null
                // account is saved through AccountManager.
                if (t != null) {
                    AccountManager.saveAccount(t);
                    sendStatus(1);
                } else {
                    sendStatus(1);
                }
            }

            @Override
            public void onError(String errorInfo, int errorCode) {
                // Server errors and transport failures both forward the text supplied by the
                // callback, with code -1.
                sendMessage(-1, errorInfo);
            }

            @Override
            public void onFailure(String errorInfo, int errorCode) {
                sendMessage(-1, errorInfo);
            }
        });
    }
}
