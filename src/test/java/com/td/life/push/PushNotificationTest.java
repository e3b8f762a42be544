/*
 * Checks how push messages become notifications and how their clicks and dismissals route to
 * screens and report to the server. message builds a push payload with the app's own type and
 * param nested under custom; post passes it to UMPushIntentService.onMessage and returns the
 * single notification posted. A click's target is read from the notification's PendingIntent
 * through the shadow's saved intents, the last of which is the screen that ends on top. started
 * drains every activity start the application recorded. Reports reach the stub server as push
 * click and push report requests, checked by id, type and tag.
 */
package com.td.life.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.td.life.activity.MainActivity;
import com.td.life.activity.PushClickActivity;
import com.td.life.activity.SpaceActivity;
import com.td.life.activity.WebViewActivity;
import com.td.life.services.NotificationDismissedReceiver;
import com.td.life.xmpush.UMPushIntentService;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private LocalApiServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
        app = RuntimeEnvironment.getApplication();
    }

    /** A Umeng message as the push server delivers it; custom holds the app's own type/param JSON. */
    private static String message(String type, JSONObject param) throws Exception {
        // custom is added as custom.toString(), so it travels as a JSON string inside body, not as
        // a nested object.
        JSONObject custom = new JSONObject().put("type", type).put("param", param);
        JSONObject body = new JSONObject().put("title", "New event").put("text", "Tap to see")
                .put("custom", custom.toString());
        // body carries the title and text the notification shows; msg_id is the same in every
        // test.
        return new JSONObject().put("msg_id", "m-1").put("body", body).toString();
    }

    private Notification post(String type, JSONObject param) throws Exception {
        // The service is created and its onMessage is called directly, with the payload under the
        // body extra.
        UMPushIntentService service = Robolectric.setupService(UMPushIntentService.class);
        service.onMessage(app, new Intent().putExtra("body", message(type, param)));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Exactly one notification may be posted per message.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        // Each call takes the next recorded start and removes it, returning null when none are
        // left; the loop collects all of them in order.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.add(i);
        }
        return out;
    }

    @Test
    public void pushBecomesNotificationWhoseClickOpensPageAndReports() throws Exception {
        // The page lies under the stub server's base URL, read from the life.api.baseUrl system
        // property.
        String page = System.getProperty("life.api.baseUrl") + "page/event";
        Notification n = post("2", new JSONObject().put("url", page).put("id", "p-9"));
        assertEquals("New event", n.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntents returns every intent the PendingIntent was built with; the last is the
        // screen that ends on top.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        Intent click = stack[stack.length - 1];
        assertEquals(WebViewActivity.class.getName(), click.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, click).setup().get();
        // startsWith allows the loaded URL to carry more after the page address.
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(com.td.life.R.id.webView)).getLastLoadedUrl().startsWith(page));
        assertTrue(TestServer.waitFor(() -> !server.received("push", "click").isEmpty()));
        LocalApiServer.Received report = server.received("push", "click").get(0);
        assertEquals("p-9", report.param("id"));
        // The click report carries the message type, 2, and tag 1; the dismiss report below
        // carries tag 0.
        assertEquals("2", report.param("type"));
        assertEquals("1", report.param("tag"));

        // swiping it away goes to the dismiss receiver, which reports too
        new NotificationDismissedReceiver().onReceive(app, shadowOf(n.deleteIntent).getSavedIntent());
        // The delete intent's saved intent is handed straight to the receiver, as the system would
        // on a swipe.
        assertTrue(TestServer.waitFor(() -> !server.received("push", "report").isEmpty()));
        assertEquals("0", server.received("push", "report").get(0).param("tag"));
    }

    @Test
    public void pushWithLargeImageCarriesItsVideoAndUserToTheClick() throws Exception {
        JSONObject msg = new JSONObject(message("1", new JSONObject().put("vid", "1003").put("uid", "2001")));
        // largeIcon points at an image on the stub server. The notification may appear only after
        // the image is fetched, so this test waits instead of using post, which checks at once.
        msg.getJSONObject("body").put("largeIcon", System.getProperty("life.api.baseUrl") + "img/push.png");
        Robolectric.setupService(UMPushIntentService.class).onMessage(app, new Intent().putExtra("body", msg.toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestServer.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty()));

        Intent[] stack = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntents();
        Intent click = stack[stack.length - 1];
        // The click intent carries the vid as mid and the uid as uid.
        assertEquals("1003", click.getStringExtra("mid"));
        assertEquals("2001", click.getStringExtra("uid"));
    }

    @Test
    public void vendorClickRoutesByMessageType() throws Exception {
        // Type 3 with a uid is expected to route to SpaceActivity, carrying the job_id and marked
        // as a notification.
        String body = message("3", new JSONObject().put("uid", "2001").put("id", "p-3").put("job_id", "j-3"));
        Robolectric.buildActivity(PushClickActivity.class, new Intent(app, PushClickActivity.class).putExtra("body", body)).setup();
        // Idling runs any starts the click screen queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent target = null;
        // Other screens may be started as well, so the SpaceActivity intent is picked out from all
        // recorded starts.
        for (Intent i : started()) {
            if (i.getComponent() != null && SpaceActivity.class.getName().equals(i.getComponent().getClassName())) {
                target = i;
            }
        }
        assertNotNull(target);
        assertEquals("2001", target.getStringExtra("uid"));
        assertEquals("j-3", target.getStringExtra("job_id"));
        assertTrue(target.getBooleanExtra("notification", false));
    }

    @Test
    public void oppoClickCarriesItsExtrasToTheTarget() {
        // The message arrives as opush extras instead of a body, with type 1 and an empty vid.
        Intent oppo = new Intent(app, PushClickActivity.class).putExtra("opush", "1").putExtra("opush_type", "1")
                .putExtra("opush_vid", "").putExtra("opush_job_id", "j-5").putExtra("id", "p-5");
        PushClickActivity activity = Robolectric.buildActivity(PushClickActivity.class, oppo).setup().get();
        Intent target = shadowOf(activity).getNextStartedActivity();
        // type 1 without a vid falls back to the main screen
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("j-5", target.getStringExtra("job_id"));
        assertEquals("p-5", target.getStringExtra("id"));
        // The click screen finishes after handing off, so it leaves nothing behind on the back
        // stack.
        assertTrue(activity.isFinishing());
    }
}
