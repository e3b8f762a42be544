/*
 * Shadows NetworkInfo so getTypeName returns the platform's name for the shadow's network type.
 */
package com.td.testing;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's NetworkInfo has no type name; on a device it always has one ("WIFI", "MOBILE"),
 * and DeviceUtils/CommonParams read it for every request. Registered in robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class NamedNetworkInfoShadow extends ShadowNetworkInfo {

    @Implementation
    protected String getTypeName() {
        // ConnectivityManager maps the type constant to its name, e.g. TYPE_WIFI to "WIFI".
        return ConnectivityManager.getNetworkTypeName(getType());
    }
}
