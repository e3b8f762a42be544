/*
 * Home screen with a tab strip over a ViewPager whose pages come from a TabModel list. When the
 * view is created it shows tabs from a file cache and always requests fresh tabs as well. The
 * response overwrites the cache and is shown only if the cache was empty or could not be parsed;
 * in that case two requests go out, and the showing one falls back to a single default tab with id
 * 1 on error. The selected page index is kept so refreshCurrentTab can refresh that page's
 * fragment.
 */
package com.td.life.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.td.common.utils.ScreenUtils;
import com.td.common.utils.SerializableFileCache;
import com.td.datasdk.service.ApiConfig;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.model.TabModel;
import com.td.life.R;
import com.td.life.adapter.HomeViewPagerAdapter;
import com.td.life.app.GlobalApplication;
import com.td.life.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    /**
     * loadData does nothing except set this flag on its first call.
     */
    private boolean loaded = false;
    /**
     * Index of the last selected page, set by the page listener; it starts at 0.
     */
    private int currentPage;
    private HomeViewPagerAdapter adapter;
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Cached tabs appear at once, and the request below only refreshes the cache, so newer
        // tabs are shown on a later view creation.
        loadTabs();
        requestTabs(false);
    }

    private void loadTabs() {
        try {
            // The cache key is the ApiConfig class plus "getHomeTabs", which matches the key that
            // putCache writes in requestTabs.
            String cache = SerializableFileCache.getCache(ApiConfig.class,"getHomeTabs");
            // A parse failure is logged and the tabs are then shown from the network.
            if (!TextUtils.isEmpty(cache)) {
                ArrayList<TabModel> models = new Gson().fromJson(cache, new TypeToken<ArrayList<TabModel>>() {
                }.getType());
                showTabs(models);
            } else {
                // Nothing cached, so the tabs come straight from the network result.
                requestTabs(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Home", "addTabData: ", e);
            requestTabs(true);
        }
    }

    @Override
    protected void loadData() {
        if (loaded) return;

        loaded = true;

    }

    private void requestTabs(final boolean showOnResult) {
        // The fragment itself is passed as the first argument, which BaseFragment lets act as a
        // DisposableManager.
        RxRequest.getInstance().requestModel(this, RxRequest.getService().getHomeTabs(), new SimpleCallback<ArrayList<TabModel>>() {
            @Override
            public void onSuccess(ArrayList<TabModel> tabModels, ResultCallback.PageInfo pageInfo) {
                // Every success overwrites the cached JSON, including results that are not shown
                // now.
                SerializableFileCache.putCache(ApiConfig.class, "getHomeTabs", -1, "", new Gson().toJson(tabModels));
                if (showOnResult) showTabs(tabModels);
            }
            @Override
            public void onFailure(String msg, int code) {
                // Failures go down the same path as errors.
                onError(msg, code);
            }
            @Override
            public void onError(String msg, int code) {
                // Only the path with no usable cache falls back to the default tab, so tabs
                // already shown from cache stay in place.
                if (showOnResult) {
                    ArrayList<TabModel> models = new ArrayList<TabModel>(1);
                    TabModel model = new TabModel();
                    model.name = "推荐";
                    model.id = 1;
                    models.add(model);
                    showTabs(models);
                }
            }
        });
    }

    private void showTabs(ArrayList<TabModel> models) {
        // A null list from the cache or the network leaves the pager empty.
        if (models == null) return;
        adapter = new HomeViewPagerAdapter(getChildFragmentManager(), models);
        viewpager.setAdapter(adapter);
        // The limit equals the tab count, so with 5 tabs every page fragment stays alive while
        // swiping.
        viewpager.setOffscreenPageLimit(models.size());
        // Each showTabs call adds one more listener, and every listener only records the selected
        // index.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabs.setViewPager(viewpager);
        styleTabs();
    }

    private void styleTabs(){

        DisplayMetrics dm = getResources().getDisplayMetrics();

        tabs.setShouldExpand(true);   // 等分
        tabs.setDividerColor(getResources().getColor(R.color.transparent));
        tabs.setUnderlineHeight(0);
        tabs.setIndicatorHeight(0);
        // Sizes are given in dp and turned into pixels; 15 dp at density 2.0 gives 30 px.
        tabs.setIndicatorLinePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm));
        tabs.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, dm));
        tabs.setSelectedTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, dm));
        tabs.setTextIsBold(false);
        // app color
        tabs.setIndicatorColor(getResources().getColor(R.color.c_ff9800));
        tabs.setSelectedTextColor(getResources().getColor(R.color.c_f94545));
        tabs.setTextColorResource(R.color.c_222222);
        tabs.setTabBackground(0);
        // The scroll offset is 40% of screen width, so a 1080 px wide screen gives 432 px.
        tabs.setScrollOffset((int) (ScreenUtils.getScreenWidth(GlobalApplication.getAppContext()) * 0.4f));


    }

    public void refreshCurrentTab(){
        if(adapter != null){
            // adapter stays null until showTabs has run, so before that this call does nothing.
            adapter.getFragment(currentPage).refresh();
        }
    }
}
