/*
 * Names the layout fragment_red_packet and binds its views, but initViews and loadData do nothing,
 * so the screen shows the layout just as inflated.
 */
package com.td.life.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.td.common.view.DrawableCenterTextView;
import com.td.life.R;

public class RedPacketFragment extends BaseFragment
{
    /**
     * The bound fields stay package-visible for ButterKnife, and each id must exist in the layout
     * or binding fails.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDes)
    TextView tvDes;
    @BindView(R.id.tvLogin)
    DrawableCenterTextView tvLogin;
    @BindView(R.id.tvDes1)
    TextView tvDes1;
    @BindView(R.id.llNoLogin)
    LinearLayout llNoLogin;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.llWebView)
    LinearLayout llWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_packet;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void loadData() {
    }
}
