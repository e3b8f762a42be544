/*
 * Holds one process-wide key, which init sets to the application's package name.
 */
package com.td.datasdk.utils;

import android.content.Context;

/**
 * 公共参数签名（AESEncrypt）所用的key，应用启动时按包名设置
 */
public class CryptoConfig {

    public static String key;

    public static void init(Context context) {
        key = context.getPackageName();
    }
}
