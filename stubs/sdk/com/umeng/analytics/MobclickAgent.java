// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the served 7.x artifact has no UMAnalyticsConfig/startWithConfigure): keeps sessions, page durations and event counts in the app's storage, as the SDK does before it uploads.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static SharedPreferences store;
    private static boolean activityDurationTrack = true;
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static long resumedAt;

    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.context = context.getApplicationContext();
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static synchronized void startWithConfigure(UMAnalyticsConfig config) {
        store = config.context.getSharedPreferences("umeng_analytics", Context.MODE_PRIVATE);
        store.edit().putString("appkey", config.appKey).putString("channel", config.channelId).apply();
    }

    public static synchronized void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }

    public static synchronized void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        if (activityDurationTrack) {
            pageStarts.put(context.getClass().getName(), resumedAt);
        }
    }

    public static synchronized void onPause(Context context) {
        if (store == null || resumedAt == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        add("session_ms", now - resumedAt);
        resumedAt = 0;
        if (activityDurationTrack) {
            onPageEnd(context.getClass().getName());
        }
    }

    public static synchronized void onPageStart(String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(String page) {
        Long start = pageStarts.remove(page);
        if (store != null && start != null) {
            add("page_ms:" + page, SystemClock.elapsedRealtime() - start);
        }
    }

    public static synchronized void onEvent(Context context, String eventId) {
        if (store != null) {
            add("event:" + eventId, 1);
        }
    }

    private static void add(String key, long value) {
        store.edit().putLong(key, store.getLong(key, 0) + value).apply();
    }
}
