/*
 * Shows one user's space screen. The screen holds a video feed in the recycler view and two share
 * buttons for that user: WeChat and WeChat friends. The user id comes from the "uid" extra or from
 * a matching link, and both the feed and a user-info request use it. The fetched UserModel is
 * handed to the feed and kept for building share parameters. A local broadcast for a successful
 * WeChat share hides the dot of the share type tapped last. When the screen is opened from a
 * notification, the push click is flagged and reported to the server.
 */
package com.td.life.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.td.basic.a.ShareHelper;
import com.td.basic.utils.DateUtils;
import com.td.basic.utils.TextFormatUtils;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.UserModel;
import com.td.life.R;
import com.td.life.adapter.VideoRecommendAdapter;
import com.td.life.app.BaseActivity;
import com.td.life.app.GlobalApplication;
import com.td.life.models.ShareParam;
import com.td.life.models.ShareType;
import com.td.life.player.info.SpaceHeader;
import com.td.life.xmpush.UMPushIntentService;

import java.util.HashMap;
import java.util.Map;

public class SpaceActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.fl_share_wechat)
    FrameLayout flShareWechat;
    @BindView(R.id.fl_share_friends)
    FrameLayout flShareFriends;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.v_point_wechat)
    View vPointWechat;
    @BindView(R.id.v_point_friends)
    View vPointFriends;
    private String userId;
    private SpaceHeader videoFeed;
    /**
     * Holds the share target tapped last. The share-success receiver reads it to pick which dot to
     * hide, so it must be set before share runs.
     */
    private ShareType shareType = ShareType.TYPE_WECHAT;
    /**
     * Stays null until loadUserInfo succeeds, and share does nothing while it is null.
     */
    private UserModel userModel;
    private BroadcastReceiver shareSucceedReceiver;

    /**
     * Order matters: views are bound before the feed takes recyclerView, and readUidFromLink may
     * replace the "uid" extra's userId from a link before initVideoFeed and loadUserInfo read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space);
        ButterKnife.bind(this);
        readUidFromIntent();
        readUidFromLink();
        initVideoFeed();
        loadUserInfo();
        registerShareReceiver();
        reportPushClick();
    }

    /**
     * Acts only when the launch intent's scheme equals the app's scheme string. It then overwrites
     * userId with the link's gcw_uid query parameter. Uri.getQueryParameter returns null for an
     * absent key, so a link without gcw_uid leaves userId null even if the uid extra had set it.
     */
    private void readUidFromLink() {
        String scheme = getIntent().getScheme();
        String key = getResources().getString(R.string.scheme);
        if (!TextUtils.isEmpty(scheme)
                && scheme.equals(key)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                userId = uri.getQueryParameter("gcw_uid");
            }
        }
    }


    /**
     * 读取友盟部分参数
     */
    private void reportPushClick() {
        String type = getIntent().getStringExtra("EXTRA_WEBVIEW_TYPE");
        boolean fromNotification = getIntent().getBooleanExtra("notification", false);
        String jobId = getIntent().getStringExtra("job_id");
        String pushId = getIntent().getStringExtra("id");
        // Nothing is flagged or reported unless the notification extra is true. The other extras
        // may be null.
        if (fromNotification) {
            UMPushIntentService.pushClicked = true;
            if (GlobalApplication.iPushClickOrDismiss != null) {
                GlobalApplication.iPushClickOrDismiss.onPushClick();
            }
            //友盟的推送联网上报
            Map<String, Object> map = new com.td.datasdk.utils.HashMapFilterNull<>();
            map.put("id", pushId);
            map.put("tag", "1");
            map.put("type", type);
            map.put("job_id", jobId);
            map.put("time", DateUtils.getEncodedNow());
            // The request is fire-and-forget: both callbacks are empty, so its outcome is ignored
            // and a failed report is not retried.
            RxRequest.getInstance().requestModel(this, RxRequest.getService().reportPushClick(map), new SimpleCallback<Object>() {
                @Override
                public void onSuccess(Object response, ResultCallback.PageInfo pagerinfo) {
                }

                @Override
                public void onFailure(String msg, int code) {
                }
            });

        }
    }

    private void readUidFromIntent() {
        userId = getIntent().getStringExtra("uid");
    }

    private void initVideoFeed() {
        // Needs recyclerView already bound and userId already read. The user model is attached
        // later by loadUserInfo.
        videoFeed = new SpaceHeader(this, recyclerView, new VideoRecommendAdapter(activity));
        videoFeed.loadSource("space_video", userId);
    }

    @Override
    protected boolean isHeadBarVisible() {
        return false;
    }

    private void registerShareReceiver() {
        shareSucceedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each check hides only the dot of the type tapped last, so a broadcast after a
                // friends share leaves the WeChat dot visible. The null checks cover views that
                // have already been cleared.
                if (shareType == ShareType.TYPE_WECHAT && vPointWechat != null) {
                    vPointWechat.setVisibility(View.GONE);
                }
                if (shareType == ShareType.TYPE_WECHAT_FRIEND && vPointFriends != null) {
                    vPointFriends.setVisibility(View.GONE);
                }
            }
        };


        // The broadcast is local, so only senders inside this app's process reach the receiver.
        IntentFilter intentFilter = new IntentFilter("com.td.life.action.ACTION_SHARE_WX_SUCCEED");
        LocalBroadcastManager.getInstance(this).registerReceiver(shareSucceedReceiver, intentFilter);
    }


    private void loadUserInfo() {
        // The request takes userId as onCreate left it; a null id is passed along unchanged.
        RxRequest.getInstance().requestModel(this, RxRequest.getService().getUserInfo(userId), new SimpleCallback<UserModel>() {
            @Override
            public void onSuccess(UserModel response, ResultCallback.PageInfo pagerinfo) {
                // A null response or a failure leaves userModel null, which keeps share a no-op.
                if (response != null) {
                    userModel = response;
                    // The feed is already set here because initVideoFeed runs before loadUserInfo
                    // in onCreate.
                    if (videoFeed != null) {
                        videoFeed.setUser(response);
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.fl_share_wechat, R.id.fl_share_friends})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_share_friends:
                // The field is updated before sharing so that the later success broadcast hides
                // the matching dot.
                shareType = ShareType.TYPE_WECHAT_FRIEND;
                share(shareType);
                break;
            case R.id.fl_share_wechat:
                shareType = ShareType.TYPE_WECHAT;
                share(shareType);
                break;
            default:
                break;
        }
    }

    private void share(ShareType shareType) {
        // Tapping share before user info arrives, or after the request failed, silently does
        // nothing.
        if (userModel == null) {
            return;
        }
        ShareParam shareParam = new ShareParam();
        shareParam.setType(shareType);
        // For example, share_title "Tom" gives "Tom — " followed by the app name. An empty title
        // gives just the app name.
        if (!TextUtils.isEmpty(userModel.share_title)) {
            shareParam.setShareTitle(userModel.share_title + " — " + getResources().getString(R.string.app_name));
        } else {
            shareParam.setShareTitle(getResources().getString(R.string.app_name));
        }
        shareParam.setShareContent("千万人都在用的生活信息平台");

        // share_pic goes through withBaseUrl, while the fallback path is passed as it is.
        if (!TextUtils.isEmpty(userModel.share_pic)) {
            shareParam.setImageUrl(TextFormatUtils.withBaseUrl(userModel.share_pic));
        } else {
            shareParam.setImageUrl("/special/db2895b642884e92966fd8c59b5c3172.png");
        }
        // With no share_url, the target URL is left at ShareParam's default.
        if (!TextUtils.isEmpty(userModel.share_url)) {
            shareParam.setShareTargetUrl(userModel.share_url);
        }

        new ShareHelper(activity).share(shareParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null only if onCreate stopped before registerShareReceiver ran.
        if (shareSucceedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareSucceedReceiver);
        }
    }

}
