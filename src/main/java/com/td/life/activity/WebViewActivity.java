/*
 * Shows a web page in a WebView and bridges it to native login, sharing, file picking, fullscreen
 * video and app updates. The address comes from intent extras, or for a scheme launch from the url
 * query parameter, kept only on the app's own hosts, and CommonParams appends shared parameters
 * before loading. A weak-reference Handler shows a loading dialog when the first page starts and
 * dismisses it on every finish or error. The WebViewClient sends app-scheme links to the login,
 * share, location and share-open handlers and other schemes to the system; file chooser results
 * come back through onActivityResult under request codes 1 and 2.
 */
package com.td.life.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.td.basic.dialog.AppInstallDialog;
import com.td.basic.dialog.LoadingDialog;
import com.td.basic.rpc.exception.NoSignalException;
import com.td.basic.a.ShareHelper;
import com.td.basic.a.WeChatShare;
import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.ApkDownloadTask;
import com.td.basic.utils.AppUtils;
import com.td.basic.utils.DateUtils;
import com.td.basic.utils.StatUtils;
import com.td.basic.utils.TextFormatUtils;
import com.td.basic.utils.WxLoginUtil;
import com.td.common.image.ImageLoader;
import com.td.basic.utils.Logger2;
import com.td.common.utils.AccountManager;
import com.td.common.utils.NetWorkHelper;
import com.td.common.utils.PrefsStore;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.api.ApiUrls;
import com.td.datasdk.callback.CommonParams;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.datasdk.model.ReleaseInfo;
import com.td.life.R;
import com.td.life.app.AppConfig;
import com.td.life.app.BaseActivity;
import com.td.life.app.GlobalApplication;
import com.td.life.click.DebounceClickListener;
import com.td.life.hits.VideoHitReporter;
import com.td.life.models.ShareParam;
import com.td.life.models.ShareType;
import com.td.life.update.AsyncTaskUtils;
import com.td.life.xmpush.UMPushIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Back navigation from the toolbar, hardware key and back press walks the WebView history first.
 * With no history left, a launch from the splash screen opens the main activity before finishing.
 */
public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    /**
     * url starts as the launch address, but onPageStarted overwrites it with each page being
     * loaded, so after the first load it holds the live page. shareFlag starts at "0", but
     * readIntentExtras replaces it with the extra, which may be null.
     */
    private String url, title, picUrl, shareFlag = "0", uid = "";

    private String shareContent;
    /**
     * A non-empty shareUrl decides in initViews whether the two share buttons or the plain title
     * are shown, and shareContent uses it as the share target.
     */
    private String shareUrl;

    /**
     * Set by the openFileChooser variants and answered under request code 1, then cleared so each
     * picker result is delivered once.
     */
    private ValueCallback<Uri> filePathCallback = null;
    /**
     * Set by onShowFileChooser and answered under request code 2. A request still pending when a
     * new one arrives is answered with null first.
     */
    private ValueCallback<Uri[]> filePathCallbackLollipop = null;

    /**
     * Created in onCreate before configWebView, because loading the first page triggers
     * onPageStarted, which posts to this handler.
     */
    private Handler handler = null;

    private WebView webView;
    private View backButton, closeButton, forwardButton, refreshButton;

    private LinearLayout noLoginLayout;
    private LinearLayout webViewLayout;
    private TextView loginButton;
    private TextView titleText;
    private ImageView backImage;
    private TextView loginHintText;

    /**
     * When true, the page loads only for a logged-in user; otherwise the login panel is shown and
     * the load waits for reloadAfterLogin.
     */
    private boolean needLogin;

    /**
     * Non-null exactly while the fullscreen custom view is attached. onShowCustomView and
     * onKeyDown use it to tell whether fullscreen is active.
     */
    private View customView;
    private FrameLayout wechatShareLayout;
    private FrameLayout friendsShareLayout;
    private TextView webTitleText;

    private View friendsRedDot;
    private View wechatRedDot;

    private VideoView videoView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Hides the red dot of whichever share target shareType names when the share-success broadcast
     * arrives.
     */
    private BroadcastReceiver shareReceiver;
    /**
     * Black container added to the window's decor view while a custom view is fullscreen;
     * onHideCustomView removes it and sets it to null.
     */
    private WebViewActivity.FullscreenContainer fullscreenHolder;

    private ProgressBar progressBar;
    private String errorMessage;
    /**
     * Ensures the loading dialog is requested only once, for the first page start, not for every
     * later navigation.
     */
    private boolean firstPageLoad = true;
    private String receivedTitle;
    /**
     * Becomes true on the first link the WebViewClient intercepts, after which the close icon
     * stays visible.
     */
    private boolean urlOverridden = false;
    private View backIcon;
    private ImageView closeIcon;
    private String videoId;
    /**
     * Records the last share target chosen, so the share-success receiver hides the matching red
     * dot.
     */
    private ShareType shareType = ShareType.TYPE_WECHAT;
    /**
     * Holds the camera output as a "file:"-prefixed path, so Uri.parse in onActivityResult yields
     * a file URI when the camera returns no data intent.
     */
    private String cameraImagePath = null;
    private LoadingDialog loadingDialog;
    private boolean fromSplash;
    private View bottomBar;
    /**
     * Kept so a second install click can cancel the download already running before starting
     * another.
     */
    private ApkDownloadTask downloadTask = null;
    private String shareIconUrl = null;
    /**
     * Filled from the WebView title on each finished page and used to build the share title.
     */
    private String pageTitle;
    /**
     * Shared by the fullscreen container and the custom view inside it, so both fill the whole
     * window.
     */
    private static final FrameLayout.LayoutParams FULL_SCREEN_LAYOUT_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.FILL_PARENT,
            FrameLayout.LayoutParams.FILL_PARENT);
    /**
     * The address actually loaded: the page address with CommonParams applied.
     */
    private String targetUrl;
    /**
     * The address as first received, without common parameters. After login, targetUrl is rebuilt
     * from it so the shared parameters are recomputed.
     */
    private String originalUrl;
    private String sharePicUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setSwipeEnable(isSwipeBackEnabled());
        // The WebChromeClient reports progress from 0 to 100, so the bar's maximum matches that
        // scale.
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setMax(100);
        // readIntentExtras must run before initViews, because initViews reads needLogin and
        // shareUrl. initHandler must run before configWebView, because configWebView starts the
        // first load.
        readIntentExtras();
        initViews();
        initHandler();
        configWebView();
        bindBottomButtons();
        registerShareReceiver();
        reportVideoHit();
        handleNotificationIntent();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // originalUrl is copied here, before resolveUrlFromIntent may replace url, so on a scheme
        // launch originalUrl keeps this extra's value.
        this.url = intent.getStringExtra("EXTRA_WEBVIEW_URL");
        originalUrl = this.url;
        this.needLogin = intent.getBooleanExtra("EXTRA_WEBVIEW_NEEDLOGIN", false);
        this.title = intent.getStringExtra("EXTRA_WEBVIEW_TITLE");
        this.picUrl = intent.getStringExtra("EXTRA_WEBVIEW_PIC");
        this.shareFlag = intent.getStringExtra("EXTRA_WEBVIEW_ISSHARE");
        this.uid = intent.getStringExtra("EXTRA_WEBVIEW_UID");

        this.shareContent = intent.getStringExtra("EXTRA_WEBVIEW_SHARE_CONTENT");
        this.shareUrl = intent.getStringExtra("EXTRA_WEBVIEW_SHARE_URL");
        this.sharePicUrl = intent.getStringExtra("EXTRA_WEBVIEW_SHARE_PIC");
        this.videoId = intent.getStringExtra("EXTRA_WEBVIEW_VID");
        // fromSplash decides whether leaving this page opens the main activity first.
        this.fromSplash = intent.getBooleanExtra("KEY_PARAM_IS_FROM_SPLASH", false);
        resolveUrlFromIntent();
        // Common parameters are appended to the resolved address. A rejected scheme link has
        // already been emptied, so this receives an empty string.
        targetUrl = CommonParams.appendCommonParams(url);
        Logger2.debug("mTargetUrl ----- " + targetUrl);

    }

    /**
     * Runs only when the notification extra is true. It marks the push as clicked, tells the
     * registered push listener, and reports the click. Both request callbacks are empty, so a
     * failed report has no visible effect.
     */
    private void handleNotificationIntent() {
        String type = getIntent().getStringExtra("EXTRA_WEBVIEW_TYPE");
        boolean fromNotification = getIntent().getBooleanExtra("notification", false);
        String jobId = getIntent().getStringExtra("job_id");
        String pushId = getIntent().getStringExtra("id");
        if (fromNotification) {
            UMPushIntentService.pushClicked = true;
            if (GlobalApplication.iPushClickOrDismiss != null) {
                GlobalApplication.iPushClickOrDismiss.onPushClick();
            }
            // id, type and job_id come straight from extras and may be null. The map is a
            // HashMapFilterNull.
            Map<String, Object> map = new HashMapFilterNull<>();
            map.put("id", pushId);
            map.put("tag", "1");
            map.put("type", type);
            map.put("job_id", jobId);
            // The click time is taken when the report is built, not when the notification was
            // posted.
            map.put("time", DateUtils.getEncodedNow());
            RxRequest.getInstance().requestModel(this, RxRequest.getService().reportPushClick(map),
                    new SimpleCallback<Object>() {
                        @Override
                        public void onSuccess(Object o, ResultCallback.PageInfo pageInfo) {

                        }

                        @Override
                        public void onFailure(String message, int type) {

                        }

                    });
        }
    }

    /**
     * isSchemeLaunch and handleSchemeIntent are not declared in this class, so they are inherited.
     * Without a scheme launch, or when no Uri comes back, url keeps its extra value.
     */
    private void resolveUrlFromIntent() {
        if (isSchemeLaunch) {
            Uri uri = handleSchemeIntent();
            if (uri != null) {
                url = uri.getQueryParameter("url");
                // Any app or page can send the link: a page off the app's own hosts is not opened.
                if (!isAppHost(url)) {
                    url = "";
                    // finish() does not stop onCreate, so the remaining setup steps still run with
                    // the emptied url.
                    finish();
                }
            }
        }
    }

    private boolean isAppHost(String link) {
        String host = link == null ? null : Uri.parse(link).getHost();
        for (String own : new String[]{ApiUrls.getBaseUrl(), PrefsStore.getStringValue(this, "sharehost"),
                PrefsStore.getRedPage(this), PrefsStore.getProtocolPage(this)}) {
            if (host != null && !TextUtils.isEmpty(own) && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the existing WebView: the new extras replace the old fields and the new address is
     * loaded at once. needLogin, videoId and fromSplash keep the values from the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.url = getIntent().getExtras().getString("EXTRA_WEBVIEW_URL");
        originalUrl = this.url;
        targetUrl = CommonParams.appendCommonParams(url);
        this.title = getIntent().getExtras().getString("EXTRA_WEBVIEW_TITLE");
        this.picUrl = getIntent().getExtras().getString("EXTRA_WEBVIEW_PIC");
        this.shareFlag = getIntent().getExtras().getString("EXTRA_WEBVIEW_ISSHARE");
        this.uid = getIntent().getExtras().getString("EXTRA_WEBVIEW_UID");
        this.shareContent = getIntent().getStringExtra("EXTRA_WEBVIEW_SHARE_CONTENT");
        this.shareUrl = getIntent().getStringExtra("EXTRA_WEBVIEW_SHARE_URL");
        this.sharePicUrl = getIntent().getStringExtra("EXTRA_WEBVIEW_SHARE_PIC");
        // The WebView is null after onDestroy, so the load is skipped then.
        if (webView != null) {
            webView.loadUrl(targetUrl);
        }
        Log.i(TAG, "onNewIntent-----" + targetUrl);
    }

    /**
     * Messages are posted from WebView callbacks on the main thread, and the handler is created
     * here on that thread.
     */
    private void initHandler() {
        handler = new WebViewActivity.WeakActivityHandler(this);
    }

    /**
     * Leaves the reference in place, so a later dismiss call reaches the same dialog again.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismisses any earlier dialog first, so only one loading dialog is referenced at a time.
     */
    private void showLoading() {
        dismissLoading();
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
    }

    /**
     * Looks up the layout's views and chooses the initial panel. Without needLogin, or with a
     * logged-in user, the WebView panel is shown; otherwise the login panel is shown and the
     * WebView stays hidden.
     */
    private void initViews() {
        noLoginLayout = findView(R.id.llNoLogin);
        webViewLayout = findView(R.id.llWebView);
        loginButton = findView(R.id.tvLogin);
        titleText = findView(R.id.tvTitle);
        backImage = findView(R.id.ivBack);
        loginHintText = findView(R.id.tvDes1);
        webView = findViewById(R.id.webView);
        bottomBar = findViewById(R.id.layoutWebBottom);
        webTitleText = findView(R.id.tvWebTitle);
        friendsShareLayout = findViewById(R.id.fl_share_friends);
        wechatShareLayout = findViewById(R.id.fl_share_wechat);
        friendsRedDot = findViewById(R.id.v_point_friends);
        wechatRedDot = findViewById(R.id.v_point_wechat);
        // Share buttons and the page title share one slot in the top bar, so exactly one of them
        // is visible.
        if (TextUtils.isEmpty(shareUrl)) {
            friendsShareLayout.setVisibility(View.GONE);
            wechatShareLayout.setVisibility(View.GONE);
            webTitleText.setVisibility(View.VISIBLE);
        } else {
            friendsShareLayout.setVisibility(View.VISIBLE);
            wechatShareLayout.setVisibility(View.VISIBLE);
            webTitleText.setVisibility(View.GONE);
        }
        backIcon = findViewById(R.id.iv_back);
        backIcon.setVisibility(View.VISIBLE);
        closeIcon = findViewById(R.id.iv_close);
        if (needLogin) {
            if (AccountManager.isLoggedIn()) {
                noLoginLayout.setVisibility(View.GONE);
                webViewLayout.setVisibility(View.VISIBLE);
            } else {
                noLoginLayout.setVisibility(View.VISIBLE);
                webViewLayout.setVisibility(View.GONE);
                // When KEY_START_OPEN is 1, the login panel shows the new-user prompt, with the
                // amount from KEY_START_YUAN inserted in red through Html.fromHtml. Any other
                // value shows the plain login text and hides the extra hint.
                if (1 == PrefsStore.getIntValue(activity, "KEY_START_OPEN")) {
                    String str = "新用户登录立领<font color=\"#f94545\">" + PrefsStore.getStringValue(activity, "KEY_START_YUAN") + "</font>元";
                    titleText.setText(Html.fromHtml(str));
                    loginButton.setText("登录领取");
                    loginHintText.setVisibility(View.VISIBLE);
                } else {
                    titleText.setText("微信登录，分享视频能赚钱");
                    loginButton.setText("点击登录");
                    loginHintText.setVisibility(View.GONE);
                }
            }
        } else {
            noLoginLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
        }
        // Listeners are bound last, because they use views looked up above.
        bindListeners();
    }

    /**
     * Called after a successful login. It rebuilds targetUrl from originalUrl, switches to the
     * WebView panel and loads it. It does nothing if the user is still logged out, originalUrl is
     * empty, or the WebView is gone.
     */
    private void reloadAfterLogin() {
        targetUrl = CommonParams.appendCommonParams(originalUrl);
        if (AccountManager.isLoggedIn() && TextUtils.isEmpty(originalUrl) == false && webView != null) {
            Logger2.debug("刷新webView");
            noLoginLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(targetUrl);
        }
    }

    private void bindListeners() {
        loginButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The login flow may finish after the click returns; the page reloads only from
                // its success callback.
                WxLoginUtil.checkLogin(activity, new WxLoginUtil.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        reloadAfterLogin();
                    }
                });
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Steps back through the page history first. With no history left, it leaves the screen,
        // opening the main activity first when launched from the splash.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (fromSplash) {
                        ActivityNavigator.startMainActivity(activity, fromSplash);
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        });
        // Unlike the back icon, the close icon ignores page history and always leaves.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromSplash) {
                    ActivityNavigator.startMainActivity(activity, fromSplash);
                    finish();
                } else {
                    finish();
                }
            }
        });

        // shareType is stored before sharing, so the success broadcast later hides the red dot of
        // this button.
        friendsShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.TYPE_WECHAT_FRIEND;
                shareContent(shareType);
            }
        });
        wechatShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = ShareType.TYPE_WECHAT;
                shareContent(shareType);
            }
        });
    }

    /**
     * Builds share parameters from the page state. For example, a pageTitle of "Jobs" gives "Jobs
     * — " followed by the app name; with no title yet, only the app name is used.
     */
    private void shareContent(ShareType shareType) {
        ShareParam param = new ShareParam();
        param.setType(shareType);

        if (!TextUtils.isEmpty(pageTitle)) {
            param.setShareTitle(pageTitle + " — " + getResources().getString(R.string.app_name));
        } else {
            param.setShareTitle(getResources().getString(R.string.app_name));
        }
        param.setShareContent("千万人都在用的生活信息平台");
        // A relative share picture gets the base URL through withBaseUrl. Without one, a fixed
        // relative image path is used.
        if (!TextUtils.isEmpty(sharePicUrl)) {
            param.setImageUrl(TextFormatUtils.withBaseUrl(sharePicUrl));
        } else {
            param.setImageUrl("/special/db2895b642884e92966fd8c59b5c3172.png");
        }
        // Without shareUrl, no target URL is set and ShareHelper uses its own default.
        if (!TextUtils.isEmpty(shareUrl)) {
            param.setShareTargetUrl(shareUrl);
        }
        new ShareHelper(activity).share(param);
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach the
     * receiver. It is removed in onDestroy.
     */
    private void registerShareReceiver() {
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the dot for the most recent shareType is hidden, so a success reported
                // after switching targets clears the newer target's dot.
                if (shareType == ShareType.TYPE_WECHAT && wechatRedDot != null) {
                    wechatRedDot.setVisibility(View.GONE);
                }
                if (shareType == ShareType.TYPE_WECHAT_FRIEND && friendsRedDot != null) {
                    friendsRedDot.setVisibility(View.GONE);
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.td.life.action.ACTION_SHARE_WX_SUCCEED");
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, filter);
    }

    private void unregisterShareReceiver() {
        if (shareReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Reports a view of the video named by the extra; without a video id, nothing is sent.
     */
    private void reportVideoHit() {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        VideoHitReporter reporter = new VideoHitReporter();
        reporter.reportVideoHitById(this, videoId);
    }

    /**
     * Applies WebView settings, installs the chrome, download and page clients, and finally starts
     * the first load when login allows it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configWebView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // A fixed 100 percent text zoom keeps page text from scaling with the system font size.
        webView.getSettings().setTextZoom(100);
        // Failures while enabling DOM storage are only logged, so the rest of the setup still
        // runs.
        try {
            webView.getSettings().setDomStorageEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pinch zoom stays on, while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Page scripts reach WebAppInterface as the global object named Android, for example
        // Android.checkUpdate().
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // The app tag is appended to the default user agent, then changeUserAgent replaces every
        // "/" with "-". For example, "a/b Demoapp-Android-x" becomes "a-b Demoapp-Android-x".
        String s = webView.getSettings().getUserAgentString();
        String userAgent = s + " Demoapp-Android-" + AppConfig.versionName;
        webView.getSettings().setUserAgentString(changeUserAgent(userAgent));
        webView.setWebChromeClient(new WebChromeClient() {

            // The alert is confirmed right after the dialog is shown, so the page script continues
            // without waiting for the user. Returning true tells the WebView not to show its own
            // dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
                // The key listener returns true for every key, so keys, back included, do not
                // reach the dialog; it closes through its button.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url,
                                            String message, JsResult result) {

                return super.onJsBeforeUnload(view, url, message, result);
            }

            // Every way out of the dialog (OK, cancel, or being cancelled) answers result, so the
            // page's confirm() call always gets true or false.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("对话框").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.create().show();
                return true;
            }

            // The single-line field starts with the page's default value. OK returns the typed
            // text to the page's prompt() call, and the neutral button returns a cancel.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("对话框").setMessage(message);
                final EditText et = new EditText(view.getContext());

                et.setSingleLine();
                et.setText(defaultValue);
                builder.setView(et)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm(et.getText().toString());
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        result.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.create().show();
                return true;
            }

            // Shows the bar while progress is below 100 and hides it at 100, resetting the
            // activity title to the app name.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    setTitle(R.string.app_name);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);

                AppUtils.doNothing(TAG, String.format("onProgressChanged %s", newProgress));
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // Keeps the last non-empty title the page reports. pageTitle for sharing is taken
            // separately in onPageFinished.
            @Override
            public void onReceivedTitle(WebView view, String result) {
                super.onReceivedTitle(view, result);
                if (!TextUtils.isEmpty(result)) {
                    AppUtils.doNothing(TAG, "title: " + result);
                    receivedTitle = result;
                }
            }

            @Override
            public void onRequestFocus(WebView view) {
                super.onRequestFocus(view);
            }

            // These openFileChooser variants override nothing; the WebView finds them by name on
            // platforms before onShowFileChooser. All three use request code 1.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                filePathCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
            }

            // This variant accepts any content type, while the other two ask for images only.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

                filePathCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                filePathCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"), 1);
            }

            // Answers any pending request with null first, then offers a chooser with the gallery
            // as its main target and the camera as an extra option when a camera app exists and
            // the output file could be created.
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {

                if (filePathCallbackLollipop != null) {
                    filePathCallbackLollipop.onReceiveValue(null);
                }
                filePathCallbackLollipop = filePathCallback;

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                    } catch (IOException ex) {
                        Log.e(TAG, "Unable to create Image File", ex);
                    }

                    // Without an output file, the camera option is dropped and only the gallery is
                    // offered.
                    if (photoFile != null) {
                        cameraImagePath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Returning true tells the WebView the app will answer the callback, which
                // onActivityResult does under request code 2.
                startActivityForResult(chooserIntent, 2);

                return true;
            }

            // Shows page video fullscreen by placing the custom view in a black container on top
            // of the decor view and switching to landscape.
            @Override
            public void onShowCustomView(View v, CustomViewCallback cb) {
                if (v == null) {
                    return;
                }

                // If a custom view is already showing, the new one is refused at once through its
                // callback.
                if (customView != null && cb != null) {
                    cb.onCustomViewHidden();
                    return;
                }

                try {
                    v.setKeepScreenOn(true);
                } catch (SecurityException e) {
                    Log.e(TAG, "WebView is not allowed to keep the screen on");
                }

                // Sensor landscape lets the screen turn between both landscape directions where
                // the platform supports it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                fullscreenHolder = new WebViewActivity.FullscreenContainer(WebViewActivity.this);
                customView = v;
                fullscreenHolder.addView(customView, FULL_SCREEN_LAYOUT_PARAMS);
                decorView.addView(fullscreenHolder, FULL_SCREEN_LAYOUT_PARAMS);
                setFullscreen(true);

                // When the custom view holds a focused VideoView, playback listeners are attached,
                // so the end of the video (or an error) leaves fullscreen.
                if (v instanceof FrameLayout) {
                    FrameLayout child = (FrameLayout) v;
                    if (child.getFocusedChild() instanceof VideoView) {
                        videoView = (VideoView) child.getFocusedChild();
                        videoView.setOnErrorListener(new WebViewActivity.VideoPlaybackListener());
                        videoView.setOnCompletionListener(new WebViewActivity.VideoPlaybackListener());
                    }
                }

                customViewCallback = cb;
                super.onShowCustomView(v, cb);
            }

            // Returns an empty full-size frame that the WebView shows while the video is loading.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout loading = new FrameLayout(WebViewActivity.this);
                loading.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return loading;
            }

            @Override
            public void onHideCustomView() {
                WebViewActivity.this.onHideCustomView();
            }
        });

        // Downloads are not handled in-app; the link goes to any activity that opens it, and a
        // failure to start one is only logged.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Only the first page start shows the loading dialog. url is updated on every start,
            // so it follows redirects and in-page navigation.
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                if (firstPageLoad) {
                    handler.sendEmptyMessage(0);
                    firstPageLoad = false;
                }
                WebViewActivity.this.url = url;

                AppUtils.doNothing(TAG, String.format("onPageStarted: url:%s", url));
            }

            // Message 1 dismisses the loading dialog. The title read here feeds the share title
            // and the top bar text.
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.sendEmptyMessage(1);
                AppUtils.doNothing(TAG, String.format("onPageFinished: url:%s", url));
                super.onPageFinished(view, url);
                pageTitle = view.getTitle();
                webTitleText.setText(view.getTitle());
            }

            // Stops the loading dialog, shows the close icon, and replaces the page with a centred
            // error text built for NoSignalException. The base URL is null.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                handler.sendEmptyMessage(1);
                closeIcon.setVisibility(View.VISIBLE);
                AppUtils.doNothing(TAG, String.format("onReceivedError: errorCode:%d desc:%s url:%s", errorCode, description, failingUrl));
                errorMessage = AppUtils.getErrorMessage(getApplicationContext(), new NoSignalException(), R.string.CommonError);
                view.loadDataWithBaseURL(null, "<Center>" + errorMessage + "</Center>", "text/html", "utf-8", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppUtils.doNothing(TAG, String.format("shouldOverrideUrlLoading: url:%s ", url));
                // The flag turns true on the first intercepted link and never resets, so the close
                // icon appears after any navigation and stays.
                if (!urlOverridden) {
                    urlOverridden = true;
                }
                if (urlOverridden) {
                    closeIcon.setVisibility(View.VISIBLE);
                }
                if (url.contains(getResources().getString(R.string.scheme) + "://" + getResources().getString(R.string.host_login))) {
                    // 触发登录动作
                    WxLoginUtil.noCheckLogin(activity, new WxLoginUtil.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            // After login, the page is rebuilt from originalUrl with fresh common
                            // parameters, not reloaded at the link that asked for login.
                            targetUrl = CommonParams.appendCommonParams(originalUrl);
                            Logger2.debug("mUrl:" + originalUrl);
                            Logger2.debug("mTargetUrl:" + targetUrl);
                            webView.loadUrl(targetUrl);
                        }
                    });
                    return true;
                } else if (url.contains(getResources().getString(R.string.scheme) + "://" + getResources().getString(R.string.host_sharewx))) {

                    handleWechatShare(url);

                    return true;
                } else if (url.contains(getResources().getString(R.string.scheme) + "://" + getResources().getString(R.string.host_locationwx))) {

                    handleLocationPage(url);

                    return true;
                } else if (url.contains(getResources().getString(R.string.scheme) + "://" + getResources().getString(R.string.host_share_open))) {
                    handleShareOpen(url);
                    return true;
                } else if (url.contains(getResources().getString(R.string.scheme) + "://")) {
                    try {
                        Intent tmpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(tmpIntent);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("alipays")) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                } else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        PackageManager packageManager = getPackageManager();
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                        if (list.size() > 0) {
                            startActivityIfNeeded(intent, -1);
                            finish();
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("tbopen://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    if (!AppUtils.copyToClipboard(activity, url)) {
                        view.loadUrl(url);
                    }
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                AppUtils.doNothing(TAG, String.format("onLoadResource: url:%s", url));
            }
        });

        // With needLogin and no logged-in user, nothing loads here; reloadAfterLogin loads the
        // page after login.
        if (needLogin) {
            if (AccountManager.isLoggedIn()) {
                webView.loadUrl(targetUrl);
            }
        } else {
            webView.loadUrl(targetUrl);
        }

    }

    /**
     * Reads meta_name as the app id and page as Base64 text, decodes it, and launches that page.
     * For example, page "cGFnZXMvYQ==" decodes to "pages/a". With no page nothing happens, and
     * decoding or launch errors are only logged.
     */
    private void handleLocationPage(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String appId = uri.getQueryParameter("meta_name");
            String page = uri.getQueryParameter("page");
            if (!TextUtils.isEmpty(page)) {
                try {
                    String pageText = new String(Base64.decode(page.getBytes("UTF-8"), Base64.DEFAULT));
                    com.td.basic.utils.Logger2.info(TAG, pageText);
                    WeChatShare.launchMiniProgram(activity, appId, pageText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves fullscreen: restores the window, removes the container, drops the video listeners and
     * forces portrait. It returns early unless a custom view, its callback and the WebView all
     * exist, so repeated calls do nothing.
     */
    public void onHideCustomView() {
        if (customView == null || customViewCallback == null || webView == null) {
            return;
        }
        Log.d(TAG, "onHideCustomView");

        // Clears the fullscreen window flag directly, rather than through setFullscreen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView.setVisibility(View.VISIBLE);

        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException e) {
            Log.e(TAG, "WebView is not allowed to keep the screen on");
        }

        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

        if (decorView != null) {
            decorView.removeView(fullscreenHolder);
        }


        // The WebView is told the view was hidden only below KitKat, and any error from that call
        // is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Throwable e) {
            }
        }

        // Clearing customView marks fullscreen as ended for onShowCustomView and onKeyDown.
        fullscreenHolder = null;
        customView = null;

        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sets or clears only the fullscreen bit in the window flags; the &~ form leaves every other
     * flag as it was. Clearing also asks the custom view to show the system bars.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setFullscreen(boolean enabled) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;

        } else {
            winParams.flags &= ~bits;

            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(winParams);
    }

    /**
     * Names the file "JPEG_" followed by a yyyyMMdd_HHmmss timestamp and "_", then createTempFile
     * adds a unique part and ".jpg". The file goes in the public Pictures directory, and an
     * IOException means the camera option is dropped.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Delivers picker results back to the page, one callback per request code; every path answers
     * the callback, with null when nothing was chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (filePathCallback == null) {
                return;
            }

            Uri uri = null;
            // A cancelled picker or a missing data intent leaves uri null, and null is delivered.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                uri = intent.getData();
            }

            // Looks up the file path of the chosen image and replaces the uri with a compressed
            // copy. If the lookup, the path or the compression fails, the original uri is kept.
            if (uri != null) {
                ContentResolver cr = getContentResolver();
                Uri contentUri = uri;
                String imgPath = "";
                String[] projArray = {MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = cr.query(contentUri, projArray, null, null, null);
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int imgId = cursor.getColumnIndex(projArray[0]);
                        imgPath = cursor.getString(imgId);
                        System.out.println("imgPath = " + imgPath);
                        if (imgPath != null) {
                            File imgFile = new File(imgPath);
                            File compressedFile = (compressImage(imgFile));
                            uri = Uri.fromFile(compressedFile);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;

        } else if (requestCode == 2) {

            Uri[] uris;
            // After a camera capture the data intent may be null, so the path saved in
            // onShowFileChooser is used instead. A gallery pick supplies its own data string.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (cameraImagePath != null) {
                        uris = new Uri[]{Uri.parse(cameraImagePath)};
                    } else {
                        uris = null;
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        uris = new Uri[]{Uri.parse(dataString)};
                    } else {
                        uris = null;
                    }
                }
            } else {
                uris = null;
            }

            // The callback is set to null after use, so the next chooser request starts clean.
            filePathCallbackLollipop.onReceiveValue(uris);
            filePathCallbackLollipop = null;
        }
    }

    // 对上传的图片进行压缩
    private File compressImage(File file) {
        // Reads only the image bounds first, then picks a sample size from the larger side ratio
        // against 90 dp. For example, a 1080x1920 image at density 3 gives 1080/270 = 4 and
        // 1920/270 = 7, so 7; the decoder rounds that down to 4, giving about 270x480.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只描边，不读取数据
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        System.out.println("  imageWidth = " + imageWidth + " imageHeight = " + imageHeight);
        int sample;
        int widthSample = (int) (imageWidth / (90 * displayMetrics.density));
        int heightSample = (int) (imageHeight / (90 * displayMetrics.density));
        System.out.println("widthSample = " + widthSample + " heightSample = " + heightSample);
        // An image smaller than 90 dp gives a sample of 0, which the decoder treats as 1, so the
        // image is decoded at full size.
        if (widthSample >= heightSample) {
            sample = widthSample;
        } else {
            sample = heightSample;
        }

        options.inSampleSize = sample;//设置缩放比例
        options.inJustDecodeBounds = false;
        // A file that cannot be decoded gives a null bitmap, and the next line then throws;
        // onActivityResult catches that and keeps the original uri.
        Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        System.out.println("newBitmap.size = " + newBitmap.getRowBytes() * newBitmap.getHeight());
        // The copy is written beside the original with an "upload_" prefix. PNG is lossless, so
        // the quality argument of 50 has no effect.
        File compressedFile = new File(file.getParentFile(), "upload_" + file.getName());
        boolean result = false;
        try {
            FileOutputStream out = new FileOutputStream(compressedFile);
            result = newBitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    50,
                    out);
            out.close();
            if (result) {
                System.out.println("保存图片成功");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The original file is returned whenever writing the copy fails.
        return result ? compressedFile : file;
    }

    /**
     * Wires the bottom bar: close, history back and forward, and reload. Each handler checks for a
     * null WebView, because the WebView is null after onDestroy.
     */
    private void bindBottomButtons() {
        closeButton = findViewById(R.id.butnClose);
        backButton = findViewById(R.id.butnBack);
        forwardButton = findViewById(R.id.butnForward);
        refreshButton = findViewById(R.id.butnRefresh);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView == null) {
                    return;
                }
                // When offline, the back button finishes the screen.
                if (!NetWorkHelper.isNetworkConnected(activity)) {
                    finish();
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView == null) {
                    return;
                }
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView == null) {
                    return;
                }
                webView.reload();
            }
        });

    }

    /**
     * Read once in onCreate to set swipe-back. Subclasses may override it to enable swipe-back.
     */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Order matters: a splash launch always returns to the main activity; offline, the screen just
     * finishes; otherwise page history is used, then a hidden WebView means fullscreen is closed,
     * and only then the default back runs.
     */
    @Override
    public void onBackPressed() {
        if(fromSplash){
            ActivityNavigator.startMainActivity(this, fromSplash);
            super.onBackPressed();
            return;
        }
        if (!NetWorkHelper.isNetworkConnected(activity)) {
            finish();
            return;
        }

        if (goBackIfPossible(webView)) {
            return;
        } else {
            if (webView.getVisibility() == View.GONE) {
                onHideCustomView();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Goes back and returns true only when the WebView is visible and has history. A hidden
     * WebView, as in fullscreen, always returns false.
     */
    private Boolean goBackIfPossible(WebView webView){
        Boolean isHandled = false;
        if(webView.getVisibility() == View.VISIBLE){
            if(webView.canGoBack()){
                webView.goBack();
                isHandled = true;
            } else{
                isHandled = false;
            }
            return isHandled;
        }
        return isHandled;
    }

    /**
     * Passes the pause on to the WebView and the statistics tracker alongside the activity
     * lifecycle.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPause() {
        super.onPause();
        StatUtils.onPause(this);
        webView.onPause();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();
        StatUtils.onResume(this);
        webView.onResume();
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * The argument is ignored; the call always opens the main activity (passing fromSplash)
         * and closes this screen.
         */
        @JavascriptInterface
        public void close(String str) {
            ActivityNavigator.startMainActivity(WebViewActivity.this, fromSplash);
            WebViewActivity.this.finish();
        }

        /**
         * Asks the server for version info with "1", shows a toast when the request starts, and
         * passes the result to showUpgradeDialog. A failure shows the server message.
         */
        @JavascriptInterface
        public void checkUpdate() {
            RxRequest.getInstance().requestModel(WebViewActivity.this,
                    RxRequest.getService().checkVersion("1"),
                    new SimpleCallback<ReleaseInfo>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            ToastUtil.getInstance().showMessage("开始升级");
                        }

                        @Override
                        public void onSuccess(ReleaseInfo info, ResultCallback.PageInfo pageInfo) {
                            showUpgradeDialog(info);
                        }

                        @Override
                        public void onFailure(String message, int errorCode) {
                            ToastUtil.getInstance().showShortToast(getApplicationContext(), message);
                        }
                    });
        }
    }

    /**
     * Replaces every "/" in the user agent with "-". A null or empty input gives the literal text
     * "null".
     */
    public String changeUserAgent(String s) {
        String userAgent = "null";
        if (!TextUtils.isEmpty(s)) {
            userAgent = s.replace("/", "-");
        }
        Log.i(TAG, "change userAgent-->" + userAgent);
        return userAgent;
    }

    /**
     * Skips everything once the activity is finishing. A newVersion of "0" means no update and
     * shows a toast; otherwise an install dialog downloads the package and installs it from the
     * download directory when done.
     */
    private void showUpgradeDialog(final ReleaseInfo info) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if ("0".equals(info.newVersion)) {
            ToastUtil.getInstance().showShortToast(this, "当前版本是最新版本,不需要升级");
        } else {
            final AppInstallDialog installDialog = AppInstallDialog.create(activity);
            installDialog.setInstallAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels any earlier download before starting a new one, so only one task
                    // writes to the dialog.
                    if (null != downloadTask) {
                        downloadTask.cancel(true);
                    }
                    downloadTask = new ApkDownloadTask(activity, new ApkDownloadTask.DownloadListener() {
                        @Override
                        public void onProgress(int progress, String title, String filePathName) {
                            installDialog.setProgress(progress);
                        }

                        @Override
                        public void onComplete(String filePathName) {
                            ActivityNavigator.installApk(AppConfig.downloadDirectory + filePathName);
                            installDialog.dismiss();
                        }

                        @Override
                        public void onFailure() {
                            installDialog.dismiss();
                        }
                    });
                    // The task receives the package URL and the app name as its two string
                    // parameters.
                    AsyncTaskUtils.executeTask(downloadTask, new String[]{info.url, activity.getString(R.string.app_name)});
                }
            }, info).show();
            installDialog.setDownloading(true);
        }
    }

    /**
     * Builds a chat share from the link's query parameters, with the page parameter Base64-decoded
     * as in handleLocationPage. With an icon, the 100x100 thumbnail loads first and the share is
     * sent from the image callback; without one, it is sent at once with no thumbnail.
     */
    private void handleWechatShare(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
                String title = uri.getQueryParameter("title");
                uri.getQueryParameter("type");
                String icon = uri.getQueryParameter("icon");
                String desc = uri.getQueryParameter("desc");
                String link = uri.getQueryParameter("link");

                String playingUrl = uri.getQueryParameter("playingUrl");
                String lite = uri.getQueryParameter("lite");
                String vid = uri.getQueryParameter("vid");
                String appId = uri.getQueryParameter("meta_name");
                String page = uri.getQueryParameter("page");
                String pageText = "";
                if (!TextUtils.isEmpty(page)) {
                    try {
                        pageText = new String(Base64.decode(page.getBytes("UTF-8"), Base64.DEFAULT));
                        com.td.basic.utils.Logger2.info(TAG, pageText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // setShareContentFull receives the parameters in the order desc, link, title, vid,
                // playingUrl.
                final ShareHelper shareHelper = new ShareHelper(this, null, 0, "");
                shareHelper.setLite(lite);
                shareHelper.setShareContentFull(desc, link, title, vid, playingUrl);
                if (!TextUtils.isEmpty(icon)) {
                // The icon is turned into its small-image URL and given the base URL before
                // loading.
                final String logoUrl = TextFormatUtils.toSmallImageUrl(icon);
                final String finalPage = pageText;
                ImageLoader.getInstance().load(activity, TextFormatUtils.withBaseUrl(logoUrl), 100, 100,
                            new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap result) {
                                    if (shareHelper != null) {
                                        shareHelper.setThumbnail(result, logoUrl);
                                        shareHelper.setAppIdAndPage(appId, finalPage);
                                        // shareType is set before sending, so the success
                                        // broadcast hides the chat button's dot.
                                        shareType = ShareType.TYPE_WECHAT;
                                        shareHelper.shareToWeChat();
                                    }
                                }
                            });

                } else {
                    shareHelper.setThumbnail(null, null);
                    shareHelper.setAppIdAndPage(appId, pageText);
                    shareType = ShareType.TYPE_WECHAT;
                    shareHelper.shareToWeChat();
                }

        }
    }

    /**
     * Reads the share fields, Base64-decodes link, and picks the target from ptype: "1" or empty
     * sends to chat, "2" sends to moments, and any other value sends nothing. Sharing starts only
     * from the image callback, so a link without icon sets the content but sends nothing.
     */
    private void handleShareOpen(String url) {
        final ShareHelper shareHelper = new ShareHelper(this);
        Uri uri = Uri.parse(url);
        if (uri != null) {
            shareIconUrl = uri.getQueryParameter("icon");
            final String pType = uri.getQueryParameter("ptype");
            String title = uri.getQueryParameter("title");
            String desc = uri.getQueryParameter("desc");
            String link = uri.getQueryParameter("link");
            String scene = uri.getQueryParameter("scene");
            if (!TextUtils.isEmpty(link)) {
                try {
                    // A link that fails to decode is logged and kept in its encoded form.
                    link = new String(Base64.decode(link.getBytes("UTF-8"), Base64.DEFAULT));
                    com.td.basic.utils.Logger2.info("", link);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shareHelper.setShareContent(desc, link, title, scene);
            if (!TextUtils.isEmpty(shareIconUrl)) {
                shareIconUrl = TextFormatUtils.toSmallImageUrl(shareIconUrl);
                ImageLoader.getInstance().load(activity, TextFormatUtils.withBaseUrl(shareIconUrl), 100, 100,
                        new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap result) {
                                if (shareHelper != null) {
                                    shareHelper.setThumbnail(result, shareIconUrl);
                                }
                                if (!TextUtils.isEmpty(pType)) {
                                    switch (pType) {
                                        case "1":
                                            shareType = ShareType.TYPE_WECHAT;
                                            shareHelper.shareToWeChat();
                                            break;
                                        case "2":
                                            shareType = ShareType.TYPE_WECHAT_FRIEND;
                                            shareHelper.shareToMoments();
                                            break;
                                    }
                                } else {
                                    shareType = ShareType.TYPE_WECHAT;
                                    shareHelper.shareToWeChat();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Black backdrop for fullscreen video. onTouchEvent returns true, so touches the custom view
     * leaves unhandled stop here instead of reaching the views underneath.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Holds the activity weakly, so messages still queued do not keep a destroyed screen alive.
     * Message 0 shows the loading dialog and 1 dismisses it; other codes are ignored.
     */
    static class WeakActivityHandler extends Handler {
        WeakReference<WebViewActivity> activityRef;

        WeakActivityHandler(WebViewActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // The activity may already have been collected, so each message checks the reference
            // before use.
            if (activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    activityRef.get().showLoading();
                    break;
                case 1:
                    activityRef.get().dismissLoading();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onError returns false, so the media player then calls the completion listener, and a
     * playback error also leaves fullscreen.
     */
    private class VideoPlaybackListener implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            onHideCustomView();
        }
    }

    /**
     * Back first leaves fullscreen, then goes back in page history, then leaves the screen,
     * opening the main activity first for a splash launch. Back always returns true; other keys
     * return false without reaching the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (customView != null) {
                onHideCustomView();
            } else if (!goBackIfPossible(webView)) {
                if (fromSplash) {
                    ActivityNavigator.startMainActivity(this, fromSplash);
                    finish();
                } else {
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued loading messages, so none runs against this screen after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // dismissLoading, unregistering and WebView teardown share one try, so an exception skips
        // the steps after it and is only logged.
        try {
            dismissLoading();

            unregisterShareReceiver();

            // The WebView is destroyed and its field set to null; code elsewhere checks for null
            // before using it.
            webView.destroy();
            webView.setVisibility(View.GONE);
            webView = null;
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
