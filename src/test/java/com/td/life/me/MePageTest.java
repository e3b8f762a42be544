/*
 * Tests the Me page, opened as tab 1 of MainActivity, and SetActivity. Covered are the logged-in
 * name and its removal on logout, the logged-out links to WeChat login and to settings, the
 * agreement link, and four taps on the version line. Each test sets login state through
 * AccountManager before it builds the activities.
 */
package com.td.life.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.td.basic.utils.WxLoginUtil;
import com.td.common.utils.Account;
import com.td.common.utils.AccountManager;
import com.td.common.utils.PrefsStore;
import com.td.life.R;
import com.td.life.activity.MainActivity;
import com.td.life.activity.SetActivity;
import com.td.life.activity.WebViewActivity;
import com.td.life.app.AppConfig;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J6 Me page and J7 settings. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity openMePage() {
        // The tab extra 1 opens MainActivity on the Me page. Its views exist only once that page
        // is created, so the test waits for tvUserName.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        assertTrue(TestServer.waitFor(() -> main.findViewById(R.id.tvUserName) != null));
        return main;
    }

    @Test
    public void loggedInNameShowsAndLogoutClearsIt() {
        Account account = new Account();
        account.id = "7001";
        account.name = "舞者小明";
        AccountManager.saveAccount(account);
        MainActivity main = openMePage();
        TextView name = main.findViewById(R.id.tvUserName);
        assertEquals("舞者小明", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llNoLogin).getVisibility());

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.btnExit).performClick();
        // Exit opens a confirmation dialog, and only its confirm button logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.butnConfirm).performClick();

        // The Me page in the other activity must hide the name once logged out, so it learns of
        // the change while open.
        assertTrue(TestServer.waitFor(() -> name.getVisibility() == View.GONE));
        assertFalse(AccountManager.isLoggedIn());
        assertTrue(set.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llNoLogin).getVisibility());
    }

    @Test
    public void loggedOutPageOffersWeChatLoginAndSettings() {
        AccountManager.clearAccount();
        MainActivity main = openMePage();
        // Drops activities started during setup, so the next started activity comes from the
        // clicks below.
        shadowOf(main).clearNextStartedActivities();

        main.findViewById(R.id.llNoLogin).performClick();
        assertEquals(WxLoginUtil.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.llSet).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsOpenAgreementAndFourQuickTapsShowVersion() {
        AccountManager.clearAccount();
        // Stored before SetActivity is built, so the row opens this address.
        PrefsStore.setProtocolPage(app, "http://127.0.0.1/page/protocol");
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // When logged out, the exit button is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.btnExit).getVisibility());

        set.findViewById(R.id.llSet).performClick();
        Intent web = shadowOf(set).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/protocol", web.getStringExtra("EXTRA_WEBVIEW_URL"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView version = set.findViewById(R.id.tvVersion);
        String before = version.getText().toString();
        // Three taps leave the text unchanged. The fourth replaces it with the version name.
        for (int i = 0; i < 3; i++) version.performClick();
        assertEquals(before, version.getText().toString());
        version.performClick();
        assertEquals("当前版本：" + AppConfig.versionName, version.getText().toString());
        assertEquals("1.0", AppConfig.versionName);
    }
}
