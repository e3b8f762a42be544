/*
 * Shows one tab's video list in a vertical RecyclerView, paging through the server by page number
 * plus the endid of the last item received. A load asked for through loadData before initViews has
 * bound the views is kept in pendingLoad and run later by onReady. requestData first shows the
 * cached first page and then asks the network. fetchPage is the one network path, used by the
 * first load, scrolling to the bottom, the pull listener and refresh, and the loading flag keeps
 * the last three from starting a second request while one is running.
 */
package com.td.life.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.smartpull.SmartPullableLayout;
import com.td.common.utils.NetWorkHelper;
import com.td.common.utils.SerializableFileCache;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.model.VideoModel;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.life.R;
import com.td.life.adapter.HomeListAdapter;
import com.td.life.app.GlobalApplication;
import com.td.life.views.recyclerview.OnRcvScrollListener;
import com.td.datasdk.service.ApiConfig;

import java.util.ArrayList;

public class HomeListFragment extends BaseFragment {

    /**
     * Tab this list belongs to, read from the arguments in onCreate; requestData does nothing
     * while it is null or empty.
     */
    private String tabId = null;
    /**
     * endid of the last item of the latest non-empty page, sent with the next request; reset to
     * null together with page whenever paging restarts from page 1.
     */
    private String endId = null;
    /**
     * True from the start of fetchPage until its callback returns; the scroll, pull and refresh
     * paths check it so requests never overlap from those paths.
     */
    private boolean loading = false;
    /**
     * Set false once a page comes back null or empty, which stops onBottom from fetching more
     * until a later non-empty result sets it true again.
     */
    private boolean hasMore = true;
    /**
     * Set by onReady once bindViews has created the adapter and found the views that requestData
     * and fetchPage use.
     */
    private boolean ready = false;
    private boolean pendingLoad = false;
    /**
     * Next page number to request; starts at 1 and goes up by one after each non-empty result
     * only.
     */
    private int page = 1;
    private HomeListAdapter adapter;
    private SmartPullableLayout pullLayout;
    private RecyclerView recyclerView;


    /**
     * Stores tabId in the argument bundle under the same key onCreate reads back, so the tab is
     * restored when Android recreates the fragment.
     */
    public static HomeListFragment newInstance(String tabId) {

        HomeListFragment fragment = new HomeListFragment();
        Bundle args = new Bundle();
        args.putString("", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabId = getArguments().getString("");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dance_home;
    }

    @Override
    protected void initViews(View view) {
        // bindViews must run first, because onReady may start a load that touches the adapter and
        // pullLayout.
        bindViews(view);
        onReady();
    }

    private void onReady() {
        ready = true;
        if (pendingLoad) {
            pendingLoad = false;
            loadData();
        }
    }

    public void prepareLoad() {

    }

    /**
     * A call while pendingLoad is already set returns at once, and a call before the views are
     * ready only records the request for onReady to replay. pendingLoad is cleared again only by
     * onReady or by requestData when offline, so until then later calls stop at the first check.
     */
    @Override
    protected void loadData() {
        prepareLoad();
        if (pendingLoad)
            return;
        pendingLoad = true;

        if (!ready)
            return;

        requestData();
    }

    private void bindViews(View root) {
        pullLayout = root.findViewById(R.id.pull_layout);

        recyclerView = root.findViewById(R.id.recycler_view);
        // setListeners needs both views found above, since it registers listeners on them.
        setListeners();

        adapter = new HomeListAdapter(getHostActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, replacing every row through setData does not play change
        // animations.
        recyclerView.setItemAnimator(null);
    }

    private void setListeners() {
        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // Fetches the next page only when the network is up, no request is running and the
                // last page was not empty; without a network a toast is posted 500 ms later
                // instead.
                if (NetWorkHelper.isNetworkAvailable(getActivity().getApplicationContext())) {
                    if (!loading && hasMore) {
                        fetchPage();
                    }
                } else {
                    new Handler().postDelayed(new NetworkErrorToast(), 500L);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The a() override restarts paging from page 1 with no endid, the same reset refresh
        // performs, and is skipped while a request is running.
        pullLayout.setOnPullListener(new SmartPullableLayout.c() {
            @Override
            public void a() {
                if (!loading) {
                    page = 1;
                    endId = null;
                    fetchPage();
                }
            }

            @Override
            public void b() {

            }
        });

        // Further pages are loaded only through the onBottom scroll listener above.
        pullLayout.setPullUpEnabled(false);
    }

    /**
     * Scrolls to the top and reloads page 1, unless a request is already running, in which case
     * only the scroll happens.
     */
    public void refresh() {
        scrollToTop();
        if (!loading) {
            page = 1;
            endId = null;
            fetchPage();
        }
    }

    public void scrollToTop() {
        try {
            if (recyclerView != null) {
                // The scroll is posted 200 ms later on the view rather than done at once.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestData() {
        // Not attached means there is no context for the request and its callbacks, so nothing is
        // loaded.
        if (!isAdded()) return;

        if (TextUtils.isEmpty(tabId))
            return;

        // The cached page is shown first, so the list has content while the request runs or when
        // there is no network.
        loadCache();

        if (NetWorkHelper.isNetworkAvailable(GlobalApplication.getAppContext())) {
            fetchPage();
        } else {
            // Clearing pendingLoad here lets the next loadData call try again.
            pendingLoad = false;
            new Handler().postDelayed(new NetworkErrorToast(), 500L);
        }
    }

    private void loadCache() {
        try {
            // Uses the same four key parts fetchPage writes with; only page 1 is ever written, so
            // if page has already advanced no entry written by this class matches. A parse failure
            // is caught and printed, leaving the adapter as it was.
            String result = SerializableFileCache.getCache(ApiConfig.class, "getHomeList", page, tabId);
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                ArrayList<VideoModel> list = gson.fromJson(
                        result, new com.google.gson.reflect.TypeToken<ArrayList<VideoModel>>() {
                        }.getType());
                adapter.setData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchPage() {
        loading = true;
        HashMapFilterNull<String, Object> params = new HashMapFilterNull<>();
        params.put("tab", tabId);
        params.put("endid", endId);
        params.put("page", page);
        RxRequest.getInstance().requestModel(this, RxRequest.getService().getHomeList(params), new SimpleCallback<ArrayList<VideoModel>>() {
            @Override
            public void onSuccess(ArrayList<VideoModel> result, ResultCallback.PageInfo pageInfo) {
                pullLayout.b();
                // Example: page 1 returns 10 items, so endId takes the tenth item's endid, the
                // list is cached and replaced, and page becomes 2; the next bottom scroll sends
                // page 2 with that endid. A null or empty result leaves page and endId unchanged.
                if (result != null && !result.isEmpty()) {
                    endId = result.get(result.size() - 1).endid;
                    if (page == 1) {
                        SerializableFileCache.putCache(ApiConfig.class, "getHomeList", page, tabId, new Gson().toJson(result));
                        adapter.setData(result);
                    } else {
                        adapter.addData(result);
                    }
                    page++;
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                adapter.setLoadMoreEnabled(hasMore);
                loading = false;
            }

            @Override
            public void onFailure(String msg, int code) {
                // Clears loading so a later scroll or pull can try again; page and endId are
                // unchanged, so the retry asks for the same page.
                ToastUtil.getInstance().showMessage(msg);
                loading = false;
                if (page == 1) {
                    pullLayout.b();
                }
            }
        });
    }

    /**
     * Static, so it holds no reference to the fragment; onBottom and requestData both post it 500
     * ms later.
     */
    private static class NetworkErrorToast implements Runnable {
        @Override
        public void run() {
            ToastUtil.getInstance().showMessage("网络连接失败!请检查网络是否打开");
        }
    }

}
