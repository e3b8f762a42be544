/*
 * Static queries on the active network. Each method fetches ConnectivityManager's active
 * NetworkInfo again, so its answer reflects the moment of the call. The only stored value is
 * currentNetType, which callers set themselves. getNetworkType maps the connection to a coarse
 * label: it checks the connection first, then Wi-Fi, then the mobile subtype.
 */
package com.td.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state, read from the platform's ConnectivityManager at each call.
 */
public class NetWorkHelper {

    /**
     * Last network type a screen has seen ("" until set); "UNKNOWN" stands for no network.
     */
    public static String currentNetType = "";

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts the same as having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * An active network exists and is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network that is available but not yet connected still returns true; isNetworkConnected
        // checks for a working link.
        return info != null && info.isAvailable();
    }

    /**
     * An active network exists and is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The active network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Checks only the type, so a Wi-Fi network that is still connecting counts as Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The active network is Wi-Fi and connected.
     */
    public static boolean isWifiConnected(Context context) {
        // Both the type check and the connection check must pass, and each reads the active
        // network separately.
        return isWifi(context) && isNetworkConnected(context);
    }

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE" (other mobile kinds), or "UNKNOWN" when nothing is
     * connected.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Every connected network other than Wi-Fi reaches this switch, so types such as ethernet,
        // whose subtype matches no case, fall through to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            // LTE is the only subtype labelled 4G; subtypes not listed here become "MOBILE".
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }
}
