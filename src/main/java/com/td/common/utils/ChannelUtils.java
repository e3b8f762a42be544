/*
 * Resolves the app's distribution channel, trying three sources in order: the static channel
 * field, then the default SharedPreferences, then a marker entry inside the installed APK under
 * META-INF. Preferences count only when they were saved under the current version code. A channel
 * read from the APK is written back to preferences together with that version code, so after an
 * app update the old entry is ignored and the APK is scanned again. When every source is empty the
 * caller's default is returned but not cached, so the next call tries again.
 */
package com.td.common.utils;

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
    /**
     * Memoized result; an empty value means the channel is not resolved yet.
     */
    private static String channel;
    public static String getChannel(Context context){
        return getChannel(context,"");
    }

    public static String getChannel(Context context, String def) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channel = readChannelFromPrefs(context);

        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        channel = readChannelFromApk(context, "cztchannel");

        if (!TextUtils.isEmpty(channel)) {
            saveChannel(context, channel);
            return channel;
        }

        return def;
    }

    private static String readChannelFromApk(Context context, String param) {
        String channel = "";
        ZipFile apkZip = null;

        String path = context.getApplicationInfo().sourceDir;
        String wantedName = "META-INF/" + param;

        try {
            apkZip = new ZipFile(path);
            Enumeration<?> entries = apkZip.entries();
            while (entries.hasMoreElements()) {
                String name = ((ZipEntry) entries.nextElement()).getName();
                // Prefix match: the first entry whose path starts with META-INF/cztchannel is
                // taken, and its whole path is kept.
                if (name.startsWith(wantedName)) {
                    channel = name;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (apkZip != null) {
                try {
                    apkZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] split = channel.split("_");

        // Drops everything up to the first underscore, so an entry META-INF/cztchannel_abc_1 gives
        // abc_1. An entry without an underscore, or no match at all (channel is ""), splits into
        // one part and gives "".
        return (split != null && split.length >= 2) ? channel.substring(split[0].length() + 1) : "";
    }

    private static void saveChannel(Context context, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cztchannel", value);
        editor.putInt("cztchannel_version", getVersionCode(context));
        editor.apply();
    }

    private static String readChannelFromPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int version = getVersionCode(context);

        // A stored channel is used only when the stored and current version codes are both known
        // and equal.
        if (version == -1) {
            return "";
        }

        int oldVersion = prefs.getInt("cztchannel_version", -1);

        if (oldVersion == -1) {
            return "";
        }

        if (version != oldVersion) {
            return "";
        }

        return prefs.getString("cztchannel", "");

    }

    private static int getVersionCode(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // -1 marks an unknown version code, which makes readChannelFromPrefs ignore preferences.
        return -1;
    }
}
