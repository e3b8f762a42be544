/*
 * Sets up a vertical RecyclerView with an optional header and asks subclasses for the next page
 * whenever the list is scrolled to its end. The loading flag lets only one request run at a time;
 * a subclass must end each request with onDataLoaded or resetLoading, or no further pages are
 * asked for. onDataLoaded replaces the data on page 1, appends it later, and stops paging at the
 * first empty result.
 */
package com.td.life.views.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.td.common.utils.NetWorkHelper;
import com.td.common.utils.ToastUtil;
import com.td.life.R;
import com.td.life.adapter.LoadMoreAdapter;

import java.util.ArrayList;

/**
 * Description：分页加载数据、Header视图
 */
public abstract class RecyclerLoadMoreHelper<T> {

    protected Context context;
    protected Activity activity;
    protected RecyclerView recyclerView;
    protected LoadMoreAdapter adapter;
    protected View headerView;
    protected int page = 1;
    protected boolean hasMore = true;
    protected boolean loading = false;

    public RecyclerLoadMoreHelper(Activity activity, RecyclerView recyclerView, LoadMoreAdapter<T> adapter) {

        this.activity = activity;
        // The application context serves the network check and the toast, so neither holds on to
        // the activity.
        this.context = activity.getApplicationContext();
        this.recyclerView = recyclerView;
        this.adapter = adapter;

        initRecyclerView();
        addScrollListener();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        // No item animator, so added or replaced items appear without animation.
        recyclerView.setItemAnimator(null);

        // The header is fetched and attached before setAdapter, so the adapter has it when the
        // list first lays out.
        headerView = createHeaderView(recyclerView);

        if (headerView != null)
        adapter.setHeaderView(headerView);

        recyclerView.setAdapter(adapter);

    }

    /**
     * 添加滚动监听器
     */
    private void addScrollListener() {

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {

            @Override
            public void onBottom() {
                super.onBottom();

                // With no network, the user sees a toast and no request starts, so loading stays
                // false and the next stop at the bottom tries again.
                if (NetWorkHelper.isNetworkAvailable(context)) {
                    // The check and the set happen together on the main thread, which blocks a
                    // second request while one is still running.
                    if (!loading && hasMore) {
                        loading = true;
                        onLoadMore();
                    }
                } else {
                    ToastUtil.getInstance().showMessage(context.getString(R.string.CommonException));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The super call runs the bottom check first, so onLoadMore can start before
                // onScrollIdle is called for the same stop.
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle();
                }
            }
        });
    }

    /**
     * 获取头部视图，没有头部时返回null
     */
    protected abstract View createHeaderView(RecyclerView recyclerView);

    /**
     * 加载更多数据
     */
    protected abstract void onLoadMore();

    protected abstract void onScrollIdle();

    /**
     * Must be called for every onLoadMore outcome that has data or is final; it clears loading.
     */
    protected void onDataLoaded(ArrayList<T> datas) {

        loading = false;

        // A null or empty result ends paging, and the adapter's load-more footer is turned off;
        // page is not advanced.
        if (datas == null || datas.isEmpty()) {

            hasMore = false;
            adapter.setLoadMoreEnabled(hasMore);
        } else {

            hasMore = true;
            // Example: the first result (page 1) replaces the list and page becomes 2; the next
            // result is appended and page becomes 3.
            if (page == 1) {

                adapter.setData(datas);
            } else {

                adapter.addData(datas);
            }
            page++;
        }
    }

    /**
     * For failed requests: frees the next bottom stop to try the same page again, since page and
     * hasMore are left as they were.
     */
    protected void resetLoading() {
        loading = false;
    }
}
