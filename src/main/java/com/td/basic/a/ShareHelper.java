/*
 * Builds WeChat share cards (chat or Moments) from the content held in its fields and reports each
 * share to the server. Content comes from setShareContent, setThumbnail and setAppIdAndPage, or
 * from share(ShareParam), which loads an image first and then picks a channel. Every share appends
 * utm tags and the user id to the link, writes the channel into static UrlConfig fields and the
 * share id into GlobalApplication.share_id, and then calls reportShare, which reads that id back.
 * Click handlers and image callbacks read the fields when they fire, not when they are registered.
 */
package com.td.basic.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.td.basic.rpc.UrlConfig;
import com.td.basic.utils.StatUtils;
import com.td.basic.utils.TextFormatUtils;
import com.td.basic.utils.SystemUtils;
import com.td.common.image.ImageLoader;
import com.td.common.utils.AccountManager;
import com.td.common.utils.PrefsStore;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.utils.HashMapFilterNull;
import com.td.life.R;
import com.td.life.app.AppConfig;
import com.td.life.app.GlobalApplication;
import com.td.life.click.DebounceClickListener;
import com.td.life.models.ShareParam;
import com.td.life.models.ShareType;

import java.util.Map;

public class ShareHelper {
    /**
     * Image URL path loaded for the mini-program card thumbnail; setThumbnail falls back to the
     * stored share image URL when given an empty one.
     */
    private String imagePath;
    private String shareId;
    private String shareTitle;
    private View wechatMomentsButton;
    private View shareView;
    private View wechatButton;
    private View qqZoneButton;
    private String webUrl;
    private View qqButton;
    private String utmType;
    private String liteFlag;
    private Activity activity;
    private Context context;
    private String logTag = "ShareToFriendUtil";
    /**
     * Set to true by the chat and Moments button handlers; this class never resets it, and being
     * static it is shared by every instance.
     */
    public static boolean shareClicked = false;
    private String shareDescription;
    /**
     * When 1, each WeChat share also records a video share event through StatUtils.
     */
    private int videoMode = 0;
    private View.OnClickListener clickListener;
    private Bitmap thumbnail;
    private LayoutInflater inflater;
    private String appId;
    private String appPage;
    private String extraData;

    /**
     * No panel is bound here, so sharing goes through shareToWeChat, shareToMoments or share;
     * setShareContentFull fills the default title and link so an early share still has both.
     */
    public ShareHelper(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        setShareContentFull(null, null, null, null, null);
    }

    /**
     * type becomes the utm_type of every link and report; the buttons are bound before the
     * defaults are set, which is harmless since handlers read fields only on click.
     */
    public ShareHelper(Activity activity, View view, int videoMode, String type) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        shareView = view;
        this.videoMode = videoMode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        utmType = type;
        bindShareButtons();
        setShareContentFull(null, null, null, null, null);
    }

    public void setAppIdAndPage(String appId, String appPage) {
        this.appId = appId;
        this.appPage = appPage;
    }

    public void setLite(String lite) {
        liteFlag = lite;
    }

    public void setOnShareClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A null bitmap is replaced with the launcher icon, and an empty path with the stored share
     * image URL passed through TextFormatUtils.withBaseUrl.
     */
    public void setThumbnail(Bitmap thumbnail, String imagePath) {
        this.thumbnail = thumbnail;
        if (this.thumbnail == null) {
            this.thumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        this.imagePath = imagePath;
        if (TextUtils.isEmpty(this.imagePath)) {
            this.imagePath = TextFormatUtils.withBaseUrl(PrefsStore.getShareImageUrl(context));
        }
    }

    public void setShareContent(String description, String targetUrl, String title, String shareId) {
        setShareContentFull(description, targetUrl, title, shareId, null);
    }

    /**
     * An empty title or link falls back to a fixed default. shareId is kept when the new one is
     * empty, while extraData is always overwritten, even with null.
     */
    public void setShareContentFull(String description, String targetUrl, String title, String shareId, String extraData) {
        if (!TextUtils.isEmpty(title)) {
            shareTitle = title;
        } else {
            shareTitle = "Vexa";
        }

        if (!TextUtils.isEmpty(targetUrl)) {
            webUrl = targetUrl;
        } else {
            webUrl = "http://m.vexa.example/";
        }

        if (!TextUtils.isEmpty(description)) {
            // A 150-character description keeps its first 120 characters plus "...", 123 in all;
            // one of exactly 120 is kept whole.
            if (description.length() > 120) {
                shareDescription = description.substring(0, 120) + "...";
            } else {
                shareDescription = description;
            }
        } else {
            shareDescription = "";
        }
        if (!TextUtils.isEmpty(shareId)) {
            this.shareId = shareId;
        }
        this.extraData = extraData;
    }

    private String utmSeparator() {
        return webUrl != null && webUrl.contains("?") ? "&" : "?";
    }

    private void bindShareButtons() {
        if (shareView == null) {
            return;
        }
        wechatButton = shareView.findViewById(R.id.tvShareWeixin);
        qqButton = shareView.findViewById(R.id.tvShareqq);
        qqZoneButton = shareView.findViewById(R.id.tvQQZone);
        wechatMomentsButton = shareView.findViewById(R.id.tvShareWeixinQuan);
        // The share is sent before the outside listener is told, so the listener runs after the
        // card has gone to the SDK.
        wechatButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                shareClicked = true;
                shareToWeChat();
                if (ShareHelper.this.clickListener != null) {
                    ShareHelper.this.clickListener.onClick(v);
                }
            }
        });
        wechatMomentsButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                shareClicked = true;
                shareToMoments();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        qqButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        qqZoneButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Posts a webpage card to the Moments timeline: WeChatShare.shareWebpage sends any scene other
     * than 1 there, so 0 means timeline. The description gets a bracketed brand prefix.
     */
    public void shareToMoments() {
        UrlConfig.wxChatType = "wx_moment";
        UrlConfig.shareUtmType = utmType;
        if (videoMode == 1) {
            StatUtils.recordEvent(context, "EVENT_SHARE_VIDEO_WEIXIN_FRIENDS_FOUR");
        }
        Log.i(logTag, "weixinfriends onclick");
        // On API levels up to Honeycomb, memory is cleaned first; any exception is swallowed so
        // the share still goes ahead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            try {
                SystemUtils.cleanMemory(context, AppConfig.packageName);
            } catch (Exception ex) {

            }
        }
        // The tagged link is kept apart from webUrl, so every later share starts from the plain link.
        String taggedUrl = webUrl + utmSeparator() + "utm_medium=wx_moment&utm_type=" + utmType + "&share_uid=" + AccountManager.getUserId();
        if (!TextUtils.isEmpty(shareTitle)) {
            WeChatShare.shareWebpage(context, taggedUrl, shareTitle, "【Vexa】" + shareDescription, thumbnail, 0);
        } else {
            WeChatShare.shareWebpage(context, taggedUrl, "【Vexa】" + shareDescription, "【Vexa】" + shareDescription, thumbnail, 0);
        }
        // This must come before reportShare, which sends GlobalApplication.share_id as the
        // report's vid.
        GlobalApplication.share_id = shareId;

        reportShare("wx_moment");
    }

    public void shareToWeChat() {
        UrlConfig.wxChatType = "wx_chat";
        UrlConfig.shareUtmType = utmType;
        if (videoMode == 1) {
            StatUtils.recordEvent(context, "EVENT_SHARE_VIDEO_WEIXIN_FOUR");
        }
        Log.i(logTag, "weixin onclick");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            try {
                SystemUtils.cleanMemory(context, AppConfig.packageName);
            } catch (Exception ex) {

            }
        }
        // Declared final so the image callback can capture it; it is built from webUrl as it is
        // now, not when the callback fires.
        final String taggedUrl = webUrl + utmSeparator() + "utm_medium=wx_chat&utm_type=" + utmType + "&share_uid=" + AccountManager.getUserId();
        // With a mini-program page set, the card is sent from the image callback after a 300x240
        // load. By then reportShare has already run, and shareTitle is read at callback time.
        if (!TextUtils.isEmpty(appPage)) {
            ImageLoader.getInstance().load(activity, TextFormatUtils.withBaseUrl(imagePath), 300, 240, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // Overwrites the shared field, so later shares from this helper reuse this
                    // 300x240 bitmap.
                    thumbnail = bitmap;
                    WeChatShare.shareMiniProgram(context, taggedUrl, shareTitle,
                            shareDescription, thumbnail, shareId, appId, appPage);
                }
            });
        } else {
            WeChatShare.shareWebpage(context, taggedUrl, shareTitle,
                    shareDescription, thumbnail, 1);
        }
        GlobalApplication.share_id = shareId;
        reportShare("wx_chat");
    }

    /**
     * Sends one report through RxRequest with fixed campaign and source values, the given channel,
     * the utm type, the lite flag and the id in GlobalApplication.share_id.
     */
    private void reportShare(String utmMedium) {
        Map<String, Object> map = new HashMapFilterNull<String, Object>();
        map.put("vid", GlobalApplication.share_id);
        map.put("utm_campaign", "client_share");
        map.put("utm_source", "vexa_android");
        map.put("utm_medium", utmMedium);
        map.put("type", utmType);
        map.put("lite", liteFlag);
        RxRequest.getInstance().requestModel(null, RxRequest.getService().reportShare(map), null);
    }

    /**
     * The item is shared only from the image callback: the 100x100 bitmap becomes the thumbnail,
     * then the type picks chat or Moments, and unlisted types go to chat. A null item or one with
     * no image URL sends nothing.
     */
    public void share(ShareParam item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.getShareId())) {
                shareId = item.getShareId();
            }
            String shareImage = item.getImageUrl();
            final ShareType type = item.getType();
            setShareContent(item.getShareContent(), item.getShareTargetUrl(), item.getShareTitle(), item.getShareScene());
            setAppIdAndPage(item.getShareAppId(), item.getShareAppPage());
            if (!TextUtils.isEmpty(shareImage)) {
                // This small URL is also handed to setThumbnail as imagePath, so a mini-program
                // share from shareToWeChat loads the same image again at 300x240.
                shareImage = TextFormatUtils.toSmallImageUrl(shareImage);
                final String finalShareImage = shareImage;

                ImageLoader.getInstance().load(activity, TextFormatUtils.withBaseUrl(shareImage), 100, 100, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        setThumbnail(bitmap, finalShareImage);
                        switch (type) {
                            case TYPE_WECHAT:
                                shareToWeChat();
                                break;
                            case TYPE_WECHAT_FRIEND:
                                shareToMoments();
                                break;
                            case TYPE_QQ:
                            case TYPE_QQ_ZONE:
                                break;
                            default:
                                shareToWeChat();
                                break;
                        }
                    }
                });
            }
        }

    }
}
