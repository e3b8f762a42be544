/*
 * Shows a fullscreen splash, then opens MainActivity with the current user id and finishes itself.
 * With a network connection it waits for the startup config to load and then 200 ms more. Without
 * a connection it waits 500 ms. Back must be pressed twice within two seconds to leave, and push
 * messages delivered to this activity are logged.
 */
package com.td.life.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.td.basic.utils.StatUtils;
import com.td.common.utils.AccountManager;
import com.td.common.utils.NetWorkHelper;
import com.td.common.utils.ToastUtil;
import com.td.life.R;
import com.td.life.callback.ActionCallback;
import com.td.life.callback.StartupConfigManager;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.common.UmLog;

public class SplashActivity extends UmengNotifyClickActivity {

    private static final String TAG = "SplashActivity";
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature and flags must be set before setContentView, or requestWindowFeature
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        if (NetWorkHelper.isNetworkConnected(this)) {
            waitForInit();
        } else {
            delayEnterMain(500);
        }
    }


    private void waitForInit() {
        // MainActivity opens only after this callback runs.
        StartupConfigManager.INSTANCE.loadStartupConfig(new ActionCallback() {
            @Override
            public void execute() {
                delayEnterMain(200L);
            }
        });
    }


    @Override
    public void onMessage(Intent intent) {

        // A null intent is ignored, and the superclass handling is skipped with it.
        if (intent != null) {

            super.onMessage(intent);
            String body = intent.getStringExtra("body");
            UmLog.i(TAG, body);

        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms is stored and shows the toast. A press at 11500 ms is 1500
        // ms later, within the window, so the activity closes. A press at 12500 ms instead would
        // reset the timer and show the toast again.
        if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.getInstance().showShortToast(this, "再按一次退出程序");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatUtils.onPause(this);
    }

    /**
     * 延迟进入主页面
     *
     * @param delay 延迟的时间
     */
    private void delayEnterMain(long delay) {
        // The Handler binds to the calling thread's looper, here the main thread, so enterMain
        // runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the user has left the splash with back.
                if (!isFinishing()) enterMain();
            }
        }, delay);
    }

    private void enterMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // This is the same "uid" key that SpaceActivity reads its user id from.
        intent.putExtra("uid", AccountManager.getUserId());
        startActivity(intent);
        // Finishing the splash means back from MainActivity does not return to it.
        finish();
    }

}
