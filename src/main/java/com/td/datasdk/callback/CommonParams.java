/*
 * Builds the map of device, account, location and network values sent with requests, and can
 * append them to a URL as a query string with a hash. getCommonParams builds a new map on every
 * call, so values such as time and token are current at that moment. buildQueryString hashes
 * exactly the string it returns, and appendCommonParams skips URLs that already look
 * parameterized.
 */
package com.td.datasdk.callback;

import android.text.TextUtils;

import com.android.aesjni.AESEncrypt;
import com.td.common.ContextHolder;
import com.td.common.location.LocationHolder;
import com.td.basic.utils.Logger2;
import com.td.common.utils.Account;
import com.td.common.utils.AccountManager;
import com.td.common.utils.DeviceUtils;
import com.td.common.utils.NetWorkHelper;
import com.td.common.utils.PrefsStore;
import com.td.common.utils.ScreenUtils;
import com.td.datasdk.utils.CryptoConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各种公共参数
 */

public class CommonParams {

    public static Map<String, String> getCommonParams() {
        // ConcurrentHashMap throws NullPointerException on a null value, so every helper below
        // must return non-null. Its iteration order is unspecified, so the order of keys in the
        // query string is not fixed.
        Map<String, String> commonParams = new ConcurrentHashMap<>();
        commonParams.put("client", "2");
        commonParams.put("uuid", DeviceUtils.getStoredDeviceId(ContextHolder.getContext()));
        commonParams.put("device", android.os.Build.MODEL + "-Android:" + android.os.Build.VERSION.RELEASE);
        commonParams.put("channel", DeviceUtils.getChannel(ContextHolder.getContext()));
        commonParams.put("ver", "v2");
        commonParams.put("package", ContextHolder.getContext().getPackageName());
        commonParams.put("version", DeviceUtils.getVersionName());
        commonParams.put("smallvideo", "1");

        Account account = AccountManager.getAccount();
        if (account != null) {
            // Token and uid are added only when the account exists and each value is non-empty.
            if (!TextUtils.isEmpty(account.token)) {
                commonParams.put("token", account.token);
            }
            if (!TextUtils.isEmpty(account.id)) {
                commonParams.put("uid", account.id);
            }
        }

        // Coordinates come from stored preferences, and only when an in-memory location exists.
        // City and address are skipped when empty or equal to the literal string null, and the
        // address is sent under the key province.
        if (LocationHolder.location != null) {
            commonParams.put("lon", PrefsStore.getLocationLon(
                    ContextHolder.getContext()));
            commonParams.put("lat", PrefsStore.getLocationLat(
                    ContextHolder.getContext()));
            if (!TextUtils.isEmpty(LocationHolder.location.city) && !LocationHolder.location.city.equals("null")) {
                commonParams.put("city", String.valueOf(LocationHolder.location.city));
            }
            if (!TextUtils.isEmpty(LocationHolder.location.addr) && !LocationHolder.location.addr.equals("null")) {
                commonParams.put("province", String.valueOf(LocationHolder.location.addr));
            }
        }

        // Millisecond timestamp taken at build time, so each call yields a different map and a
        // different hash.
        commonParams.put("time", String.valueOf(System.currentTimeMillis()));
        commonParams.put("xinge", PrefsStore.getXgToken(ContextHolder.getContext()));
        commonParams.put("div", DeviceUtils.getVersionName());
        //diu 参数
        commonParams.put("dic", DeviceUtils.getChannel(ContextHolder.getContext()));
        commonParams.put("diu", DeviceUtils.getSavedDeviceId());
        commonParams.put("diu2", DeviceUtils.getWifiMac());
        commonParams.put("diu3", DeviceUtils.getGuid());
        commonParams.put("startid", DeviceUtils.state + "");
        commonParams.put("stepid", "1");
        commonParams.put("width", ScreenUtils.getScreenWidth(ContextHolder.getContext()) + "");
        commonParams.put("height", ScreenUtils.getScreenHeight(ContextHolder.getContext()) + "");
        commonParams.put("nettype", NetWorkHelper.getNetworkType(ContextHolder.getContext()));
        commonParams.put("netop", DeviceUtils.getCarrierName(ContextHolder.getContext()));
        commonParams.put("sdkversion", android.os.Build.VERSION.RELEASE);
        commonParams.put("model", android.os.Build.MODEL);
        commonParams.put("device_s", android.os.Build.DEVICE);
        commonParams.put("manufacture", android.os.Build.MANUFACTURER);

        commonParams.put("oppotoken", PrefsStore.getOppoToken(ContextHolder.getContext()));

        return commonParams;
    }

    private static String buildQueryString() {
        StringBuilder builder = new StringBuilder();
        // Joins entries as key=value separated by &, with values appended as they are. For entries
        // a=1 and b=2 this gives a=1&b=2.
        for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
            String value = entry.getValue();
            if (builder.length() == 0) {
                builder.append(entry.getKey()).append("=").append(value);
            } else {
                builder.append("&").append(entry.getKey()).append("=").append(value);
            }
        }
        String queryBeforeHash = builder.toString();
        // The hash is computed over the joined string before the hash pair is added. It goes
        // through AESEncrypt.encoded and then encodeda, both with the same key.
        String hash = AESEncrypt.encoded(CryptoConfig.key, queryBeforeHash);
        hash = AESEncrypt.encodeda(CryptoConfig.key, hash);
        builder.append("&").append("hash").append("=").append(hash);
        return builder.toString();
    }

    public static String appendCommonParams(String url) {
        // Any URL that contains token anywhere is returned unchanged, as if the common parameters
        // were already present.
        if (url.contains("token")) {
            Logger2.log("\u5df2\u7ecf\u6709\u4e86\u516c\u5171\u53c2\u6570");
            return url;
        }
        // A URL that already has a query gets the parameters after &, and otherwise after ?. For
        // example, /list becomes /list?client=2&..., with the hash pair last.
        if (url.contains("?")) {
            return url + "&" + buildQueryString();
        } else {
            return url + "?" + buildQueryString();
        }
    }
}
