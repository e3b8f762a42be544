/*
 * Covers the update check and the APK download. A started MainActivity asks the stub server for
 * the latest release; when it is newer, it starts UpdateAppService with downurl and downpath
 * extras, and once the file is saved an AppInstallDialog offers the install through the
 * FileProvider. setUp points Robolectric's external storage at the root the download directory
 * lies under and clears FileProvider's cache. tearDown resets the release to 9.9.9 and deletes its
 * APK, so every test begins with a newer release and no file in place. Lower-level tests run
 * UrlProbeTask, ApkDownloadTask and FileUtils.downloadToFile directly against the stub server or a
 * local HttpServer.
 */
package com.td.life.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.td.basic.dialog.AppInstallDialog;
import com.td.basic.utils.ApkDownloadTask;
import com.td.basic.utils.FileUtils;
import com.td.common.utils.DeviceUtils;
import com.td.life.R;
import com.td.life.activity.MainActivity;
import com.td.life.app.AppConfig;
import com.td.life.click.DownloadProgressCallback;
import com.td.life.services.UpdateAppService;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private LocalApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected Wi-Fi, so any network check before a download sees Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // AppConfig.downloadDirectory is fixed once per process, Robolectric's storage per test:
        // FileProvider has to see the same storage root the APK lands under.
        File root = new File(AppConfig.downloadDirectory).getParentFile().getParentFile();
        // The storage root is taken two levels above the download directory, which assumes the
        // directory lies two levels below it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        try {
            // FileProvider keeps its path strategies in the static sCache map, keyed by authority.
            // Clearing it makes the next lookup rebuild them against this test's storage root
            // instead of an earlier one.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // The test cannot run without the cache cleared, so a reflection failure stops setup.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        // release() is the stub's live release map, so this undoes the version change in
        // sameVersionShowsNothing. The APK is deleted because a file already in place skips the
        // download, as the first test shows.
        server.release().put("version", "9.9.9");
        new File(FileUtils.getApkDir() + "9.9.9.apk").delete();
    }

    /**
     * Only an install dialog that is still showing counts, so a dismissed one does not satisfy a
     * later wait.
     */
    private static AppInstallDialog shownInstallDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppInstallDialog && d.isShowing()) {
                return (AppInstallDialog) d;
            }
        }
        return null;
    }

    /**
     * Starts without the given action are taken and dropped on the way; null means none is left.
     */
    private Intent nextStarted(String action) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The installer intent is ACTION_VIEW with the APK mime type and a content URI from the app's
     * fileprovider authority.
     */
    private Intent awaitInstaller() {
        final Intent[] install = new Intent[1];
        assertTrue(TestServer.waitFor(() -> (install[0] = nextStarted(Intent.ACTION_VIEW)) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.td.life.fileprovider", install[0].getData().getAuthority());
        return install[0];
    }

    private Intent awaitService(MainActivity activity) {
        final Intent[] service = new Intent[1];
        // The service starts only after the release check answers, so its start is polled.
        assertTrue(TestServer.waitFor(() -> (service[0] = shadowOf(activity).getNextStartedService()) != null));
        assertEquals(UpdateAppService.class.getName(), service[0].getComponent().getClassName());
        return service[0];
    }

    @Test
    public void newerReleaseDownloadsToItsPathAndOffersTheInstall() throws Exception {
        Intent service = awaitService(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The release request reports the installed version name.
        assertEquals(DeviceUtils.getVersionName(), server.received("update", "release").get(0).param("version"));
        assertNull(shownInstallDialog());
        // startCommand(0, 1) passes flags 0 and start id 1, which begins the download.
        Robolectric.buildService(UpdateAppService.class, service).create().startCommand(0, 1);

        assertTrue(TestServer.waitFor(() -> shownInstallDialog() != null));
        File apk = new File(service.getStringExtra("downpath"));
        assertEquals(FileUtils.getApkDir() + "9.9.9.apk", apk.getPath());
        // The saved file must match, byte for byte, a fresh fetch of downurl.
        assertArrayEquals(read(new URL(service.getStringExtra("downurl")).openStream()), read(new FileInputStream(apk)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String done = app.getString(R.string.update_downloaded);
        // A notification showing the update_downloaded text marks the finished download.
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        shownInstallDialog().dismiss();

        // the next start finds the APK in place: the notes again, and no download
        server.clearReceived();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> shownInstallDialog() != null));
        AppInstallDialog dialog = shownInstallDialog();
        assertEquals("V 9.9.9", ((TextView) dialog.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals(server.release().get("info"), ((TextView) dialog.findViewById(R.id.tv_app_des)).getText().toString());
        // With the APK already in place there is no service start and no fetch under /media/.
        assertNull(shadowOf(again).getNextStartedService());
        assertTrue(server.received().stream().noneMatch(r -> r.path.startsWith("/media/")));

        dialog.findViewById(R.id.tv_app_install).performClick();
        // The installer is handed a URI for that same APK.
        assertTrue(awaitInstaller().getData().getPath().endsWith("/9.9.9.apk"));
    }

    @Test
    public void failedDownloadClearsItsNotificationAndStops() {
        Intent service = awaitService(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The stub does not serve /none/, so the download fails.
        service.putExtra("downurl", service.getStringExtra("downurl").replace("/media/", "/none/"));
        ServiceController<UpdateAppService> failed = Robolectric.buildService(UpdateAppService.class, service).create().startCommand(0, 1);
        // On failure the service stops itself and its notification is removed.
        assertTrue(TestServer.waitFor(() -> shadowOf(failed.get()).isStoppedBySelf()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        failed.destroy();

        // the next check downloads again
        Intent next = awaitService(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A fresh check starts the service again, and this time the download completes.
        Robolectric.buildService(UpdateAppService.class, next).create().startCommand(0, 1);
        assertTrue(TestServer.waitFor(() -> shownInstallDialog() != null));
    }

    @Test
    public void sameVersionShowsNothing() {
        // The stub now reports the installed version name, so no update is offered.
        server.release().put("version", DeviceUtils.getVersionName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> !server.received("update", "release").isEmpty()));
        // Half a second of idling gives any late dialog or service start time to appear.
        idle(500);
        assertNull(shownInstallDialog());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void failedCheckShowsTheErrorOnly() {
        // failNext makes the next update release request fail once with code 1 and the given
        // message, which must appear as a toast.
        server.failNext("update", "release", 1, "维护中");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestServer.waitFor(() -> "维护中".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shownInstallDialog());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void urlProbeTaskProbesUrls() {
        String base = "http://127.0.0.1:" + server.port() + "/media/";
        final UrlProbeTask.ConnectionResult[] results = new UrlProbeTask.ConnectionResult[2];
        // One probe of an existing file and one of a path the stub does not serve; each result
        // lands in its own slot.
        AsyncTaskUtils.executeTask(new UrlProbeTask(r -> results[0] = (UrlProbeTask.ConnectionResult) r), base + "1001.mp4");
        AsyncTaskUtils.executeTask(new UrlProbeTask(r -> results[1] = (UrlProbeTask.ConnectionResult) r), base.replace("/media/", "/none/x.mp4"));
        assertTrue(TestServer.waitFor(() -> results[0] != null && results[1] != null));
        assertTrue(results[0].success);
        // 8192 is the size the stub serves for 1001.mp4.
        assertEquals(8192, results[0].contentLength);
        assertFalse(results[1].success);
    }

    @Test
    public void downloadTaskReportsGrownThenTotalBytes() {
        // Every progress event must state the stub APK's full size, 8K, the percent must reach
        // 100, and completion names the file.
        List<String> events = download("http://127.0.0.1:" + server.port() + "/media/app-9.9.9.apk");
        assertTrue(events.contains("complete app-9.9.9.apk"));
        assertTrue(events.contains("100% of 8K"));
        assertTrue(events.toString(), events.stream().filter(e -> e.contains("% of ")).allMatch(e -> e.endsWith("% of 8K")));
    }

    @Test
    public void downloadTaskWithoutLengthOrFileNameCompletes() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no content length
            try (OutputStream os = ex.getResponseBody()) { os.write(new byte[5000]); }
        });
        chunked.start();
        try {
            // the root path names no file, so the task falls back to its own name
            List<String> events = download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/");
            assertTrue(events.contains("complete bokecc.apk"));
            // With no length known, the total reads 0M and the percent stays at 0.
            assertTrue(events.toString(), events.stream().filter(e -> e.contains("% of ")).allMatch("0% of 0M"::equals));
        } finally {
            chunked.stop(0);
            // The fallback file lands in the download directory, so it is removed here.
            new File(AppConfig.downloadDirectory + "bokecc.apk").delete();
        }
    }

    @Test
    public void failedDownloadTaskTellsItsListener() {
        assertTrue(download("http://127.0.0.1:" + server.port() + "/none/app.apk").contains("failure"));
    }

    @Test
    public void downloadToFileFailsOnAnErrorStatus() {
        // On an error status the call returns false and leaves no file at the target.
        File target = new File(FileUtils.getApkDir(), "error.apk");
        assertFalse(FileUtils.downloadToFile("http://127.0.0.1:" + server.port() + "/none/app.apk", target.getPath(), new DownloadProgressCallback() {
            @Override public void onComplete() { }
            @Override public void onProgress(int percent) { }
        }));
        assertFalse(target.exists());
    }

    private List<String> download(String url) {
        // CopyOnWriteArrayList lets the listener add events while waitFor reads the list from the
        // test thread.
        List<String> events = new CopyOnWriteArrayList<>();
        AsyncTaskUtils.executeTask(new ApkDownloadTask(app, new ApkDownloadTask.DownloadListener() {
            @Override public void onProgress(int percent, String grewBytes, String totalBytes) { events.add(percent + "% of " + totalBytes); }
            @Override public void onComplete(String apkpath) { events.add("complete " + apkpath); }
            @Override public void onFailure() { events.add("failure"); }
        }), url);
        // The wait ends on completion or on failure, whichever comes first.
        assertTrue(TestServer.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("complete ") || e.equals("failure"))));
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the progress queued before the end
        return events;
    }

    /**
     * Runs the main looper every 10 ms until the time is up; an interrupt ends it early.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream; read returns 0 only
            // for an empty buffer, so > 0 is enough here.
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
