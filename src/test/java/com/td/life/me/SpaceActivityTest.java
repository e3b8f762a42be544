/*
 * Drives the user space screen under Robolectric against the local stub API server, checking what
 * it shows and what it reports back. Each screen test opens through open, which passes the uid
 * plus push extras, so the screen also sends a push click report. The stub server records every
 * request, so tests read request parameters afterwards by endpoint and index. Data arrives
 * asynchronously, so checks are wrapped in TestServer.waitFor, and list rows exist only after the
 * manual measure and layout in layout. The last test checks FollowBroadcastReceiver on its own,
 * apart from the screen.
 */
package com.td.life.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.td.datasdk.model.VideoModel;
import com.td.life.R;
import com.td.life.activity.SpaceActivity;
import com.td.life.adapter.VideoRecommendAdapter;
import com.td.life.broadcastReceiver.FollowBroadcastReceiver;
import com.td.life.player.DancePlayActivity;
import com.td.stub.WeChatApp;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J8 user space: header, the user's videos page by page, play, share, push report. */
@RunWith(RobolectricTestRunner.class)
public class SpaceActivityTest {
    private LocalApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Emptying the record matters because later assertions index received lists from 0: get(0)
        // is the first space_video request and get(1) is page 2. Requests left over from an
        // earlier test would shift those indexes.
        server.clearReceived();
    }

    /**
     * The intent carries uid and the push extras notification, id and job_id. setup() runs create,
     * start and resume, so the first page request and the push click report are under way before
     * the test reads anything.
     */
    private SpaceActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceActivity.class)
                .putExtra("uid", uid).putExtra("notification", true)
                .putExtra("id", "push-9").putExtra("job_id", "job-9");
        return Robolectric.buildActivity(SpaceActivity.class, intent).setup().get();
    }

    /**
     * Nothing lays the window out on its own here. Measuring and laying out the root at an exact
     * 1080 by 1920 px makes the RecyclerView bind and place rows, so
     * findViewHolderForAdapterPosition can find them.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void listsTheUsersVideosPageByPageAndATapPlaysOne() {
        SpaceActivity space = open("101");
        RecyclerView list = space.findViewById(R.id.recycler_view);
        // setData keeps the list it is given, so read getData() afresh after each page
        VideoRecommendAdapter adapter = (VideoRecommendAdapter) list.getAdapter();
        // The first page is in only when the adapter holds exactly PAGE_SIZE videos and the header
        // name is filled. Both conditions are needed because the header and the list are filled
        // separately.
        assertTrue(TestServer.waitFor(() -> adapter.getData().size() == LocalApiServer.PAGE_SIZE
                && ((TextView) space.findViewById(R.id.tv_name)).getText().length() > 0));
        // The count line below rounds hits to tens of thousands with one decimal: 19770 / 10000 =
        // 1.977, shown as 2.0万.
        assertEquals("舞动人生", ((TextView) space.findViewById(R.id.tv_name)).getText().toString());
        // 12 videos with 19770 hits between them
        assertEquals("12个作品 · 2.0万人气", ((TextView) space.findViewById(R.id.tv_des3)).getText().toString());
        // The first space_video request carries the opened uid as gcw_uid, and the push click
        // report carries the id extra set in open.
        assertEquals("101", server.received("video", "space_video").get(0).param("gcw_uid"));
        assertEquals("push-9", server.received("push", "click").get(0).param("id"));

        // scrolling to the end loads page 2: the user's other videos
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // A smooth scroll advances only as the main looper runs and the list is laid out again.
        // Each round idles 50 ms and relays out until the end row binds and page 2 arrives,
        // bringing the list to the 12 videos the header counts.
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout(list.getRootView());
            return adapter.getData().size() == 12;
        }));
        List<String> uids = new ArrayList<>();
        for (VideoModel v : adapter.getData()) uids.add(v.uid);
        // Every loaded video, page 2 included, must still belong to uid 101.
        assertTrue(uids.stream().allMatch("101"::equals));
        // The second space_video request must ask for page 2.
        assertEquals("2", server.received("video", "space_video").get(1).param("page"));

        // Scrolling and laying out again gives position 1 a bound view holder; without it
        // findViewHolderForAdapterPosition returns null and the click throws.
        list.scrollToPosition(1);
        layout(list.getRootView());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The shadow records the started intent instead of launching it, so the target class can
        // be read from its component.
        Intent play = shadowOf(space).getNextStartedActivity();
        assertEquals(DancePlayActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void shareSendsTheSpaceAndItsSuccessHidesTheDot() {
        // The stub chat app is installed before the screen opens, so the share button has an app
        // to send to.
        WeChatApp.install();
        SpaceActivity space = open("102");
        // Waiting for the header name ensures the space data the share needs has loaded before the
        // click.
        assertTrue(TestServer.waitFor(() ->
                ((TextView) space.findViewById(R.id.tv_name)).getText().length() > 0));
        space.findViewById(R.id.fl_share_wechat).performClick();
        assertTrue(TestServer.waitFor(() -> !server.received("share", "report").isEmpty()));
        assertEquals("wx_chat", server.received("share", "report").get(0).param("utm_medium"));

        // Takes the request the screen sent to the stub app; WXSceneSession is the one-to-one chat
        // scene, not the friends timeline.
        SendMessageToWX.Req req = WeChatApp.request(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The answer copies the request's transaction so it can be matched to the share that was
        // started. ERR_OK marks it as a success.
        resp.transaction = req.transaction;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WeChatApp.answer(resp);
        // Success hides only the chat channel's dot; the friends dot stays visible, so each
        // channel's dot is tracked on its own.
        assertTrue(TestServer.waitFor(() -> space.findViewById(R.id.v_point_wechat).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, space.findViewById(R.id.v_point_friends).getVisibility());
    }

    @Test
    public void followBroadcastReachesTheReceiversCallback() {
        // Each callback appends its own name, so the list shows which callbacks ran and how many
        // times.
        List<String> calls = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new FollowBroadcastReceiver(new FollowBroadcastReceiver.FollowCallback() {
            @Override public void onLoginFollow() { calls.add("login"); }
            @Override public void onProfileFollow() { calls.add("follow"); }
            @Override public void onProfileUnfollow() { calls.add("unfollow"); }
        }), new IntentFilter("com.td.life.profile.follow"));
        // The broadcast has only the action and no extras; the receiver must turn that into
        // onProfileFollow alone, which makes the list exactly [follow].
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.td.life.profile.follow"));
        // sendBroadcast only queues delivery on the main looper; idling delivers it before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[follow]", calls.toString());
    }
}
