/*
 * Shows an author's profile as the header row above a list of recommended videos.
 * createHeaderView, the override of the base header hook, inflates the layout and caches the name,
 * avatar and three description views; setUser then stores the user and fills those cached views.
 * Because showUser dereferences the cached views, setUser must run only after the header view has
 * been created. Each call repaints the whole header, hides the optional lines when their text is
 * empty and colors the counts inside the stats line.
 */
package com.td.life.player.info;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.td.basic.utils.TextFormatUtils;
import com.td.common.image.ImageLoader;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.model.UserModel;
import com.td.datasdk.model.VideoModel;
import com.td.life.R;
import com.td.life.app.AppConfig;
import com.td.life.click.MultiClickListener;
import com.td.life.adapter.LoadMoreAdapter;
import com.td.life.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 作品集状态下头部-作者信息
 */

public class SpaceHeader extends VideoRecommendBase {
    /**
     * Last user passed to setUser; when null, showUser leaves every field as it was and only
     * reattaches the name click listener.
     */
    protected UserModel user;

    private CircleImageView avatarView;
    private TextView nameView, headView, achievementView, statsView;

    public SpaceHeader(Activity activity, RecyclerView recyclerView, LoadMoreAdapter<VideoModel> adapter) {
        super(activity, recyclerView, adapter);
    }

    public void setUser(UserModel user) {
        this.user = user;
        showUser();
    }

    @Override
    protected View createHeaderView(RecyclerView recyclerView) {
        final View headView = LayoutInflater.from(activity).inflate(R.layout.item_space_header, recyclerView, false);
        bindViews(headView);
        return headView;
    }

    private void bindViews(View rootView) {
        nameView = rootView.findViewById(R.id.tv_name);
        headView = rootView.findViewById(R.id.tv_des1);
        achievementView = rootView.findViewById(R.id.tv_des2);
        statsView = rootView.findViewById(R.id.tv_des3);
        avatarView = rootView.findViewById(R.id.iv_face);
    }

    private void showUser() {
        if (null != user) {
            nameView.setText(user.name);
            // The avatar loads only for a non-empty path, which is resolved against the base URL;
            // otherwise the previous image stays in place.
            if (!TextUtils.isEmpty(user.avatar))
                ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(user.avatar), avatarView);

            if (!TextUtils.isEmpty(user.head)) {
                headView.setVisibility(View.VISIBLE);
                headView.setText(user.head);
            } else {
                headView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(user.achievement)) {
                achievementView.setVisibility(View.VISIBLE);
                achievementView.setText(user.achievement);
            } else {
                achievementView.setVisibility(View.GONE);
            }
            // Hits are formatted once and reused both in the stats text and as a highlight
            // keyword.
            String userHits = TextFormatUtils.formatCount(user.user_hits);
            statsView.setText(String.format(activity.getResources().getString(R.string.user_space_dec), user.video_num + "", userHits));
            statsView.setVisibility(View.VISIBLE);
            // Keywords to color inside the stats line: the video count is always included, even
            // when it is 0.
            List<String> keywords = new ArrayList<String>();
            keywords.add(user.video_num + "");
            if (!TextUtils.isEmpty(userHits)) {
                // The formatted hits may end with the 万 unit; only the number before it is
                // highlighted, so 12.3万 becomes the keyword 12.3.
                userHits = userHits.endsWith("万") ? userHits.substring(0, userHits.length() - 1) : userHits;
                keywords.add(userHits);
            }
            TextFormatUtils.highlightKeyword(statsView, keywords, R.color.c_ff9800, "", 0);
        }
        // Registered even when user is null and replaced on every call; rapid taps on the name
        // show the app version name in a long toast.
        nameView.setOnClickListener(new MultiClickListener(4, new MultiClickListener.RapidClickCallback() {
            @Override
            public void onRapidClick() {
                ToastUtil.getInstance().showLongToast("当前版本：" + AppConfig.versionName);
            }
        }));
    }

}
