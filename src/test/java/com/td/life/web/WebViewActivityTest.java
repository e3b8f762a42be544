package com.td.life.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.td.basic.dialog.AppInstallDialog;
import com.td.basic.utils.WxLoginUtil;
import com.td.life.R;
import com.td.life.activity.MainActivity;
import com.td.life.activity.SpaceActivity;
import com.td.life.activity.WebViewActivity;
import com.td.life.adapter.VideoRecommendAdapter;
import com.td.life.player.DancePlayActivity;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private LocalApiServer server;
    /**
     * Read from a system property in setUp; TestServer.start sets it when missing, so it must run
     * first.
     */
    private String base;

    @Before
    public void setUp() {
        server = TestServer.start();
        // The server is shared by every test in the JVM, so old requests are cleared to keep each
        // test's received lists and get(0) reads its own.
        server.clearReceived();
        base = System.getProperty("life.api.baseUrl");
    }

    private WebViewActivity open(Intent intent) {
        // setup() runs create, start and resume, so the WebView has been given its URL before the
        // test reads it.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * MATCH_DEFAULT_ONLY only counts filters with the DEFAULT category; when nothing matches,
     * resolveActivity returns null and reading activityInfo throws.
     */
    private static String resolve(Intent intent) {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
    }

    @Test
    public void loadsServerPageAndItsSchemeLinkOpensTheVideo() throws Exception {
        // The scheme link is URL-encoded so it stays one value of the link parameter, which the
        // stub page writes out as an href.
        String page = base + "page/event?link=" + URLEncoder.encode("tdlife://video?vid=1001", "UTF-8");
        WebViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_WEBVIEW_URL", page).putExtra("EXTRA_WEBVIEW_TITLE", "Event"));
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        String loaded = shadow.getLastLoadedUrl();
        // The page already has a query, so the activity's own parameters must follow an "&", e.g.
        // ".../page/event?link=...&...token...".
        assertTrue(loaded, loaded.startsWith(page + "&") && loaded.contains("token"));

        // what the WebView would fetch: the page comes from the stub server and holds the link
        HttpURLConnection conn = (HttpURLConnection) new URL(loaded).openConnection();
        // ShadowWebView only records the URL, so the test fetches it itself to read the HTML.
        String html;
        try (InputStream in = conn.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // getInputStream throws on an error status, so this check runs only after a successful
        // read.
        assertEquals(200, conn.getResponseCode());
        Matcher m = Pattern.compile("href=\"(tdlife://[^\"]+)\"").matcher(html);
        assertTrue(html, m.find());

        // True means the client handled the link itself instead of letting the WebView navigate.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, m.group(1)));
        // getNextStartedActivity removes the intent from the queue, so the later call sees only
        // the login intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DancePlayActivity.class.getName(), resolve(started));
        // the player reads the vid from the link and asks the server for that video
        Robolectric.buildActivity(DancePlayActivity.class, started).setup();
        // Fails if no video/info request with vid 1001 arrives within about 10 s.
        assertTrue(TestServer.waitFor(() -> server.received("video", "info").stream()
                .anyMatch(r -> "1001".equals(r.param("vid")))));
        // web pages load in place; the login link starts the WeChat login
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, base + "page/other"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "tdlife://login"));
        assertEquals(WxLoginUtil.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void schemeLinksRouteToTheirScreens() {
        assertEquals(SpaceActivity.class.getName(), resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("tdlife://space?gcw_uid=2001"))));
        assertEquals(MainActivity.class.getName(), resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("tdlife://main"))));
        // Uri.encode escapes ":" and "/" too, so the whole target URL survives as the single url
        // parameter.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("tdlife://web?url=" + Uri.encode(base + "page/news")));
        assertEquals(WebViewActivity.class.getName(), resolve(web));
        // Making the intent explicit lets Robolectric build the activity, while the action and
        // data stay for it to read.
        web.setClassName(RuntimeEnvironment.getApplication(), WebViewActivity.class.getName());
        WebViewActivity activity = open(web);
        String loaded = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // The target has no query, so the activity's parameters start with "?".
        assertTrue(loaded, loaded.startsWith(base + "page/news?"));
    }

    @Test
    public void webLinkToAPageOffTheAppsHostsIsNotOpened() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("tdlife://web?url=" + Uri.encode("https://example.org/news")))
                .setClassName(RuntimeEnvironment.getApplication(), WebViewActivity.class.getName());
        WebViewActivity activity = open(web);
        String loaded = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // loaded must be non-null here for contains to run, so some other URL is expected to have
        // been loaded.
        assertFalse(loaded, loaded.contains("example.org"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadNoAppCanViewLeavesThePageOpen() {
        WebViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_WEBVIEW_URL", base + "page/news"));
        // With this on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, as on a device with no viewer for the file.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Arguments are url, user agent, content disposition, MIME type and content length.
        shadowOf((WebView) activity.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart(base + "media/app.apk", "", "", "application/vnd.android.package-archive", 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videoAndSpaceLinksListTheLinkedIdsVideos() {
        Intent video = new Intent(Intent.ACTION_VIEW, Uri.parse("tdlife://video?vid=1003"))
                .setClassName(RuntimeEnvironment.getApplication(), DancePlayActivity.class.getName());
        RecyclerView related = Robolectric.buildActivity(DancePlayActivity.class, video).setup().get().findViewById(R.id.recycler_view);
        assertTrue(TestServer.waitFor(() -> !((VideoRecommendAdapter) related.getAdapter()).getData().isEmpty()));
        // get(0) is the first related_video request since setUp cleared the list.
        assertEquals("1003", server.received("video", "related_video").get(0).param("vid"));

        Intent space = new Intent(Intent.ACTION_VIEW, Uri.parse("tdlife://space?gcw_uid=102"))
                .setClassName(RuntimeEnvironment.getApplication(), SpaceActivity.class.getName());
        RecyclerView videos = Robolectric.buildActivity(SpaceActivity.class, space).setup().get().findViewById(R.id.recycler_view);
        VideoRecommendAdapter adapter = (VideoRecommendAdapter) videos.getAdapter();
        assertTrue(TestServer.waitFor(() -> !adapter.getData().isEmpty()));
        // Every listed video must belong to uid 102 from the link.
        assertTrue(adapter.getData().stream().allMatch(v -> "102".equals(v.uid)));
    }

    @Test
    public void loginGateAndJsBridge() {
        WebViewActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("EXTRA_WEBVIEW_URL", base + "page/hongbao").putExtra("EXTRA_WEBVIEW_NEEDLOGIN", true));
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoLogin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llWebView).getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        // The bridge is registered under the name "Android", the name page scripts call it by.
        WebViewActivity.WebAppInterface bridge =
                (WebViewActivity.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
        // Called directly on the Java object as a page script would; it sends update/check and
        // shows an AppInstallDialog.
        bridge.checkUpdate();
        assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppInstallDialog));
        assertEquals(1, server.received("update", "check").size());

        // Closing from the page starts MainActivity and finishes this screen.
        bridge.close("");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
