/*
 * Shows centred toasts through a single shared instance that reuses one Toast object. The first
 * message builds the Toast from the ContextHolder context and centres its text view. Each later
 * message only replaces the text and duration and shows the same Toast again, so a new message
 * takes the place of the one on screen rather than waiting behind it.
 */
package com.td.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.td.common.ContextHolder;

public class ToastUtil {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static ToastUtil instance;
    private Toast toast = null;

    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public ToastUtil() {
    }

    public static ToastUtil getInstance() {

        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    public void showToast(final String str, final int duration) {
        try {
            // Empty or null text is ignored, so nothing is shown.
            if (TextUtils.isEmpty(str)) {
                return;
            }
                    if (toast == null) {
                        Log.i("ToastUtil", "showToast: 1" );
                        toast = Toast.makeText(ContextHolder.getContext(), str, duration);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        // Shown before the text view is looked up: a toast without a view (as the
                        // host may build it) still shows its text.
                        toast.show();

                        // 获取系统toast 的 message,这个message 内置的TextView,
                        final int messageId = Resources.getSystem().getIdentifier("message", "id", "android");
                        TextView tv = (TextView) toast.getView().findViewById(messageId);
                        tv.setGravity(Gravity.CENTER);
                    } else {
                        Log.i("ToastUtil", "showToast: 2" );
                        // Reusing the same Toast means a call made while a toast is visible
                        // updates it in place.
                        toast.setText(str);
                        toast.setDuration(duration);

                        toast.setGravity(Gravity.CENTER, 0, 0);  // 设置toast显示位置
                        toast.show();
                    }

        } catch (Exception e) {
            // Every failure is printed, so callers never receive an exception from this method.
            e.printStackTrace();
        }
    }

    public void showShortToast(Context context, String str) {
        try {
            showToast(str, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessage(String message) {
        // Shows a short toast; no context is passed because showToast always uses the
        // ContextHolder context.
        showShortToast(null, message);
    }


    public void showLongToast(String content) {
        showToast(content, Toast.LENGTH_LONG);
    }
}
