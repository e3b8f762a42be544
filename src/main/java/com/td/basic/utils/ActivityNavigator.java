/*
 * Builds explicit Intents for the app's screens and starts them from the caller's Activity,
 * passing arguments as string-keyed extras. Video playback goes through one private helper. That
 * helper first finishes any player held in DancePlayActivity's static field, so at most one player
 * stays alive. APK installation is the one path that uses the application context instead of a
 * caller Activity. It uses a content URI or a file URI depending on the platform version.
 */
package com.td.basic.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.td.datasdk.model.VideoModel;
import com.td.life.activity.MainActivity;
import com.td.life.activity.SpaceActivity;
import com.td.life.activity.WebViewActivity;
import com.td.life.app.GlobalApplication;
import com.td.life.player.DancePlayActivity;

import java.io.File;

/**
 * 窗口组件导航器
 * 方便窗口组件进行交互
 */
public class ActivityNavigator {

    /**
     * The isscheme flag is forwarded unchanged as a boolean extra of the same name.
     */
    public static void startMainActivity(Activity pActivity, boolean isscheme) {
        Intent intent = new Intent();
        intent.setClass(pActivity, MainActivity.class);
        intent.putExtra("isscheme", isscheme);
        pActivity.startActivity(intent);
    }

    public static void startSpaceActivity(Activity pActivity, String uid) {
        Intent intent = new Intent(pActivity, SpaceActivity.class);
        intent.putExtra("uid", uid);
        pActivity.startActivity(intent);
    }

    /**
     * 启动视频播放页面
     */
    public static void startDancePlayActivity(Activity pActivity, VideoModel videoModel,final String source,
                                              final String clientModule, final String sourcePage,final String sourcePosition) {
        // Delegates with isFromLocalPlay fixed to false and the title taken from the model itself,
        // so callers cannot supply a different title through this method.
        startDancePlayActivityInternal(pActivity, videoModel, false, videoModel.title,source,clientModule,sourcePage,sourcePosition);
    }


    /**
     * 启动播放器
     */
    private static void startDancePlayActivityInternal(Activity pActivity,VideoModel videoModel,boolean isFromLocalPlay, String title,
                                                       String source,String  clientModule,String sourcePage,String sourcePosition) {
            // Finishing and clearing the static reference before launching means a second call
            // replaces the running player rather than stacking another one on top of it.
            if (DancePlayActivity.mDancePlayActivity != null) {
                DancePlayActivity.mDancePlayActivity.finish();
                DancePlayActivity.mDancePlayActivity = null;
            }
        Intent intent = new Intent(pActivity, DancePlayActivity.class);
        intent.putExtra("videoinfo", videoModel);
        intent.putExtra("isLocalPlay", isFromLocalPlay);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        intent.putExtra("clientmoudle", clientModule);
        intent.putExtra("source_page", sourcePage);
        intent.putExtra("source_position", sourcePosition);
        // The id extra is added only when the model has no picture; a model with an empty pic
        // therefore carries both videoinfo and its vid under id.
        if (TextUtils.isEmpty(videoModel.pic)) {
            intent.putExtra("id", videoModel.vid);
        }
        // Started for a result with request code 0, so the caller's onActivityResult receives the
        // player's outcome under that code.
        pActivity.startActivityForResult(intent, 0);
    }


    public static void installApk(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        File file = new File(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority string must equal the provider authority declared in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(GlobalApplication.getAppContext(), "com.td.life.fileprovider", file);//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is needed in both branches because the start comes from the
            // application context, which has no task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        GlobalApplication.getAppContext().startActivity(intent);
    }

    public static void startWebViewActivity(Activity pActivity, String title, String uri, boolean needlogin) {
        Intent intent = new Intent(pActivity, WebViewActivity.class);
        intent.putExtra("EXTRA_WEBVIEW_URL", uri);
        intent.putExtra("EXTRA_WEBVIEW_TITLE", title);
        intent.putExtra("EXTRA_WEBVIEW_NEEDLOGIN", needlogin);
        pActivity.startActivity(intent);
    }


    public static void startWebViewWithShare(Activity pActivity, String uri, String shareUrl,String sharePic,String vid) {
        Intent intent = new Intent(pActivity, WebViewActivity.class);
        intent.putExtra("EXTRA_WEBVIEW_URL", uri);
        intent.putExtra("EXTRA_WEBVIEW_SHARE_URL", shareUrl);
        intent.putExtra("EXTRA_WEBVIEW_SHARE_PIC", sharePic);
        intent.putExtra("EXTRA_WEBVIEW_VID", vid);
        pActivity.startActivity(intent);
    }
}
