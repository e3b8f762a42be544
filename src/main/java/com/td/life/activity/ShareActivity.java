/*
 * Share sheet screen. onCreate reads the share data from intent extras, starts loading the
 * thumbnail, and then lets the query parameters of a deep link whose scheme matches the app's
 * scheme replace those values. After that it wires up the views and hands everything to a
 * ShareHelper, which renders the share targets and closes this screen after a share click. Cancel
 * and Back return to the main screen only when the screen was opened from an external VIEW link
 * with type "0". finish slides the sheet down when a playing URL is present.
 */
package com.td.life.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.td.basic.a.ShareHelper;
import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.TextFormatUtils;
import com.td.common.image.ImageLoader;
import com.td.common.utils.PrefsStore;
import com.td.life.R;

public class ShareActivity extends AppCompatActivity {

    /**
     * Keys shared by the intent extras and the deep-link query parameters.
     */
    public static final String ACTIVITY_TITLE = "activity_title";
    public static final String SHARE_URL = "shareurl";
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_CONTENT = "sharecontent";
    public static final String TARGET_URL = "targetUrl";
    public static final String LITE = "lite";
    public static final String VID = "vid";
    public static final String TITLE = "title";
    public static final String YOUZAN = "youzan";
    public static final String TYPE = "type";
    public static final String DESC = "desc";
    public static final String ICON = "icon";
    public static final String LINK = "link";
    public static final String UTM_TYPE = "utm_type";
    public static final String PAGE = "page";
    public static final String META_NAME = "meta_name";
    public static final String PLAYING_URL = "playingUrl";
    private Context context;
    private String content;//分享内容
    private String vid;

    private String targetUrl;
    private String title;
    private String shareIconUrl;
    private String activityTitle;
    /**
     * Stays "0" unless a matching deep link sets it; a link without a type query parameter leaves
     * it null.
     */
    private String type = "0";

    private Bitmap shareIcon = null;
    private View shareToFriendView;
    private TextView cancelView;
    private int shareType = 0;
    private boolean fromViewIntent = false; //是否由外部链接打开
    private String utmType;
    private String lite;
    private String playingUrl;
    private String metaName;
    private String page;

    /**
     * Points to the live instance from onCreate until onDestroy clears it.
     */
    public static ShareActivity mShareActivity;
    public ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mShareActivity = this;
        this.context = getApplicationContext();
        // The order matters: initData works on the extras, parseSchemeData may then overwrite
        // them, and initView fills the title default and the view that setupShareHelper passes on.
        readIntentExtras();

        initData();
        parseSchemeData();
        initView();
        setupShareHelper();
    }

    private void readIntentExtras() {
        targetUrl = getIntent().getStringExtra(TARGET_URL);
        shareIconUrl = getIntent().getStringExtra(SHARE_URL);
        content = getIntent().getStringExtra(SHARE_CONTENT);
        vid = getIntent().getStringExtra(VID);
        title = getIntent().getStringExtra(TITLE);
        activityTitle = getIntent().getStringExtra(ACTIVITY_TITLE);
        shareType = getIntent().getIntExtra(SHARE_TYPE, 0);
        utmType = getIntent().getStringExtra(UTM_TYPE);
        lite = getIntent().getStringExtra(LITE);
        playingUrl = getIntent().getStringExtra(PLAYING_URL);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        //分享图标
        if (!TextUtils.isEmpty(shareIconUrl)) {
            shareIconUrl = TextFormatUtils.toSmallImageUrl(shareIconUrl);
            // Loads a 100 x 100 bitmap asynchronously. If it arrives before setupShareHelper runs,
            // shareIcon holds it and setupShareHelper passes it on. If it arrives after, the
            // callback pushes it into the helper directly.
            ImageLoader.getInstance().load(context, TextFormatUtils.withBaseUrl(shareIconUrl), 100, 100, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    shareIcon = bitmap;
                    if (shareHelper != null) {
                        shareHelper.setThumbnail(shareIcon, shareIconUrl);
                    }
                }
            });
        } else {
            // With no icon extra, no bitmap is loaded; only the default share image URL from prefs
            // is passed on.
            shareIconUrl = TextFormatUtils.withBaseUrl(PrefsStore.getShareImageUrl(context));//分享缩略图
        }
    }

    private void parseSchemeData() {

        //解析跳转过来的scheme数据
        String scheme = getIntent().getScheme();
        String protocol = getResources().getString(R.string.scheme);
        // Each query parameter below replaces the extra it shadows, and getQueryParameter returns
        // null when a parameter is absent, so a matching link without, for example, a title clears
        // the title from the extras.
        if (!TextUtils.isEmpty(scheme) && scheme.equals(protocol)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                title = uri.getQueryParameter(TITLE);
                type = uri.getQueryParameter(TYPE);
                shareIconUrl = uri.getQueryParameter(ICON);
                content = uri.getQueryParameter(DESC);
                targetUrl = uri.getQueryParameter(LINK);
                playingUrl = uri.getQueryParameter(PLAYING_URL);
                metaName = uri.getQueryParameter(META_NAME);
                String pageStr = "";

                String page = uri.getQueryParameter(PAGE);
                if (!TextUtils.isEmpty(page)) {
                    try {
                        // The page parameter is Base64-decoded into a string with the platform
                        // default charset. An absent page or a decode failure leaves it as "".
                        pageStr = new String(Base64.decode(page.getBytes("UTF-8"), Base64.DEFAULT));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.page = pageStr;
                // Counts as an external open only when the link carries a target URL and the
                // intent action is VIEW.
                if (!TextUtils.isEmpty(targetUrl) && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                    fromViewIntent = true;
                }
            }
        }
    }

    public void initView() {
        shareToFriendView = findViewById(R.id.shareToFriend);
        cancelView = findViewById(R.id.tvcancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Both conditions must hold. A link opened with type "1", for example, just closes
                // the sheet without opening the main screen.
                if (fromViewIntent & (!TextUtils.isEmpty(type) && type.equals("0"))) {
                    ActivityNavigator.startMainActivity(ShareActivity.this, fromViewIntent);
                }

                finish();
            }
        });

        TextView tv_tip_title = findViewById(R.id.tipTitle);//设置提示文字tips
        if (!TextUtils.isEmpty(activityTitle)) {
            tv_tip_title.setText(activityTitle);
        }

        // Falls back to the app name here, before setupShareHelper reads title.
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.app_name);
        }
    }

    private void setupShareHelper() {

        shareHelper = new ShareHelper(this, shareToFriendView, shareType, utmType);
        shareHelper.setLite(lite);
        shareHelper.setAppIdAndPage(metaName, page);
        shareHelper.setShareContentFull(content, targetUrl, title, vid, playingUrl);
        shareHelper.setThumbnail(shareIcon, shareIconUrl);
        shareHelper.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseActivity clears the static reference so it does not keep pointing at the
        // destroyed screen.
        releaseActivity();
    }

    @Override
    public void onBackPressed() {
        if (fromViewIntent & (!TextUtils.isEmpty(type) && type.equals("0"))) {
            ActivityNavigator.startMainActivity(this, fromViewIntent);
        }
        finish();
    }

    private void releaseActivity() {
        if (mShareActivity != null) {
            mShareActivity = null;
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish, the exit animation slides the sheet down when a playing URL is set.
        // The entering screen gets no animation (0).
        if (!TextUtils.isEmpty(playingUrl)) {
            overridePendingTransition(0, R.anim.slide_out_down);
        }
    }
}
