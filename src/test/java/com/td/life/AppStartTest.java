/*
 * Drives app start-up against the stub server: GlobalApplication.onCreate, the splash screen
 * storing the server's start-up config and handing over to MainActivity, the bottom tabs,
 * push-click reporting, login broadcasts, the double back press and the keyguard check. Work that
 * finishes off the main thread is awaited with TestServer.waitFor. Delays posted to the main
 * looper run only when the shadow looper is advanced, so the 200 ms splash delay and broadcast
 * delivery are stepped by hand.
 */
package com.td.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.basic.utils.CrashHandler;
import com.td.common.utils.Account;
import com.td.common.utils.AccountManager;
import com.td.common.utils.PrefsStore;
import com.td.life.activity.MainActivity;
import com.td.life.activity.SplashActivity;
import com.td.life.activity.WebViewActivity;
import com.td.life.app.BaseActivity;
import com.td.life.app.GlobalApplication;
import com.td.life.fragment.HomeFragment;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private LocalApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
    }

    @Test
    public void applicationRunsEveryStepAndReportsItsChannel() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // the channel a build writes into the APK, as ChannelUtils keeps it for this version
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("cztchannel", "bdsem_77").putInt("cztchannel_version", 1).commit();
        // onCreate is called by hand after the preferences are written, so it reads the channel
        // stored above.
        app.onCreate();

        // reportChannel is the last step: reaching the server means no step before it threw
        assertTrue(TestServer.waitFor(() -> !server.received("channel", "sem").isEmpty()));
        // "bdsem_77" is split at the underscore: "77" is sent as c, and "bdsem" is kept as
        // umeng_channel.
        assertEquals("77", server.received("channel", "sem").get(0).param("c"));
        assertEquals("bdsem", GlobalApplication.umeng_channel);
        // onCreate is expected to install CrashHandler as the default uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void splashStoresStartupConfigAndOpensMainWithHomePage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A stored red-packet page means the start-up config has come back from the server.
        assertTrue(TestServer.waitFor(() -> !PrefsStore.getRedPage(splash).isEmpty()));
        // MainActivity opens 200 ms after the config has arrived
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The stub returns addresses on its own host and port, so the expected values are built
        // from server.port().
        String host = "http://127.0.0.1:" + server.port() + "/";
        assertEquals(host + "page/hongbao", PrefsStore.getRedPage(splash));
        assertEquals(host, PrefsStore.getImageUrl(splash));
        assertEquals(host + "page/protocol", PrefsStore.getProtocolPage(splash));
        // One run of the splash screen leaves KEY_START_OPEN at 1.
        assertEquals(1, PrefsStore.getIntValue(splash, "KEY_START_OPEN"));

        // Built from the same intent the splash started, so MainActivity sees what the splash
        // passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.radio_home)).getText().toString());
        assertEquals("关注", ((TextView) main.findViewById(R.id.radio_follow)).getText().toString());
        // With no saved account, the Me tab shows its logged-out label.
        assertEquals("未登录", ((TextView) main.findViewById(R.id.radio_me)).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_home)).isChecked());
        assertEquals(0, main.main_viewPager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        // Opening MainActivity is also expected to contact the server under update.
        assertTrue(TestServer.waitFor(() -> !server.received("update", null).isEmpty()));

        // Follow opens the red-packet page
        main.findViewById(R.id.radio_follow).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The Follow tab opens the red-packet page stored by the splash rather than switching
        // pages.
        assertEquals(host + "page/hongbao", web.getStringExtra("EXTRA_WEBVIEW_URL"));

        // Me shows the Me page with its tab checked
        main.findViewById(R.id.radio_me).performClick();
        // The Me page is page 1 of the pager.
        assertEquals(1, main.main_viewPager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.radio_me)).isChecked());
    }

    @Test
    public void mainReportsPushClickAndFollowsLoginState() {
        // These extras mark a start from a notification. MainActivity reports the click to
        // push/click with the id p9.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("notification", true).putExtra("id", "p9").putExtra("job_id", "j9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertTrue(TestServer.waitFor(() -> !server.received("push", "click").isEmpty()));
        assertEquals("p9", server.received("push", "click").get(0).param("id"));

        Account account = new Account();
        account.id = "5001";
        account.name = "Tester";
        // The account is saved before the broadcast so that the receiver finds the new login
        // state.
        AccountManager.saveAccount(account);
        main.sendBroadcast(new Intent("com.td.life.logoutorlogin"));
        // Broadcasts are delivered on the main looper, which must be idled before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", ((TextView) main.findViewById(R.id.radio_me)).getText().toString());
        AccountManager.clearAccount();
        // This second action is expected to refresh the label too, back to its logged-out text.
        main.sendBroadcast(new Intent("com.td.life.logoutorlogout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.radio_me)).getText().toString());
    }

    @Test
    public void backTwiceLeavesMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only arms the exit. The second finishes the activity and starts the home
        // screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void screenCountsAsLockedWhileTheKeyguardShows() {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow keyguard reports restricted input mode, which isScreenLocked is expected to
        // treat as locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertTrue(BaseActivity.isScreenLocked(app));
    }
}
