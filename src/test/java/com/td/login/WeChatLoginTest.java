package com.td.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import com.td.basic.utils.WxLoginUtil;
import com.td.common.utils.AccountManager;
import com.td.life.broadcastReceiver.LoginBroadcastReceiver;
import com.td.stub.WeChatApp;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** J12: WeChat login from the login screen through WXEntryActivity to the saved account. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
        WeChatApp.install();
    }

    /** WeChat's answer to the login request the app sent it. */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Req req = WeChatApp.request(new SendAuth.Req());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = req.state;
        return resp;
    }

    @Test
    public void codeFromWeChatSavesAccountWithServerName() {
        server.putWxUser("code-j12", "舞者小红", "http://127.0.0.1/img/a.png", "union-j12");
        final AtomicInteger logins = new AtomicInteger();
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new LoginBroadcastReceiver(new LoginBroadcastReceiver.LoginCallback() {
            @Override public void onLogin() {
                logins.incrementAndGet();
            }

            @Override public void onLogout() {
            }
        }), new IntentFilter("com.td.life.logoutorlogin"));

        Robolectric.buildActivity(WxLoginUtil.class).setup();
        WeChatApp.answer(auth(BaseResp.ErrCode.ERR_OK, "code-j12"));

        assertTrue(TestServer.waitFor(() -> logins.get() > 0));
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("舞者小红", AccountManager.getUserName());
        String openid = LocalApiServer.openidFor("code-j12");
        assertEquals(openid, AccountManager.getAccount().openid);
        assertEquals(server.accounts().get(openid).get("id"), AccountManager.getUserId());
        assertEquals("1", server.received("user", "login").get(0).param("type"));
        assertEquals("code-j12", server.lastPath("/access_token").param("code"));
    }

    @Test
    public void cancelledAuthClosesLoginWithoutAccount() {
        Robolectric.buildActivity(WxLoginUtil.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WeChatApp.answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        TestServer.waitFor(() -> !loading.isShowing());

        assertFalse(loading.isShowing());
        assertFalse(AccountManager.isLoggedIn());
        assertNull(server.lastPath("/access_token"));
    }
}
