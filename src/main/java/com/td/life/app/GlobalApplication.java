/*
 * Application entry point that sets up process-wide services at start. In the main process,
 * onCreate sets shared contexts, reads the install channel into static fields and records version
 * and package name in AppConfig. It also requests a location, installs the crash handler and tries
 * vendor push registration. In every process, it then configures Umeng push and analytics with the
 * channel values. The static instance backs getAppContext and getAppResources, so both return null
 * until onCreate has run.
 */
package com.td.life.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.td.basic.utils.ChannelUtils;
import com.td.basic.utils.CrashHandler;
import com.td.basic.utils.Logger2;
import com.td.basic.utils.StatUtils;
import com.td.common.ContextHolder;
import com.td.common.location.LocationCallback;
import com.td.common.location.LocationData;
import com.td.common.location.LocationHolder;
import com.td.common.utils.DeviceUtils;
import com.td.common.utils.PrefsStore;
import com.td.datasdk.callback.ResultCallback;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.utils.CryptoConfig;
import com.td.life.R;
import com.td.life.callback.StartupConfigManager;
import com.td.life.click.DoubleActionCallback;
import com.td.life.xmpush.UMPushIntentService;
import com.td.login.LoginContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class GlobalApplication extends MultiDexApplication {
    public static final String TAG = "GlobalApplication";

    /**
     * Set first in onCreate; getAppContext and getAppResources read it.
     */
    private static GlobalApplication instance;

    /**
     * Set to true when the vendor check in initOppoPush passes, and set back to false when that
     * registration reports a nonzero code.
     */
    public static boolean mSkipUmPush;

    private void noop(){

    }

    public static int session = 1;
    public static int setpid = 1;
    public static DoubleActionCallback iPushClickOrDismiss;
    public static String share_id = "";
    /**
     * Filled by readChannel in the main process only; other processes keep the initial values.
     */
    public static String umeng_channel = "";
    public static String umeng_channel_ID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        long t0 = System.currentTimeMillis();
        try {
            // Assigned before any other step because the setup calls below get the context through
            // getAppContext.
            instance = this;
            if (isMainProcess()) {
                CryptoConfig.init(getAppContext());
                LoginContext.setContext(getAppContext());
                ContextHolder.setContext(getAppContext());
                noop();
                // Must come before initUMPush and initUmengAnalytics, which pass the channel
                // fields to the SDKs.
                readChannel(instance);
                initAppInfo();
                updateLocation();
                StatUtils.trackActivityDuration();
                initOppoPush();
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

                initBizSdk();
            }
            initUMPush();
            initUmengAnalytics(umeng_channel_ID, umeng_channel);

        } catch (Exception e) {
            // An exception skips the remaining setup steps but does not stop the app; the elapsed
            // time is still logged.
            e.printStackTrace();
        }

        long t1 = System.currentTimeMillis();
        Logger2.debug(TAG, "time:" + (t1 - t0));
    }

    private boolean isMainProcess() {
        // getProcessName can return null; equals then gives false, and the process counts as not
        // main.
        if (getPackageName().equals(getProcessName(this))) {
            return true;
        }
        return false;
    }

    private void initBizSdk() {
        StartupConfigManager.INSTANCE.cancelStartupRequest();
    }

    private void initAppInfo() {
        try {
            // The version stays at its default if the package lookup fails.
            AppConfig.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DeviceUtils.getDeviceId(instance);

        AppConfig.packageName = getPackageName();

        // Logger2 output is switched off from this point on.
        Logger2.createBuilder().setEnabled(false).apply();
    }

    public void initUMPush() {
        // Uses the channel read by readChannel; in other processes it is still the initial value.
        UMConfigure.init(getAppContext(), getResources().getString(R.string.UMENG_APPKEY), umeng_channel, 1, getResources().getString(R.string.UMENG_MESSAGE_SECRET));
        PushAgent mPushAgent = PushAgent.getInstance(this);
        try {
            // Wrapped on their own so a failure here still lets the handlers and registration
            // below be set up.
            mPushAgent.setDisplayNotificationNumber(3);
            mPushAgent.setNotificationPlaySound(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The Handler is bound to the Looper of the thread calling dealWithCustomMessage.
                // The click is tracked and the custom text is shown there.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        Log.d(GlobalApplication.TAG, "push  OnClick");
                        UTrack.getInstance(getAppContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                // builder_id 1 yields the app's icon with the message's title and text. Every
                // other id uses the default.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        builder.setSmallIcon(R.drawable.icon_28).setContentTitle(msg.title).setContentText(msg.text);
                        return builder.getNotification();
                    default:
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        IUmengRegisterCallback mIUmengRegisterCallback = new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Stores the token and broadcasts UPDATE_STATUS_ACTION so receivers can react to
                // registration.
                UmLog.i(TAG, "device token: " + deviceToken);
                PrefsStore.setXgToken(instance, deviceToken);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            // Registration failures are ignored.
            @Override
            public void onFailure(String s, String s1) {

            }

        };

        mPushAgent.register(mIUmengRegisterCallback);
        mPushAgent.setPushIntentServiceClass(UMPushIntentService.class);

        // Vendor push channels are registered with IDs and keys from string resources.
        MiPushRegistar.register(GlobalApplication.this, getString(R.string.XIAOMI_ID), getString(R.string.XIAOMI_KEY));
        HuaWeiRegister.register(this);

        // Routes the vendor SDK's log output to the platform log under this class's tag; the SDK's
        // own tag is dropped.
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        });


    }

    private void initOppoPush() {
        mSkipUmPush = false;
        // The boolean result decides whether this path is used. When true, mSkipUmPush is set
        // before registering with the key and secret from resources.
        boolean supported = com.coloros.mcssdk.a_2.a(getAppContext());
        if (supported) {
            Logger2.log(" support:");
            mSkipUmPush = true;
            com.coloros.mcssdk.a_2.c().a(getAppContext(), getResources().getString(R.string.OPUSH_APPKEY), getResources().getString(R.string.OPUSH_MESSAGE_SECRET), new com.coloros.mcssdk.d.b() {
                @Override
                public void a(int i, String s) {
                    // Code 0 stores the returned string with PrefsStore.setOppoToken. Any other
                    // code calls f() on the object from c() and sets mSkipUmPush back to false.
                    if(i == 0) {
                        Logger2.log(" \u6ce8\u518c\u6210\u529f regId = "+s);
                        PrefsStore.setOppoToken(GlobalApplication.instance,s);
                    } else {
                        com.coloros.mcssdk.a_2.c().f();
                        mSkipUmPush = false;
                        Logger2.log(" \u6ce8\u518c\u5931\u8d25  code="+i + " msg="+s );
                    }
                }
            });
        }
        else {
            Log.i("opush ", "not support:");
        }
    }

    public void updateLocation() {
        // The locator and location holder are created once and reused; later calls only request a
        // new location.
        if (LocationHolder.locator != null) {
            LocationHolder.locator.requestLocation();
        }
        else {
            LocationHolder.location = new LocationData();
            LocationHolder.locator = new LocationCallback(this);
            LocationHolder.locator.requestLocation();
        }
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        // Null before onCreate has set the instance.
        if (null == instance) {
            return null;
        }
        return instance.getResources();
    }

    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";

    private void reportChannel(String id, String type) {
        // Nothing is sent for an empty ID; the request's success and failure are both ignored.
        if (!TextUtils.isEmpty(id)) {
            Map<String, Object> params = new HashMap<>();
            params.put("ac", type);
            // The type goes in "ac" and the ID in "c".
            params.put("c", id);
            RxRequest.getInstance().requestModel(null, RxRequest.getService().reportChannel(params), new SimpleCallback<ArrayList<Object>>() {
                @Override
                public void onFailure(String msg, int resultCode) {
                }

                @Override
                public void onSuccess(ArrayList<Object> data, ResultCallback.PageInfo pageInfo) {
                }
            });
        }

    }

    private void readChannel(Context context) {
        try {
                String channel = ChannelUtils.getChannel(context);
                if (!TextUtils.isEmpty(channel)) {
                    // Example: "abc_12" gives the channel "abc" and the ID "12". "_12" leaves the
                    // channel empty, so the string resource is used. A value without an underscore
                    // is the channel, with no ID. For "abc_" the split yields one element, so
                    // strings[1] throws and the catch applies the resource channel.
                    if (channel.contains("_")) {
                        String[] strings = channel.split("_");
                        channel = strings[0];
                        umeng_channel_ID = strings[1];
                    }

                    if (!TextUtils.isEmpty(channel))
                        umeng_channel = channel;
                    else
                        umeng_channel = getResources().getString(R.string.UMENG_CHANNEL);

                } else
                    umeng_channel = getResources().getString(R.string.UMENG_CHANNEL);

            }

        catch (Exception e) {
            // umeng_channel_ID keeps whatever it held before the exception.
            umeng_channel = getResources().getString(R.string.UMENG_CHANNEL);
            e.printStackTrace();
        }

    }

    private void initUmengAnalytics(String umeng_channel_ID, String umeng_channel) {
        Log.e("TDGlobalApplication", TAG + " registerUmeng channelid " + umeng_channel_ID + " channel " + umeng_channel);
        // The config reads the static channel field directly, which holds the same value onCreate
        // passes in.
        MobclickAgent.UMAnalyticsConfig analyticsConfig= new MobclickAgent.UMAnalyticsConfig(this, getResources().getString(R.string.UMENG_APPKEY), GlobalApplication.umeng_channel);
        MobclickAgent.startWithConfigure(analyticsConfig);
        try {
            if (!TextUtils.isEmpty(umeng_channel_ID)) {
                // A "bdsem" channel reports with type "sem", and every other channel uses
                // "channel". Nothing is reported without an ID.
                if ((!TextUtils.isEmpty(umeng_channel)) && umeng_channel.equals("bdsem"))
                    reportChannel(umeng_channel_ID, "sem");
                else
                    reportChannel(umeng_channel_ID, "channel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the name of the current process, or null if it cannot be found.
     */
    private String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        // Returns null when the system gives no process list.
        if (processInfos == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            // Matches this process by PID; an entry with a null name is skipped.
            if (appProcess.pid == android.os.Process.myPid()) {
                if (appProcess.processName != null) {
                    return appProcess.processName;
                }
            }
        }

        return null;
    }
}
