/*
 * Gathers device, app and network facts: device identifiers, MAC addresses, a random GUID, version
 * name, channel, foreground state and a carrier label. Most getters keep their result in a static
 * field after the first lookup and return that value for the rest of the process, so later changes
 * on the device are not seen. Values that must survive restarts go to SharedPreferences:
 * getDeviceId writes through PrefsStore, which getSavedDeviceId reads back, while getGuid and
 * getStoredDeviceId use the default preferences file. Where no context is passed in, the
 * application context comes from ContextHolder.
 */
package com.td.common.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.td.common.ContextHolder;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Cache for getSavedDeviceId; an empty stored value is not cached, so the preferences are read
     * again on the next call.
     */
    private static String savedDeviceId;
    private static String carrierName;
    public static int state = 1;
    /**
     * Cache for getWifiMac, holding the colon-free form or "UNKNOWN".
     */
    public static String macAddress; // MAC地址
    public static String guid;
    /**
     * Cache for getStoredDeviceId; the empty initial value means not yet loaded.
     */
    public static String deviceIdCache = "";
    public static String channel;
    private static String versionName;

    /**
     * Picks the first non-empty candidate among the telephony device ID (only with
     * READ_PHONE_STATE granted), the secure Android ID, and the MAC address. It stores the choice
     * in the profile preferences before returning it.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                deviceId = telephonyManager.getDeviceId();
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            // The MAC is looked up even when a device ID already exists, and it is replaced
            // whenever deviceId is non-empty.
            String mac = getMacAddress(context);   //优先使用设备ID，为空使用mac地址
            if (!TextUtils.isEmpty(deviceId)) {
                mac = deviceId;
            }

            PrefsStore.setDeviceId(context, mac);
            return mac;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any exception nothing is stored and an empty string is returned.
        return "";

    }

    /**
     * Below Android M the WifiManager address is used; from M onward the network interfaces are
     * scanned first, and WifiManager is used only if that scan gives nothing.
     */
    public static String getMacAddress(Context context)
    {
        if (context == null)
        {
            return "";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return getWifiMacAddress(context);
        } else
        {
            String interfaceMacAddress = getInterfaceMacAddress();
            if (TextUtils.isEmpty(interfaceMacAddress))
            {
                interfaceMacAddress = getWifiMacAddress(context);
            }

            return interfaceMacAddress;
        }
    }

    @TargetApi(9)
    private static String getInterfaceMacAddress()
    {
        try
        {

            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements())
            {
                NetworkInterface nwi = enumeration.nextElement();
                // Only the first interface named wlan0 or eth0 is used; if it has no hardware
                // address the method returns null without trying the other name.
                if ("wlan0".equals(nwi.getName()) || "eth0".equals(nwi.getName()))
                {
                    byte[] mac = nwi.getHardwareAddress();
                    if (mac == null || mac.length == 0)
                    {
                        return null;
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac)
                    {
                        // Each byte becomes two uppercase hex digits and a colon, so {0x0A, 0xFF}
                        // builds "0A:FF:", loses the trailing colon and is lowered to "0a:ff".
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0)
                    {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    return buf.toString().toLowerCase(Locale.getDefault());
                }
            }

            // Null covers no matching interface; any Throwable from the scan is swallowed and also
            // ends in null.
            return null;
		} catch (Throwable t)
		{

		}
        return null;
	}

    /**
     * 无线模块的mac地址
     */
    private static String getWifiMacAddress(Context context)
    {
        if (context == null)
        {
            return "";
        }
		// Returns an empty string when ACCESS_WIFI_STATE is not granted or any call throws.
		try
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE"))
			{
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String mac = wifiInfo.getMacAddress();
				return mac;
			}
        } catch (Throwable e)
        {

        }
        return "";
    }

    /**
     * From Android M the runtime check Context.checkSelfPermission is invoked by reflection, and
     * any failure leaves the result false; on older versions the install-time grant is read from
     * PackageManager for this app's own package.
     */
    public static boolean checkPermission(Context context, String checkPermissionsName) {
        boolean checkResult = false;  // 权限检查结果

        if (context == null) {
            return false;
        }

        // >=23(android 6.0.0)  
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 使用反射调用android6.0中的Context.checkSelfPermission方法  
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int result = (Integer) method.invoke(context, checkPermissionsName);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    checkResult = false;
                } else {
                    checkResult = true;
                }
            } catch (Throwable tx) {

            }
        }

        // <23(android 6.0.0)  
        else {
            checkResult = context.getPackageManager().checkPermission(checkPermissionsName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
        return checkResult;
    }

    /**
     * Unlike getMacAddress, this reads WifiManager without a permission check. The value is cached
     * with colons removed, for example "0a:ff:..." becomes "0aff...". An empty address is cached
     * as "UNKNOWN" and never queried again.
     */
    public static String getWifiMac() {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        WifiManager wifiManager = (WifiManager) ContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "UNKNOWN";
        } else {
            macAddress = macAddress.replace(":", "");
        }

        return macAddress;
    }

    /**
     * Returns the value that getDeviceId last stored; until then PrefsStore gives an empty string.
     */
    public static String getSavedDeviceId() {
        if (TextUtils.isEmpty(savedDeviceId)) {
            savedDeviceId = PrefsStore.getDeviceId(ContextHolder.getContext());
        }

        return savedDeviceId;
    }

    /**
     * A failed lookup leaves versionName null, so the next call tries again.
     */
    public static String getVersionName()
    {
        if (TextUtils.isEmpty(versionName))
        {
            try
            {
                versionName = ContextHolder.getContext().getPackageManager().getPackageInfo(ContextHolder.getContext().getPackageName(), 0).versionName;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Loads the GUID from memory, then from the default preferences under "guid", and only
     * generates a new one when both are empty. The new value is saved with apply, which writes in
     * the background.
     */
    public static String getGuid() {
        if (!TextUtils.isEmpty(guid))
            return guid;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
        String guid = sharedPreferences.getString("guid", null);
        if (TextUtils.isEmpty(guid)) {
            guid = generateGuid();
            if (!TextUtils.isEmpty(guid)) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("guid", guid);
                editor.apply();
            }
        }

        // The local variable guid hides the field, so the field is named through the class here.
        DeviceUtils.guid = guid != null ? guid : "UNKNOWN";
        return DeviceUtils.guid;
    }

    /**
     * UUID.toString has hyphens at indexes 8, 13, 18 and 23; the substrings skip them and join the
     * 32 hex digits.
     */
    private static String generateGuid() {
        String tmp;
        UUID uuid = UUID.randomUUID();
        tmp = uuid.toString();
        return tmp.substring(0, 8) + tmp.substring(9, 13) + tmp.substring(14, 18) + tmp.substring(19, 23) + tmp.substring(24);
    }

    /**
     * 返回哈希过的Android Id。
     *
     * @param context 应用上下文对象。
     * @return 哈希过的AndroidId。
     */
    public static synchronized String getHashedAndroidId(Context context) {
        // Reads the secure Android ID on each call and passes it to HashUtils.hash; nothing is
        // cached here.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return HashUtils.hash(androidId);
    }

    /**
     * 返回哈希过的设备Id。
     *
     * @param context 应用上下文对象。
     * @return 哈希过的设备Id。
     */
    public static String getStoredDeviceId(Context context) {
        // Uses the key "DeviceID" in the default preferences file, which is separate from the
        // value getDeviceId stores in the profile file.
        if (!TextUtils.isEmpty(deviceIdCache))
            return deviceIdCache;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = sharedPreferences.getString("DeviceID", null);
        // Only a missing entry triggers hashing; a stored value, even an empty one, is returned as
        // is, and a null hash is cached as "UNKNOWN" without being saved.
        if (deviceId == null) {
            deviceId = getHashedAndroidId(context);
            if (deviceId != null) {
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("DeviceID", deviceId);
                editor.apply();
            }
        }

        deviceIdCache = deviceId != null ? deviceId : "UNKNOWN";
        return deviceIdCache;
    }

    /**
     * 返回渠道
     *
     * @param context 应用上下文对象。
     * @return 渠道
     */
    public static String getChannel(Context context) {
        try {
            // Once set, the channel is returned without asking ChannelUtils again.
            if (!TextUtils.isEmpty(channel))
                return channel;

            String realChannel = ChannelUtils.getChannel(context);
            if (!TextUtils.isEmpty(realChannel)) {
                // Only the part before the first underscore is kept, so "abc_01" becomes "abc";
                // "_01" gives an empty part, which falls back to "gf".
                if (realChannel.contains("_")) {
                    realChannel = realChannel.split("_")[0];
                }

                if (!TextUtils.isEmpty(realChannel)) {
                    channel = realChannel;
                } else {
                    channel = "gf";
                }
            } else {
                channel = "gf";
            }
        } catch (Exception e) {
            // Any exception also selects "gf", so this method never returns null.
            channel = "gf";
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * 进程是否在前台
     */
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) ContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = ContextHolder.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // Only a process named exactly as the package counts, and its importance must be
        // IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * Derives a carrier label from network names and caches it, even when the label is "UNKNOWN".
     * A non-Wi-Fi active network is labelled from its own name. With Wi-Fi or no active network,
     * the first other known network name is used if there is one; otherwise the SIM operator code
     * decides.
     */
    public static String getCarrierName(Context context) {
        if (!TextUtils.isEmpty(carrierName))
            return carrierName;

        String retName = "UNKNOWN";

        String netType = getActiveNetworkType(context);
        List<String> netTypes = getNetworkTypes(context);

        if (netType == null || netType.equals("WIFI")) {
            // When Wi-Fi is the only entry, or the list is empty, the branch goes to the SIM
            // operator code instead.
            if (netTypes.size() > 1) {
                netTypes.remove("WIFI");
                // netTypes never holds null, so netType is non-null here; a name outside the cases
                // leaves "UNKNOWN".
                netType = netTypes.get(0);

                switch (netType) {
                    case "3gwap":
                    case "uniwap":
                    case "3gnet":
                    case "uninet":
                        retName = "联通";
                        break;
                    case "cmwap":
                    case "cmnet":
                        retName = "移动";
                        break;
                    case "ctwap":
                    case "ctnet":
                        retName = "电信";
                        break;
                    default:
                        break;
                }
            } else {
                retName = getSimCarrierName(context);
            }
        } else {
            switch (netType) {
                case "3gwap":
                case "uniwap":
                case "3gnet":
                case "uninet":
                    retName = "联通";
                    break;
                case "cmwap":
                case "cmnet":
                    retName = "移动";
                    break;
                case "ctwap":
                case "ctnet":
                    retName = "电信";
                    break;
                default:
                    break;
            }
        }

        carrierName = retName;
        return retName;
    }

    /**
     * Only the operator codes listed map to one of three labels; any other code, or a null
     * operator, gives "UNKNOWN".
     */
    private static String getSimCarrierName(Context context) {
        String simName = "UNKNOWN";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if (operator != null) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                    simName = "移动";
                    break;
                case "46001":
                    simName = "联通";
                    break;
                case "46003":
                    simName = "电信";
                    break;
                default:
                    break;
            }
        }

        return TextUtils.isEmpty(simName) ? "UNKNOWN" : simName;
    }

    private static List<String> getNetworkTypes(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        List<String> netList = new ArrayList<>();

        if (networkInfos != null) {
            for (NetworkInfo info : networkInfos) {
                // A Wi-Fi entry is named "WIFI" and any other type is named by its extra info.
                // Null names are skipped and duplicates kept once, in list order.
                String name = info.getTypeName().equals("WIFI") ? info.getTypeName() : info.getExtraInfo();
                if (name != null && !netList.contains(name)) {
                    netList.add(name);
                }
            }
        }

        return netList;
    }

    /**
     * Uses the same naming as getNetworkTypes, and returns null when there is no active network or
     * it is not available.
     */
    private static String getActiveNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

        if (activeInfo != null && activeInfo.isAvailable()) {
            return activeInfo.getTypeName().equals("WIFI") ? activeInfo.getTypeName() : activeInfo.getExtraInfo();
        }

        return null;
    }
}
