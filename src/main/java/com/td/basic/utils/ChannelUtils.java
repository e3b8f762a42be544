/*
 * Finds the app's channel string and keeps it in a static cache. getChannelOrDefault tries the
 * cache first, then default shared preferences, which count only when saved under the current
 * version code. Last it reads the APK file itself, where the channel is part of a META-INF entry
 * name. A channel found in the APK is written back to preferences together with the version code.
 * When all three fail, the caller's default is returned but not cached, so the next call searches
 * again.
 */
package com.td.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    private static String cachedChannel;

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    public static String getChannelOrDefault(Context context, String defaultChannel) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        // first get channel from local SP
        cachedChannel = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        // not found, then get from apk
        cachedChannel = readChannelFromApk(context, "cztchannel");
        if (!TextUtils.isEmpty(cachedChannel)) {
            // remember it in shared preferences for this version
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }

        return defaultChannel;
    }

    private static String readChannelFromApk(Context context, String channelPrefix) {
        String channel = "";
        // With prefix cztchannel the entry prefix is META-INF/cztchannel, and the first entry
        // matching it wins.
        String ZIP_ENTRY_PREFIX = "META-INF/" + channelPrefix;
        String sourceDir = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(ZIP_ENTRY_PREFIX)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Keeps everything after the first underscore: META-INF/cztchannel_abc_1 splits into three
        // parts and becomes abc_1. A name without an underscore, or no match at all (channel still
        // empty), gives an empty string.
        String[] split = channel.split("_");
        if (split != null && split.length >= 2) {
            channel = channel.substring(split[0].length() + 1);
        } else {
            channel = "";
        }
        return channel;
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("cztchannel", channel);
        // Storing the version code lets readChannelFromPrefs ignore this value after an update, so
        // the channel is read from the new APK.
        editor.putInt("cztchannel_version", getVersionCode(context));
        editor.apply();
    }

    private static String readChannelFromPrefs(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        // getVersionCode returns -1 when package info is missing, and a stored -1 means nothing
        // was saved; either way the caller falls through to the APK.
        if (versionCode == -1) {
            return "";
        }

        int oldVersionCode = preference.getInt("cztchannel_version", -1);
        if (oldVersionCode == -1) {
            return "";
        }

        if (versionCode != oldVersionCode) {
            return "";
        }

        return preference.getString("cztchannel", "");
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // -1 is the value readChannelFromPrefs tests for.
            return -1;
        }
    }
}
