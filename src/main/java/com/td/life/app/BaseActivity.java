/*
 * Base for the app's activities, adding a white status bar, a head bar with a back button,
 * scheme-launch detection, page statistics, one reusable progress dialog and a holder for Rx
 * disposables. dispatchTouchEvent passes each touch to a GestureDetector before the views see it.
 * A long, fast, mostly horizontal fling to the right goes back, and one to the left only notifies
 * the SwipeListener. Touches inside views registered with addChildSlideView skip detection.
 * setContentView binds ButterKnife once the layout exists.
 */
package com.td.life.app;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.td.basic.utils.AppUtils;
import com.td.basic.utils.Logger2;
import com.td.basic.utils.StatUtils;
import com.td.common.base.CommonBaseActivity;
import com.td.common.utils.ScreenUtils;
import com.td.datasdk.callback.DisposableManager;
import com.td.life.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends CommonBaseActivity implements DisposableManager {

    public String TAG = "TD_" + this.getClass().getSimpleName();

    protected boolean isSchemeLaunch;

    /**
     * Created by addDisposable on first use, so it stays null until then.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    protected BaseActivity activity;

    /**
     * One counter for all activities in the process; onCreate adds one per created activity and
     * logs the total.
     */
    private static AtomicInteger activityCount = new AtomicInteger();

    private final Object lock = new Object();

    private GestureDetector gestureDetector;

    protected String schemeType;
    private boolean swipeEnabled = true;

    private SwipeListener swipeListener;

    /**
     * Touches that land inside any of these views skip swipe detection in dispatchTouchEvent.
     */
    private List<View> childSlideViews = new ArrayList<>();

    public static boolean isScreenLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
                .inKeyguardRestrictedInputMode();
    }

    /**
     * Subclasses return false to drop the 25 dp top padding that onCreate gives the head bar.
     */
    protected boolean hasTitleBarPadding() {
        return true;
    }

    @Override
    protected void onStatusBarReady(ImmersionBar mImmersionBar) {
        mImmersionBar.a(R.color.white).a(true).b(true).a();

        // From API 23 the layout extends under the status bar, and the light-status-bar flag gives
        // dark icons on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (lock) {
            Logger2.log("Activity Count=" + activityCount.addAndGet(1));
        }
        this.activity = this;

        try {
            PushAgent.getInstance(this).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must exist before the first touch, because dispatchTouchEvent and onTouchEvent call it
        // without a null check.
        gestureDetector = new GestureDetector(new SwipeGestureListener());

        // Runs inside super.onCreate, so isSchemeLaunch and schemeType are set when a subclass
        // continues its own onCreate.
        handleSchemeIntent();

        getHeadBar().setTextColor(R.color.common_colorTextGray);
        getHeadBar().setLeftButton(R.drawable.icon_reback_space, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getHeadBar().setBackgroundColor(getResources().getColor(R.color.white));
        if (hasTitleBarPadding()) {
            getHeadBar().setPadding(0, ScreenUtils.dpToPx(25.0F), 0, 0);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after the layout is set lets ButterKnife find the views it binds.
        ButterKnife.bind(this);
    }

    /**
     * Returns the intent data only when the scheme equals the app's scheme resource and data is
     * present. In that case isSchemeLaunch is true and schemeType holds the "type" query
     * parameter. A matching scheme without data, any other scheme, or an exception ends with
     * isSchemeLaunch false and null.
     */
    protected Uri handleSchemeIntent() {
        try {
            String scheme = getIntent().getScheme();
            String defaultScheme = getResources().getString(R.string.scheme);
            if (!TextUtils.isEmpty(scheme) && scheme.equals(defaultScheme)) {
                Uri uri = getIntent().getData();
                isSchemeLaunch = true;
                if (uri != null) {
                    schemeType = uri.getQueryParameter("type");
                    return uri;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        isSchemeLaunch = false;
        return null;

    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Stats open here and close in onPause under the same class name, so each visible
            // period counts as one page session.
            StatUtils.startPage(this, this.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        try {
            StatUtils.endPage(this, getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still on screen as the activity goes away.
        progressDialogHide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }


    private ProgressDialog progressDialog;

    public void progressDialogHide() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps one dialog per activity. The first call creates and shows it with an empty title.
     * Later calls change its message and show it again if it was hidden.
     */
    public void progressDialogShow(String tips) {
        if (progressDialog == null) {
            progressDialog = android.app.ProgressDialog.show(this, "", tips);
        } else {
            progressDialog.setMessage(tips);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Both exits play slide_right_out with no enter animation for the screen below.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_right_out);
    }


    public interface SwipeListener {
        void onSwipeLeft();
        void onSwipeRight();

    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Thresholds are dp values converted to pixels. At density 2, a fling needs more than 240
         * px of horizontal travel, at most 400 px of vertical drift and more than 400 px/s of
         * horizontal speed.
         */
        private final int minSwipeDistance = AppUtils.dpToPx(BaseActivity.this, 120.0F);
        private final int maxVerticalOffset = AppUtils.dpToPx(BaseActivity.this, 200.0F);
        private final int minSwipeVelocity = AppUtils.dpToPx(BaseActivity.this, 200.0F);

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                float verticalOffset = Math.abs(e1.getY() - e2.getY());
                // Positive when the finger moved left, negative when it moved right.
                float horizontalDistance = e1.getX() - e2.getX();

                if (verticalOffset > maxVerticalOffset) {
                    // 垂直滑动的范围太广
                    return false;
                }
                if ((horizontalDistance > minSwipeDistance) && (Math.abs(velocityX) > minSwipeVelocity)) {
                    if (swipeListener != null)
                        swipeListener.onSwipeLeft();
                } else if ((-horizontalDistance > minSwipeDistance) && (Math.abs(velocityX) > minSwipeVelocity)) {
                    if (swipeListener != null)
                        swipeListener.onSwipeRight();
                    // A right fling goes back even when no listener is set.
                    onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error("Global_Gesture","Error on gestures");
            }
            // Returning false means a fling by itself never marks the event as handled, so it
            // still reaches the views.
            return false;
        }
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

    public void addChildSlideView(View view){
        childSlideViews.add(view);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Each registered view is checked in turn until one contains the touch point. Only then is
        // the gesture detector bypassed, so scrolling inside those views cannot trigger a swipe.
        boolean isTouchHSVDialog = false;
        for (View view : childSlideViews) {
            isTouchHSVDialog = BaseActivity.isTouchPointInView(view, new Point((int) ev.getX(), (int) ev.getY()));
            if (isTouchHSVDialog) {
                break;
            }
        }
        /*
         * 触摸页面时先捕获 gestureDetector, 如果处理了则不继续传递
         */
        if (swipeEnabled &&
                !isTouchHSVDialog &&
                gestureDetector.onTouchEvent(ev)) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 判断点是否在某个View内
     *
     * @param point 点坐标
     */
    public static boolean isTouchPointInView(View view, Point point) {
        if (view == null || point == null)
            return false;

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Bounds are inclusive: a view at (100, 200) measuring 50 by 30 contains the point (150,
        // 230).
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();

        if (point.x >= left && point.x <= right && point.y >= top && point.y <= bottom) {
            return true;
        }
        return false;
    }



    /**
     * Runs only for touches no view consumed; it honours swipeEnabled but ignores the child slide
     * views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*
         * 此方法用来处理整个 Activity 的 Touch 事件
         */
        if (swipeEnabled && gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }


    @Override
    public void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Null is ignored.
        if(disposable == null)
            return;
        if(compositeDisposable == null)
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        compositeDisposable.add(disposable);
    }

    @Override
    public void removeDisposable(io.reactivex.disposables.Disposable disposable){
        if(disposable == null)
            return;
        if (compositeDisposable != null) {
            // CompositeDisposable.remove also disposes the item it removes.
            compositeDisposable.remove(disposable);
        }
    }

    public void dispose() {
        // clear disposes every held item but keeps the container open for later additions.
        if (compositeDisposable != null && compositeDisposable.size() > 0) {
            compositeDisposable.clear();
        }
    }
}
