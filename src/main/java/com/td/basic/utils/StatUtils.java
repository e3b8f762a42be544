/*
 * Wraps MobclickAgent analytics calls behind the static disabled switch. When the switch is true,
 * each call returns without reporting, and recordEvent logs the event name instead. startPage and
 * endPage pair page tracking with the session resume and pause calls, so they belong in matching
 * pairs.
 */
package com.td.basic.utils;

import android.content.Context;

import com.td.life.app.GlobalApplication;
import com.umeng.analytics.MobclickAgent;

public class StatUtils {

    public static boolean disabled;

    public static void onPause(Context cxt) {
        if (disabled) {
            return;
        }
        MobclickAgent.onPause(cxt);
    }

    public static void onResume(Context cxt) {
        if (disabled) {
            return;
        }
        MobclickAgent.onResume(cxt);
    }

    public static void endPage(Context cxt, String pageId) {
        if (disabled) {
            return;
        }
        MobclickAgent.onPageEnd(pageId);
        MobclickAgent.onPause(cxt);
    }

    public static void startPage(Context cxt, String pageId) {
        if (disabled) {
            return;
        }
        MobclickAgent.onPageStart(pageId);
        MobclickAgent.onResume(cxt);
    }

    public static void trackActivityDuration() {
        if (disabled) {
            return;
        }
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static void recordEvent(Context cxt, String event) {
        // The counter goes up on every call, even when reporting is disabled.
        GlobalApplication.setpid = GlobalApplication.setpid + 1;

        if (disabled) {
            Logger2.debug("StatUtils", event);
            return;
        }

        MobclickAgent.onEvent(cxt, event);
    }

}
