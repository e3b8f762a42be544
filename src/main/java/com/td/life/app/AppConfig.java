/*
 * Static app-wide values: version and package name set at startup, an APK download folder and a
 * download flag.
 */
package com.td.life.app;

import android.os.Environment;

public class AppConfig {

    public static String versionName = "0.0.0";
    public static String packageName = "";
    public final static String downloadDirectory = Environment.getExternalStorageDirectory() + "/tdlife/downloadapk/";


    public static boolean apkDownloading = false;

}
