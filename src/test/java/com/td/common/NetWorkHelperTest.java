package com.td.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.td.common.utils.NetWorkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkHelperTest {

    @Test
    public void answersFollowTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetWorkHelper.isWifi(context));
        assertEquals("WIFI", NetWorkHelper.getNetworkType(context));

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetWorkHelper.isWifiConnected(context));
        assertEquals("4G", NetWorkHelper.getNetworkType(context));

        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetWorkHelper.isNetworkAvailable(context));
        assertFalse(NetWorkHelper.isConnected(context));
        assertEquals("UNKNOWN", NetWorkHelper.getNetworkType(context));
    }
}
