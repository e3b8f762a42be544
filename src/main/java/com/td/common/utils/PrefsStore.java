/*
 * Reads and writes app settings in the private SharedPreferences file named "profile". Each pair
 * of methods shares one fixed key, each reader supplies its own default for a missing key, and
 * each writer uses apply, which writes to disk in the background. Several keys have no dedicated
 * reader or writer here, but the generic getIntValue, putIntValue, getStringValue and
 * putStringValue reach any key in the same file.
 */
package com.td.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.td.common.UrlConstants;

public class PrefsStore {
    /**
     * Name of the preferences file used by all methods below.
     */
    private static String prefsName = "profile";
    private static String rateFlagKey = "FILE_RATE_FLAG";
    private static String rateNumKey = "FILE_RATE_NUM";
    private static String rateName = "rate";

    /**
     * A missing key reads as 2, so the switch counts as on only after 1 has been stored
     * explicitly.
     */
    public static boolean isOppoPushEnabled(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int oppoEnable = sp.getInt("KEY_OPPO_PUSH_SWITCH", 2);
        return oppoEnable == 1;
    }

    public static void setOppoPushSwitch(Context context, int value)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("KEY_OPPO_PUSH_SWITCH", value);
        editor.apply();
    }

    public static String getOppoToken(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Returns an empty string until a token has been stored.
        String token = sp.getString("KEY_OPPO_TOKEN", "");
        return token;
    }

    public static void setOppoToken(Context context, String token)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_OPPO_TOKEN", token);
        editor.apply();
    }

    public static String getRedPage(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String redPage = sp.getString("KEY_RED_PAGE", "");
        return redPage;
    }

    public static void setRedPage(Context context, String redPage)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_RED_PAGE", redPage);
        editor.apply();
    }

    /**
     * Generic int reader; a missing key gives 0, the same as a stored 0.
     */
    public static int getIntValue(Context context, String key)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int value = sp.getInt(key, 0);
        return value;
    }

    public static void putIntValue(Context context, String key, int value)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Generic string reader; a missing key gives an empty string.
     */
    public static String getStringValue(Context context, String key)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String value = sp.getString(key, "");
        return value;
    }

    public static void putStringValue(Context context, String key, String value)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getProtocolPage(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString("KEY_PROTOCOL_PAGE", "");
    }

    public static void setProtocolPage(Context context, String page)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_PROTOCOL_PAGE", page);
        editor.apply();
    }

    public static String getLocationLon(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Coordinates are kept as strings, and a missing value reads as "0".
        return sp.getString("KEY_LOCATION_LON", "0");
    }

    public static void setLocationLon(Context context, String lon)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_LOCATION_LON", lon);
        editor.apply();
    }

    public static String getLocationLat(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString("KEY_LOCATION_LAT", "0");
    }

    public static void setLocationLat(Context context, String lat)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_LOCATION_LAT", lat);
        editor.apply();
    }



    /**
     * Written by DeviceUtils.getDeviceId and read back through DeviceUtils.getSavedDeviceId; a
     * missing value is an empty string.
     */
    public static String getDeviceId(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String deviceId = sp.getString("KEY_DEVICE_ID", "");
        return deviceId;
    }

    public static void setDeviceId(Context context, String deviceId)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_DEVICE_ID", deviceId);
        editor.apply();
    }

    /**
     * Returns an empty string until setXgToken has stored a token.
     */
    public static String getXgToken(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String token = sp.getString("KEY_XG_TOKEN", "");
        return token;
    }

    public static void setXgToken(Context context, String token)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("KEY_XG_TOKEN", token);
        editor.apply();
    }

    /**
     * Returns the comma-joined list of ids built up by addShareVid.
     */
    public static String getShareVid(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String videoid = sp.getString("share_vid", "");
        return videoid;
    }

    public static void addShareVid(Context context, String videoid)
    {
        String shareVids = getShareVid(context);

        // Appends by plain concatenation with no duplicate check, so the stored list always starts
        // with a comma: after adding "a" and "b" it reads ",a,b".
        shareVids = shareVids+","+videoid;

        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("share_vid", shareVids);
        editor.apply();
    }


    /**
     * Returns the comma-joined list of ids built up by addWatchVid.
     */
    public static String getWatchVid(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String videoid = sp.getString("watch_vid", "");
        return videoid;
    }

    public static void addWatchVid(Context context, String videoid)
    {
        String watch_vid = getWatchVid(context);

        // Same appending rule as share_vid, giving a leading comma and allowing repeated ids.
        watch_vid = watch_vid+","+videoid;

        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("watch_vid", watch_vid);
        editor.apply();
    }

    public static String getImageUrl(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // With no stored value, the image host from UrlConstants is returned.
        String url = sp.getString("imageurl", UrlConstants.imageHost);
        return url;
    }

    public static void setImageUrl(Context context, String url)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("imageurl", url);
        editor.apply();
    }

    public static String getShareImageUrl(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String url = sp.getString("shareimageurl", "");
        return url;
    }

    public static void setShareImageUrl(Context context, String url)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("shareimageurl", url);
        editor.apply();
    }

    public static String getActivityPauseTime(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key returns this fixed timestamp string, in the same text format the setter is
        // expected to store.
        String time = sp.getString("activity_pause_time", "2016-01-01 00:00:00");
        return time;
    }

    public static void setActivityPauseTime(Context context, String time)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("activity_pause_time", time);
        editor.apply();
    }

    public static int getPlayTimeout(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key gives 10; this key can be written through putIntValue with
        // "KEY_PLAY_TIMEOUT_TIME".
        int time = sp.getInt("KEY_PLAY_TIMEOUT_TIME", 10);
        return time;
    }

    /**
     * Stored under "sharetitle"; the value can be read back through getStringValue with that key.
     */
    public static void setShareTitle(Context context, String shareTitle)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sharetitle", shareTitle);
        editor.apply();
    }

    /**
     * Stored under "sharehost"; the value can be read back through getStringValue.
     */
    public static void setShareHost(Context context, String host)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sharehost", host);
        editor.apply();
    }

    /**
     * Stored under "sharecontent"; the value can be read back through getStringValue.
     */
    public static void setShareContent(Context context, String content)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("sharecontent", content);
        editor.apply();
    }


    /**
     * A missing flag reads as false.
     */
    public static boolean hasHttpError(Context context)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean("KEY_HAS_HTTP_ERROR", false);
    }

    public static void setHttpError(Context context, boolean value)
    {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("KEY_HAS_HTTP_ERROR", value);
        editor.apply();
    }
}
