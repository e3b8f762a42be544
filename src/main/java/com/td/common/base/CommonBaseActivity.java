package com.td.common.base;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.td.common.R;
import com.td.common.dialog.NoticeDialog;
import com.td.common.dialog.StyledDialog;
import com.td.common.utils.DateUtils;
import com.td.common.utils.DeviceUtils;
import com.td.common.utils.PermissionUtils;
import com.td.common.utils.PrefsStore;
import com.td.common.utils.event.EventBusHelper;
import com.td.common.view.HeadBar;

import java.util.Collection;
import java.util.Date;

/**
 * Activity的基类
 */
public class CommonBaseActivity extends AppCompatActivity {

    private HeadBar headBar;
    private LinearLayout rootLayout;
    /**
     * Runs on the main thread. onDestroy clears every pending message and callback.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    private Toast toast;

    /**
     * Starts true, so the first onResume skips the expiry check unless DeviceUtils.state is 1.
     */
    protected boolean isActive = true;

    private ImmersionBar statusBarManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout is set through super, because the overrides below redirect into
        // rootLayout.
        if (usesBaseLayout()) {
            super.setContentView(R.layout.common_activity_base);
            initBaseViews();
        }
        // statusBarManager stays null when this is off, and onDestroy checks for that.
        if (usesStatusBar()) {
            statusBarManager = ImmersionBar.with(this);
            onStatusBarReady(statusBarManager);
        }
        // onDestroy repeats this check before unregistering. needsEventRegistration must return the
        // same value both times.
        if (needsEventRegistration()) {
            EventBusHelper.register(this);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflating with a null root drops the layout params of the root element. The full-size
        // params below are used instead.
        View contentView = getLayoutInflater().inflate(layoutResId, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view, lp);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // rootLayout is null when usesBaseLayout() returns false, so these overrides add nothing.
        // Such subclasses must call super.setContentView.
        if (view != null && rootLayout != null) {
            // Removing first lets the same view be set again without a second copy.
            rootLayout.removeView(view);
            rootLayout.addView(view, params);
        }
    }

    protected HeadBar getHeadBar() {
        return headBar;
    }

    private void initBaseViews() {
        rootLayout = super.findViewById(R.id.baseActivityRootLayout);
        headBar = super.findViewById(R.id.baseActivityHeadBar);
        View vLine = super.findViewById(R.id.baseActivityVLine);
        // The divider line always follows the head bar's visibility.
        headBar.setVisibility(isHeadBarVisible() ? View.VISIBLE : View.GONE);
        vLine.setVisibility(isHeadBarVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示HeadBar
     *
     * @return
     */
    protected boolean isHeadBarVisible() {
        return true;
    }

    /**
     * 是否使用基类视图，可以在子类中自己添加不一样的视图。
     * 默认是true，就是使用
     *
     * @return
     */
    protected boolean usesBaseLayout() {
        return true;
    }

    /**
     * 是否使用统一化的状态栏
     *
     * @return
     */
    protected boolean usesStatusBar() {
        return true;
    }

    /**
     * 状态栏已经准备就绪，可以设置样式了
     *
     * @param manager
     */
    protected void onStatusBarReady(ImmersionBar manager) {
    }

    /**
     * 集合对象是否为null或空
     *
     * @param collection
     * @return
     */
    protected boolean isEmptyCollection(Collection<?> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    /**
     * 是否是null对象
     *
     * @param obj
     * @return
     */
    protected boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * 摧毁Activity
     */
    public void destroyActivity() {
        // Hides the keyboard before finishing, so it does not stay on screen over the next
        // activity.
        hideKeyboard();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the toast and drops queued main-thread work so neither runs after destruction.
        // Each release mirrors a setup step in onCreate.
        if (toast != null) {
            toast.cancel();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (statusBarManager != null) {
            statusBarManager.destroy();
        }
        if (needsEventRegistration()) {
            EventBusHelper.unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 是否注册事件
     *
     * @return
     */
    protected boolean needsEventRegistration() {
        return false;
    }

    /**
     * 跳转
     *
     * @param clz
     */
    public void jump2Activity(Class clz) {
        if (clz != null) {
            Intent intent = new Intent(this, clz);
            startActivity(intent);
        }
    }

    public void jump2Activity(Class clz, int requestCode) {
        if (clz != null) {
            Intent intent = new Intent(this, clz);
            startActivityForResult(intent, requestCode);
        }
    }

    public void jump2Activity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void jump2Activity(Intent intent) {
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Null or empty messages are ignored. One Toast is reused, so a new message replaces the shown
     * text instead of queueing.
     */
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

    /**
     * 跳到系统设置
     */
    protected void openAppSettings(int requestCode) {
        PermissionUtils.startAppSettings(this, requestCode, getPackageName());
    }

    /**
     * The dialog cannot be dismissed with back. Enter closes it and opens the app settings with
     * requestCode; cancel only closes it.
     */
    protected void showPermissionDialog(final int requestCode, String tip) {
        NoticeDialog noticeDialog = new NoticeDialog(this);
        noticeDialog.setTip(tip);
        noticeDialog.setCancelable(false);
        noticeDialog.setEnterListener(new NoticeDialog.OnEnterListener() {
            @Override
            public void onEnter(StyledDialog dialog) {
                dialog.dismiss();
                openAppSettings(requestCode);
            }
        });
        noticeDialog.show();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            if (view == null) {
                // Falls back to a new view when nothing has focus, so there is always a view to
                // take a window token from.
                view = new View(this);
            }
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            // Failures are caught and printed, so hiding the keyboard never aborts back or finish.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addFragment(int containerViewId, Fragment fragment) {
        // Adds only if not yet added, while show and hide act only on fragments already added.
        // This keeps repeated calls from throwing.
        if (fragment != null && !fragment.isAdded()) {
            // commitAllowingStateLoss also works after onSaveInstanceState, but the change can be
            // lost if the state is restored.
            getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commitAllowingStateLoss();
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    public void replaceFragment(int containerActivityId, Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(containerActivityId, fragment).commitAllowingStateLoss();
        }
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode reaches the hook. Subclasses needing resultCode or data must override
        // onActivityResult.
        onResultReceived(requestCode);
    }

    /**
     * 收到返回结果
     *
     * @param requestCode
     */
    protected void onResultReceived(int requestCode) {
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs the check when returning after a recorded stop, or when DeviceUtils.state is 1.
            // Exceptions are swallowed so resume continues.
            if (isActive == false || DeviceUtils.state == 1) {
                checkDateExpiry();
                isActive = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DeviceUtils.isAppInForeground() && isScreenLocked(getApplication())) {
            //此时不记录暂停时间
        } else {
            // Setting this false makes the next onResume run checkDateExpiry against the stored
            // time.
            isActive = false;
            PrefsStore.setActivityPauseTime(getApplicationContext(), DateUtils.formatNow());
        }
    }

    public static boolean isScreenLocked(Context mContext) {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return !keyguardManager.inKeyguardRestrictedInputMode();
    }


    /**
     * Compares now with the stored pause time. If diffSeconds reports more than 30 (for example a
     * stop 45 s ago), DeviceUtils.state is set to the seconds elapsed since a fixed reference
     * time. A stop 20 s ago leaves it unchanged.
     */
    private void checkDateExpiry() {
        //获取暂停时间
        String activityPauseTime = PrefsStore.getActivityPauseTime(getApplicationContext());
        Date servicePauseDate = DateUtils.parseDateTime(activityPauseTime);

        int diffSeconds = DateUtils.diffSeconds(new Date(), servicePauseDate);
        if (diffSeconds > 30) DeviceUtils.state = DateUtils.diffSeconds(new Date(), DateUtils.parseDateTime("2016-01-01 00:00:00"));
    }
}
