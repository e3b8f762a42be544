/*
 * Builds the fixed header above the related-video list: it shows the current video's title and
 * offers three share buttons. createHeaderView inflates the layout, caches the title and button
 * views and attaches click listeners that each call a public share method with its own ShareType.
 * setVideo stores the video and sets the title only if the title view already exists, so a video
 * set before the header is created shows its title only after setVideo runs again. Sharing asks
 * the app-level share helper for parameters by video id, fills missing defaults, then passes them
 * to the ShareHelper from com.td.basic.a.
 */
package com.td.life.player.info;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.basic.a.ShareHelper;
import com.td.datasdk.model.VideoModel;
import com.td.life.R;
import com.td.life.adapter.LoadMoreAdapter;
import com.td.life.callback.ShareCallback;
import com.td.life.models.ShareParam;
import com.td.life.models.ShareType;

/**
 * Desc: 顶部固定头部，包含简要信息、相关推荐、分享等等
 */

public class VideoInfoHeader extends VideoRecommendBase {
    /**
     * Video whose title is shown and whose id is shared; while null, every share button does
     * nothing.
     */
    protected VideoModel video;

    private TextView descText;
    private LinearLayout shareFriendsView;
    private LinearLayout shareWechatView;
    private LinearLayout shareQqView;

    public VideoInfoHeader(Activity activity, RecyclerView recyclerView, LoadMoreAdapter<VideoModel> adapter) {
        super(activity, recyclerView, adapter);
    }

    public void setVideo(VideoModel video) {
        this.video = video;
        refreshTitle();
    }

    @Override
    protected View createHeaderView(RecyclerView recyclerView) {
        final View headView = LayoutInflater.from(activity).inflate(R.layout.com_player_header, recyclerView, false);
        bindViews(headView);
        bindShareListeners();
        return headView;
    }

    private void bindViews(View headView) {
        descText = headView.findViewById(R.id.tv_des);

        shareFriendsView = headView.findViewById(R.id.ll_share_friends);
        shareWechatView = headView.findViewById(R.id.ll_share_wechat);
        shareQqView = headView.findViewById(R.id.ll_share_qq);


    }


    private void refreshTitle() {
        if (null != video && null != descText)
            descText.setText(video.title);
    }


    private void bindShareListeners() {
        shareFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWechatFriends();
            }
        });

        shareWechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWechat();
            }
        });
        shareQqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQq();
            }
        });
    }


    /**
     * 分享视频到微信朋友圈
     */
    public void shareToWechatFriends() {
        shareVideo(ShareType.TYPE_WECHAT_FRIEND);
    }

    /**
     * 分享视频到微信
     */
    public void shareToWechat() {
        shareVideo(ShareType.TYPE_WECHAT);
    }

    /**
     * 分享视频到QQ
     */
    public void shareToQq() {
        shareVideo(ShareType.TYPE_QQ);
    }

    private void shareVideo(final ShareType shareType) {
        if (null == video) return;
        // The callback receives share parameters for this id; it reads the video field when it
        // runs, so a video set in the meantime supplies the share id.
        com.td.life.callback.ShareHelper.INSTANCE.shareVideo(video.vid, new ShareCallback() {
            @Override
            public void onShare(ShareParam param) throws Exception {
                // A missing title falls back to the app name and a missing image to a fixed
                // relative path, before the id and type are stamped on.
                if (TextUtils.isEmpty(param.getShareTitle()))
                    param.setShareTitle(activity.getResources().getString(R.string.app_name));
                if (TextUtils.isEmpty(param.getImageUrl()))
                    param.setImageUrl("/special/db2895b642884e92966fd8c59b5c3172.png");
                param.setShareId(video.vid);
                param.setType(shareType);
                // A new ShareHelper is created for each share, bound to the current activity.
                new ShareHelper(activity).share(param);
            }
        });
    }

}
