/*
 * Bridges HTTP requests and Android Uris: reads a query parameter as a non-null string and turns
 * an okhttp Request's URL into a Uri.
 */
package com.td.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.Request;

public class UriUtils {
    public static String getQueryParameter(Uri uri, String key) {
        String retValue = uri.getQueryParameter(key);
        // Both a missing and an empty parameter come back as an empty string.
        if (!TextUtils.isEmpty(retValue)) {
            return retValue;
        }

        return "";
    }

    public static Uri toUri(Request request) {
        try {
            // Any parsing failure is printed, and null is returned.
            return Uri.parse(request.url().uri().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
