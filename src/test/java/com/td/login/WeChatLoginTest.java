/*
 * Tests WeChat login: building WxLoginUtil sends a SendAuth request to the WeChatApp stub, auth
 * builds WeChat's reply echoing the request's state, and WeChatApp.answer delivers it. On success
 * the app trades the code for a token under ApiUrls.oauthBaseUrl, reads the user under
 * ApiUrls.snsBaseUrl, logs in to the stub server and saves the account in AccountManager, then
 * broadcasts the login. Failure tests point one base URL at a throwaway HttpServer from
 * weChatAnswering; tearDown restores both URLs and stops that server.
 */
package com.td.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import com.td.basic.utils.WxLoginUtil;
import com.td.common.utils.AccountManager;
import com.td.datasdk.api.ApiUrls;
import com.td.life.broadcastReceiver.LoginBroadcastReceiver;
import com.td.stub.WeChatApp;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** J12: WeChat login from the login screen through WXEntryActivity to the saved account. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private LocalApiServer server;
    private HttpServer weChat;
    /**
     * JUnit builds a new instance per test, so these fields capture the URLs before the test
     * changes them.
     */
    private final String oauthBaseUrl = ApiUrls.oauthBaseUrl;
    private final String snsBaseUrl = ApiUrls.snsBaseUrl;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
        WeChatApp.install();
    }

    @After
    public void tearDown() {
        ApiUrls.oauthBaseUrl = oauthBaseUrl;
        ApiUrls.snsBaseUrl = snsBaseUrl;
        // Only tests that call weChatAnswering create this server.
        if (weChat != null) {
            weChat.stop(0);
        }
    }

    /** WeChat's API answering every request with this status and body; returns its base URL. */
    private String weChatAnswering(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port, read back when building the URL.
        weChat = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        weChat.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, used for an empty body; 0 would mean a chunked body.
            ex.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        weChat.start();
        return "http://127.0.0.1:" + weChat.getAddress().getPort() + "/";
    }

    /** Logs in with this code and expects the login screen to close without an account. */
    private void assertLoginFails(String code) {
        // Building the activity is what sends the auth request that auth reads back.
        WxLoginUtil login = Robolectric.buildActivity(WxLoginUtil.class).setup().get();
        WeChatApp.answer(auth(BaseResp.ErrCode.ERR_OK, code));
        assertTrue(TestServer.waitFor(login::isFinishing));
        // The account must still be absent once the screen has closed.
        assertFalse(AccountManager.isLoggedIn());
    }

    /** WeChat's answer to the login request the app sent it. */
    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Req req = WeChatApp.request(new SendAuth.Req());
        // The login request must ask for the user-info scope.
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state from the request is echoed so the app accepts the reply as its own.
        resp.state = req.state;
        return resp;
    }

    @Test
    public void codeFromWeChatSavesAccountWithServerName() {
        // Tells the stub server which user the code "code-j12" stands for.
        server.putWxUser("code-j12", "舞者小红", "http://127.0.0.1/img/a.png", "union-j12");
        final AtomicInteger logins = new AtomicInteger();
        Application app = RuntimeEnvironment.getApplication();
        // The receiver counts login broadcasts on the action the app uses for both login and
        // logout.
        app.registerReceiver(new LoginBroadcastReceiver(new LoginBroadcastReceiver.LoginCallback() {
            @Override public void onLogin() {
                logins.incrementAndGet();
            }

            @Override public void onLogout() {
            }
        }), new IntentFilter("com.td.life.logoutorlogin"));

        Robolectric.buildActivity(WxLoginUtil.class).setup();
        WeChatApp.answer(auth(BaseResp.ErrCode.ERR_OK, "code-j12"));

        // The broadcast is the signal that login finished before the account checks run.
        assertTrue(TestServer.waitFor(() -> logins.get() > 0));
        assertTrue(AccountManager.isLoggedIn());
        assertEquals("舞者小红", AccountManager.getUserName());
        // openidFor gives the openid the stub server assigns to this code.
        String openid = LocalApiServer.openidFor("code-j12");
        assertEquals(openid, AccountManager.getAccount().openid);
        assertEquals(server.accounts().get(openid).get("id"), AccountManager.getUserId());
        // The app's login request to the stub server carries type "1".
        assertEquals("1", server.received("user", "login").get(0).param("type"));
        // lastPath returns the latest request on that path, showing the code reached the token
        // endpoint.
        assertEquals("code-j12", server.lastPath("/access_token").param("code"));
    }

    @Test
    public void tokenAnswerWithoutAccessTokenEndsLogin() throws IOException {
        // A 200 answer carrying an error code and no access_token.
        ApiUrls.oauthBaseUrl = weChatAnswering(200, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        assertLoginFails("code-j12-bad");
    }

    @Test
    public void userInfoHttpErrorEndsLogin() throws IOException {
        // The user-info endpoint answers 503 with an empty body.
        ApiUrls.snsBaseUrl = weChatAnswering(503, "");
        assertLoginFails("code-j12-503");
    }

    @Test
    public void withoutWeChatLoginClosesWithoutLoading() {
        // With the WeChat package removed, login closes at once and no loading dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        WxLoginUtil login = Robolectric.buildActivity(WxLoginUtil.class).setup().get();
        assertTrue(login.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledAuthClosesLoginWithoutAccount() {
        Robolectric.buildActivity(WxLoginUtil.class).setup();
        // The loading dialog is shown as soon as login starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WeChatApp.answer(auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        TestServer.waitFor(() -> !loading.isShowing());

        assertFalse(loading.isShowing());
        assertFalse(AccountManager.isLoggedIn());
        // Null means no token request was recorded, so a cancelled login never exchanges a code.
        assertNull(server.lastPath("/access_token"));
    }
}
