package com.td.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.td.common.R;
import com.td.common.utils.event.EventBusHelper;
import com.td.common.view.HeadBar;

public class CommonBaseFragment extends Fragment {

    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private HeadBar headBar;
    protected CommonBaseActivity activity;
    private Toast toast;

    /**
     * Places the content from createContentView below an optional HeadBar, which is hidden by
     * default.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_fragment_base, container, false);
        LinearLayout rootLayout = view.findViewById(R.id.baseFragmentRootLayout);
        headBar = view.findViewById(R.id.baseFragmentHeadBar);
        View vLine = view.findViewById(R.id.baseFragmentVLine);
        if (isHeadBarVisible()) {
            headBar.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        } else {
            headBar.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }
        View contentView = createContentView(inflater);
        if (contentView != null) {
            // Fills the root layout. With null content, only the bar and
            // divider remain.
            rootLayout.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Registers each time the view is created, but unregisters only once, in onDestroy.
        if (needsEventRegistration()) {
            EventBusHelper.register(this);
        }
        return view;
    }

    /**
     * 创建内容视图
     *
     * @param inflater
     * @return
     */
    protected View createContentView(LayoutInflater inflater) {
        return null;
    }

    /**
     * 是否显示HeadBar
     *
     * @return
     */
    protected boolean isHeadBarVisible() {
        return false;
    }

    /**
     * 是否需要注册事件
     *
     * @return
     */
    protected boolean needsEventRegistration() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a CommonBaseActivity.
        activity = (CommonBaseActivity) context;
    }

    protected boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text);
    }

    protected boolean isNotEmptyText(String text) {
        return !TextUtils.isEmpty(text);
    }

    protected void jumpToActivity(Class clz) {
        if (clz != null) {
            Intent intent = new Intent(getContext(), clz);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (toast != null) {
            toast.cancel();
        }
        if (mainHandler != null) {
            // Drops pending main-thread work so it cannot run after the fragment is destroyed.
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (needsEventRegistration()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();
    }

}
