/*
 * Receives Umeng push intents, turns each message into a UMessageModel and shows it as a
 * notification whose tap target depends on the payload's type and ids. onMessage parses the body
 * into a UMessage and hooks click and dismiss tracking onto the app-wide callback. It then reads
 * the custom JSON twice: through Gson for the type, and through JSONObject for the param fields.
 * The static notifyId counter is shared by all messages, so each notification gets its own id.
 */
package com.td.life.xmpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.td.basic.utils.GsonUtils;
import com.td.basic.utils.NotificationHelper;
import com.td.basic.utils.Logger2;
import com.td.common.utils.PrefsStore;
import com.td.life.activity.MainActivity;
import com.td.life.activity.SpaceActivity;
import com.td.life.activity.WebViewActivity;
import com.td.life.app.GlobalApplication;
import com.td.life.click.DoubleActionCallback;
import com.td.life.player.DancePlayActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 友盟推送的IntentService
 */
public class UMPushIntentService extends UmengMessageService {
    /**
     * Advanced after every message that is not skipped, even when the custom payload fails to
     * parse, so notification ids start at 1 and grow by one per message.
     */
    static int notifyId = 1;
    public static boolean pushClicked = false;

    private static final String TAG = UMPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {

            Log.i(TAG, "onMessage: " + intent);
            // A message is dropped only when both flags hold; it is then neither tracked nor
            // shown, and notifyId does not advance.
            if (GlobalApplication.mSkipUmPush && PrefsStore.isOppoPushEnabled(context)) {
                Logger2.info("skip umeng push");
                return;
            }

            String message = intent.getStringExtra("body");
            final UMessage msg = new UMessage(new JSONObject(message));
            // Overwrites GlobalApplication.iPushClickOrDismiss, so a click or dismissal on any
            // notification is reported against the most recently received message.
            setPushCallback(msg);

            if(!TextUtils.isEmpty(message)){
                try {
                    // Only pushResp.type is used from the Gson result. A missing "param" key makes
                    // getString throw, and a null type makes the switch throw; both are caught
                    // below, so no notification is shown.
                    final PushMessageModel pushResp = GsonUtils.INSTANCE.fromJson(msg.custom, PushMessageModel.class);

                    JSONObject jsonObject = new JSONObject(msg.custom);
                    String type = pushResp.type;
                    // param is read as a string and parsed again. Each field defaults to an empty
                    // string when its key is absent, so the switch below only has to test for
                    // emptiness.
                    String param = jsonObject.getString("param");
                    JSONObject paramObject = new JSONObject(param);
                    String sender = "";
                    if (paramObject.has("uid")) {
                        sender = paramObject.getString("uid");
                    }
                    String web_url = "";
                    if (paramObject.has("url")) {
                        web_url = paramObject.getString("url");
                    }
                    String dance_id = "";
                    if (paramObject.has("vid")) {
                        dance_id = paramObject.getString("vid");
                    }
                    String push_id = "";
                    // The push id sits under param.id, a key ParamsModel does not declare, so it
                    // is read only from the raw JSON.
                    if (paramObject.has("id")) {
                        push_id = paramObject.getString("id");
                    }

                    UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                    final UMessageModel model = new UMessageModel();
                    model.title = msg.title;
                    model.isnotify = true;
                    model.largeIcon = msg.largeIcon;
                    model.text = msg.text;
                    model.type = type;//类型: 1表示跳转舞房视频;2表示跳转网址; 3表示跳转用户主页
                    model.url = web_url;//跳转网址URL
                    model.vid = dance_id;//舞房视频ID
                    model.uid = sender;//用户的uid
                    model.id = push_id;

                    // Example: type "1" with vid "42" opens DancePlayActivity. Type "1" with an
                    // empty vid, type "4", or any unknown type opens MainActivity.
                    switch (model.type) {
                        case "1"://类型: 1表示跳转舞房视频
                            if (TextUtils.isEmpty(model.vid)) {
                                model.cls = MainActivity.class;
                            } else {
                                model.cls = DancePlayActivity.class;
                            }
                            break;
                        case "2"://类型: 2表示跳转网址
                            if (TextUtils.isEmpty(web_url)) {
                                model.cls = MainActivity.class;
                            } else {
                                model.cls = WebViewActivity.class;
                            }
                            break;
                        case "3"://类型: 3表示跳转用户主页
                            if (TextUtils.isEmpty(model.uid)) {
                                model.cls = MainActivity.class;
                            } else {
                                model.cls = SpaceActivity.class;
                            }
                            break;
                        case "4"://类型: 4表示跳转首页
                            model.cls = MainActivity.class;
                            break;

                        default:
                            model.cls = MainActivity.class;
                            break;
                    }

                    NotificationHelper.showNotification(context, model, notifyId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger2.debug("onTextMessage " + message);
            notifyId++;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The anonymous callback captures msg, so UTrack attributes a later click or dismissal to this
     * exact message.
     */
    private void setPushCallback( final UMessage msg){

        GlobalApplication.iPushClickOrDismiss = new DoubleActionCallback(){
            @Override
            public void onPushClick() {
                Log.d(TAG,"push  onClick");
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            }

            @Override
            public void onPushDismiss() {
                Log.d(TAG,"push  onDismiss");
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
        };
    }
}
