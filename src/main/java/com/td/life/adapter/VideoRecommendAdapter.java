/*
 * Shows recommended videos in one row layout with picture, title, duration and play count, plus
 * the model's name in layout mode 0. Tapping a row starts the play screen for that video. Tapping
 * the share area calls shareVideo, which hands the video id to ShareHelper.INSTANCE. In the
 * callback it fills blank share fields and passes the parameters on for sharing. The list lives in
 * LoadMoreAdapter, and the activity passed in serves image loading, navigation and resource
 * lookup.
 */
package com.td.life.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.TextFormatUtils;
import com.td.common.image.ImageLoader;
import com.td.datasdk.model.VideoModel;
import com.td.life.R;
import com.td.life.callback.ShareCallback;
import com.td.life.callback.ShareHelper;
import com.td.life.models.ShareParam;
import com.td.life.models.ShareType;

public class VideoRecommendAdapter extends LoadMoreAdapter<VideoModel> {
    private Activity activity;
    /**
     * 0, the int default, shows the name line; any other value hides it.
     */
    private int layoutMode;

    public VideoRecommendAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Affects only rows bound afterwards; nothing is notified here, so rows already on screen keep
     * the old mode until they are rebound.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_recommend_life, parent, false));
    }

    @Override
    public void onBindContentHolder(RecyclerView.ViewHolder holder, int position) {
        bindLoadMore(holder, position);
    }

    /**
     * Every row takes this path; the cast holds because onCreateContentHolder returns only
     * VideoHolder.
     */
    private void bindLoadMore(RecyclerView.ViewHolder holder, int position) {
        final VideoModel model = data.get(position);
        VideoHolder viewHolder = (VideoHolder) holder;
        viewHolder.tvDes.setText(model.title);
        viewHolder.tvDuration.setText(model.duration);
        if (!TextUtils.isEmpty(model.pic)) {
            ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(model.pic), viewHolder.ivPic);
        } else {
            // Loading nothing clears the picture a recycled row still shows.
            ImageLoader.getInstance().loadImage(activity, null, viewHolder.ivPic);
        }
        if (layoutMode == 0) {
            viewHolder.tvName.setText(model.name);
            viewHolder.tvName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvName.setVisibility(View.GONE);
        }
        // The fixed suffix is appended whatever hits_total holds, empty values included.
        viewHolder.tvPlayCount.setText(TextFormatUtils.formatCount(model.hits_total) + "\u4eba\u6c14");

        // Every row opens the play screen with an empty tab name, whatever the model's type.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startDancePlayActivity(activity, model, "", "", "1", "1");
            }
        });


        // Both listeners are replaced on each bind, so a recycled row always acts on the model it
        // now shows.
        viewHolder.llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(model, ShareType.TYPE_WECHAT);
            }
        });
    }


    /**
     * Runs once the share data for the video id reaches onShare; nothing is shared from this
     * method directly.
     */
    private void shareVideo(final VideoModel videoModel, final ShareType shareType) {
        ShareHelper.INSTANCE.shareVideo(videoModel.vid, new ShareCallback() {
            @Override
            public void onShare(ShareParam param) throws Exception {
                // A blank title falls back to the app name, and a blank image falls back to a
                // fixed relative image path.
                if (TextUtils.isEmpty(param.getShareTitle())) {
                    param.setShareTitle(activity.getResources().getString(R.string.app_name));
                }
                if (TextUtils.isEmpty(param.getImageUrl())) {
                    param.setImageUrl("/special/db2895b642884e92966fd8c59b5c3172.png");
                }
                // Type and id are set after the blanks are filled, so they replace whatever the
                // delivered parameters carried.
                param.setType(shareType);
                param.setShareId(videoModel.vid);
                // A new share helper is built for every share, tied to this adapter's activity.
                new com.td.basic.a.ShareHelper(activity).share(param);
            }
        });
    }

    /**
     * Holder for item_video_recommend_life; VideoRecommendAdapter$VideoHolder_ViewBinding fills
     * all six fields during ButterKnife.bind.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_share)
        LinearLayout llShare;
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.tv_duration)
        TextView tvDuration;
        @BindView(R.id.tv_des)
        TextView tvDes;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_play_count)
        TextView tvPlayCount;

        public VideoHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
