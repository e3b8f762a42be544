/*
 * Loads recommended videos page by page into a RecyclerView through the RecyclerLoadMoreHelper
 * base, either a video's related list or a user's uploads. loadSource records the request kind and
 * its parameter, resets page to 1, picks the adapter's layout mode and starts the first request,
 * and onLoadMore reuses the stored kind and parameter for later pages. onLoadMore sets the
 * inherited loading flag, sends the request and hands results to onDataLoaded, while a failure
 * only clears loading through resetLoading. Subclasses supply the header row by overriding
 * createHeaderView.
 */
package com.td.life.player.info;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.VideoModel;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.life.adapter.LoadMoreAdapter;
import com.td.life.adapter.VideoRecommendAdapter;
import com.td.life.app.BaseActivity;
import com.td.life.views.recyclerview.RecyclerLoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 获取相关推荐的Base基类
 */

public class VideoRecommendBase extends RecyclerLoadMoreHelper<VideoModel> {
    private static final String TAG = "VideoRecommendBase";
    protected VideoRecommendAdapter recommendAdapter;
    protected String actionType;
    protected String actionParam;

    public VideoRecommendBase(Activity activity, RecyclerView recyclerView, LoadMoreAdapter<VideoModel> adapter) {
        super(activity, recyclerView, adapter);
        // The adapter must be a VideoRecommendAdapter, or this cast throws ClassCastException.
        recommendAdapter = (VideoRecommendAdapter) adapter;
    }

    @Override
    protected void onLoadMore() {
        // Until loadSource supplies both values, load-more requests return without touching
        // loading or page.
        if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(actionParam))
            return;
        loading = true;
        final HashMapFilterNull<String, Object> paramsMap = new HashMapFilterNull<>();
        paramsMap.put("ac", actionType);
        // Page is inherited state; loadSource sets it to 1 before the first request.
        paramsMap.put("page", Integer.toString(page));
        // related_video sends the parameter as vid, space_video as gcw_uid; any other kind sends
        // only ac and page.
        if (TextUtils.equals("related_video", actionType)) {
            paramsMap.put("vid", actionParam);
        } else if (TextUtils.equals("space_video", actionType)) {
            paramsMap.put("gcw_uid", actionParam);
        }
        // The activity must be a BaseActivity for this request call.
        RxRequest.getInstance().requestModel((BaseActivity) activity,
                RxRequest.getService().getVideoList(paramsMap),
                new SimpleCallback<ArrayList<VideoModel>>() {
                    @Override
                    public void onSuccess(ArrayList<VideoModel> data, ResultCallback.PageInfo pageInfo) {
                        onDataLoaded(data);
                    }

                    @Override
                    public void onFailure(String errorMessage, int errorCode) {
                        resetLoading();
                    }
                });
    }

    @Override
    protected void onScrollIdle() {
    }

    @Override
    protected View createHeaderView(RecyclerView recyclerView) {
        return null;
    }

    public void loadSource(String actionType, String actionParam) {
        // The recycler view is checked before any state changes, so a failing call keeps the
        // previous source and page.
        if (null == recyclerView)
            throw new NullPointerException("RecyclerView is null,please call setRecyclerView method first!");
        this.actionType = actionType;
        this.actionParam = actionParam;
        this.page = 1;
        // Layout mode 0 serves related videos and 1 a user's space; any other kind keeps the
        // current mode.
        if (TextUtils.equals("related_video", this.actionType)) {
            recommendAdapter.setLayoutMode(0);
        } else if (TextUtils.equals("space_video", this.actionType)) {
            recommendAdapter.setLayoutMode(1);
        }
        onLoadMore();
    }

    /**
     * Returns null only when recommendAdapter is null.
     */
    public List<VideoModel> getVideos() {
        if (null != recommendAdapter) return recommendAdapter.getData();
        return null;
    }
}
