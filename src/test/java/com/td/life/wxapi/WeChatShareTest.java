/*
 * Tests sharing to WeChat, from the share sheet button to the reports the app sends the stub
 * server. shareFromSheet opens ShareActivity and taps a button, which hands a SendMessageToWX
 * request to the WeChatApp stub installed in setUp. shareResult takes that request back and builds
 * WeChat's reply, which WeChatApp.answer delivers to the app, so the request must be read before
 * answering. The app's reports are then read through server.received, and the share counter
 * through server.video.
 */
package com.td.life.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.td.life.R;
import com.td.life.activity.ShareActivity;
import com.td.life.callback.ShareHelper;
import com.td.life.models.ShareParam;
import com.td.stub.LocalApiServer;
import com.td.stub.WeChatApp;
import com.td.testing.TestServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** J11: share sheet → WeChat message, WeChat's answer → share reports on the server. */
@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {

    private LocalApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Requests are cleared because the server is shared across tests and assertions read
        // get(0).
        server.clearReceived();
        WeChatApp.install();
    }

    /** WeChat's answer to the share request the app sent it, which goes to the given scene. */
    private static SendMessageToWX.Resp shareResult(int scene, int errCode) {
        // The argument selects the request type to read back; the scene check confirms which
        // button was tapped.
        SendMessageToWX.Req req = WeChatApp.request(new SendMessageToWX.Req());
        assertEquals(scene, req.scene);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The reply carries the request's transaction so the app can match it to the share it
        // sent.
        resp.transaction = req.transaction;
        resp.errCode = errCode;
        return resp;
    }

    /** Opens the share sheet for a video and taps one of its buttons. */
    private static ShareActivity shareFromSheet(String vid, int buttonId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.VID, vid)
                .putExtra(ShareActivity.TITLE, "广场舞 " + vid)
                .putExtra(ShareActivity.TARGET_URL, "http://127.0.0.1/share/" + vid)
                .putExtra(ShareActivity.UTM_TYPE, "video");
        // setup() makes the sheet's buttons clickable before performClick.
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        sheet.findViewById(buttonId).performClick();
        return sheet;
    }

    @Test
    public void sharedResultReachesServerShareReport() {
        // Read before sharing so the count can be compared after WeChat's OK, e.g. 5 before must
        // become 6.
        int before = (Integer) server.video("1003").get("share_num");
        ShareActivity sheet = shareFromSheet("1003", R.id.tvShareWeixin);
        assertTrue(sheet.isFinishing());
        // The share/report request goes out on the tap itself, before WeChat answers.
        assertTrue(TestServer.waitFor(() -> !server.received("share", "report").isEmpty()));
        assertEquals("wx_chat", server.received("share", "report").get(0).param("utm_medium"));

        WeChatApp.answer(shareResult(SendMessageToWX.Req.WXSceneSession, BaseResp.ErrCode.ERR_OK));

        // Both the submit and the share_stat "share" request must arrive after a successful
        // answer.
        assertTrue(TestServer.waitFor(() -> !server.received("share", "submit").isEmpty()
                && !server.received("share_stat", "share").isEmpty()));
        LocalApiServer.Received stat = server.received("share_stat", "share").get(0);
        assertEquals("1003", stat.param("vid"));
        assertEquals("wx_chat", stat.param("utm_medium"));
        assertEquals("video", stat.param("utm_type"));
        assertEquals("1003", server.received("share", "submit").get(0).param("vid"));
        assertEquals(before + 1, server.video("1003").get("share_num"));
    }

    @Test
    public void cancelledMomentsShareIsReportedAsFailure() {
        shareFromSheet("1004", R.id.tvShareWeixinQuan);

        WeChatApp.answer(shareResult(SendMessageToWX.Req.WXSceneTimeline, BaseResp.ErrCode.ERR_USER_CANCEL));

        // A cancelled answer is reported as share_fail with the Moments medium.
        assertTrue(TestServer.waitFor(() -> !server.received("share_stat", "share_fail").isEmpty()));
        LocalApiServer.Received stat = server.received("share_stat", "share_fail").get(0);
        assertEquals("1004", stat.param("vid"));
        assertEquals("wx_moment", stat.param("utm_medium"));
        // No submit is sent, so the video's share count stays unchanged.
        assertTrue(server.received("share", "submit").isEmpty());
    }

    @Test
    public void chatThenMomentsShareEachTagTheLinkOnce() {
        // A plain Activity is enough to host the helper from the com.td.basic.a package.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        com.td.basic.a.ShareHelper helper = new com.td.basic.a.ShareHelper(screen);
        helper.setShareContent("", "http://127.0.0.1/share/1003", "广场舞 1003", "1003");
        helper.setThumbnail(null, null);
        helper.shareToWeChat();
        // The chat request is taken and dropped so the next read returns the Moments request.
        WeChatApp.request(new SendMessageToWX.Req());
        helper.shareToMoments();

        SendMessageToWX.Req req = WeChatApp.request(new SendMessageToWX.Req());
        String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        // The part before the first "&" must be the link plus only utm_medium=wx_moment; a link
        // with no "&" would make substring throw.
        assertEquals(link, "http://127.0.0.1/share/1003?utm_medium=wx_moment", link.substring(0, link.indexOf("&")));
        // The chat share's tag must not have been left on the link shared to Moments.
        assertEquals(link, -1, link.indexOf("wx_chat"));
    }

    @Test
    public void shareInfoOfVideoFillsShareParam() {
        final AtomicReference<ShareParam> got = new AtomicReference<>();
        // The callback receives the ShareParam built from the server's share info for the video.
        ShareHelper.INSTANCE.shareVideo("1005", got::set);

        assertTrue(TestServer.waitFor(() -> got.get() != null));
        ShareParam p = got.get();
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // The title is the server's video title, a dash, then the app name, e.g. "<title> — <app
        // name>".
        assertEquals(server.video("1005").get("title") + " — " + appName, p.getShareTitle());
        assertTrue(p.getShareTargetUrl().endsWith("/share/1005"));
        assertEquals("gh_local_app", p.getShareAppId());
        assertEquals("pages/play?vid=1005", p.getShareAppPage());
    }
}
