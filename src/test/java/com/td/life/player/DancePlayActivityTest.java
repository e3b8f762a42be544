/*
 * Exercises the video play screen against the stub API server: opening by vid, playing its media
 * URL, listing related videos, full screen and back, unknown videos, teardown, phone calls,
 * seeking, and the vertical seek bar. setUp starts the server and gives the ConnectivityManager
 * shadow a connected Wi-Fi network, so network checks in the code under test see Wi-Fi. start
 * builds the screen with push extras through setup(); open keeps only the activity, while the
 * teardown test keeps the controller to drive the lifecycle further. Player state is read through
 * fields such as mVideoView, mCurrentScape, playOp and skbProgress. Playback and requests finish
 * asynchronously, so checks go through TestServer.waitFor.
 */
package com.td.life.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.td.common.utils.ScreenUtils;
import com.td.datasdk.model.VideoModel;
import com.td.ijk.widget.services.MediaPlayerService;
import com.td.life.R;
import com.td.life.activity.MainActivity;
import com.td.life.adapter.VideoRecommendAdapter;
import com.td.life.sdk.VerticalSeekBar;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DancePlayActivityTest {
    private LocalApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Emptying the record lets tests read get(0) as their own first request and count URL
        // fetches from zero.
        server.clearReceived();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is TYPE_WIFI, subtype 0, available and CONNECTED; anything that asks
        // ConnectivityManager for the active network sees this instead of the shadow's default.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The video id travels as the mid extra, and notification, id and job_id make the screen send
     * its push report. setup() takes the activity through create, start and resume.
     */
    private ActivityController<DancePlayActivity> start(String vid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DancePlayActivity.class);
        intent.putExtra("mid", vid);
        intent.putExtra("notification", true);
        intent.putExtra("id", "push-7");
        intent.putExtra("job_id", "job-7");
        return Robolectric.buildActivity(DancePlayActivity.class, intent).setup();
    }

    private DancePlayActivity open(String vid) {
        return start(vid).get();
    }

    /**
     * Walks from the main screen's first fragment to its first child fragment, the first tab, then
     * to the row at the given position. It returns null while the tab has no view or the row is
     * not bound, so waitFor can keep polling it.
     */
    private static View feedRow(MainActivity main, int position) {
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        if (tabs.isEmpty() || tabs.get(0).getView() == null) return null;
        RecyclerView.ViewHolder row = ((RecyclerView) tabs.get(0).getView().findViewById(R.id.recycler_view))
                .findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView;
    }

    /**
     * The decor view is measured and laid out at an exact 1080 by 1920 px, so the RecyclerView
     * places its children and getChildAt returns rows.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void opensVideoPlaysItsUrlAndListsRelated() {
        // 1002 is in the "广场舞" tab; its related videos are the others of that tab
        final DancePlayActivity activity = open("1002");
        // The expected name, title and tab come from the stub's own record for 1002, so they are
        // not repeated in the test.
        Map<String, Object> video = server.video("1002");
        final String url = "/media/1002.mp4";

        // The media fetches are counted only after play starts.
        assertTrue(TestServer.waitFor(() -> activity.mVideoView.isPlaying()));
        // probed by the URL check, then opened by the player
        assertTrue(server.received().stream().filter(r -> r.path.equals(url)).count() >= 2);
        // The screen's player is the one MediaPlayerService holds, so the service and the view
        // share a single player instance.
        assertEquals(MediaPlayerService.getMediaPlayer(), activity.mVideoView.getIMediaPlayer());
        assertEquals(video.get("name"), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // its author 102 has 12 videos with 20214 hits in all
        assertEquals("12个作品 · 2.0万人气", ((TextView) activity.findViewById(R.id.tv_play_count)).getText().toString());
        // The hits report is sent some time after playback begins, hence the wait. The push report
        // carries the id extra given in start.
        assertTrue(TestServer.waitFor(() -> !server.received("video", "hits").isEmpty()));
        assertEquals("push-7", server.received("push", "report").get(0).param("id"));

        final RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        assertTrue(TestServer.waitFor(() -> !((VideoRecommendAdapter) recycler.getAdapter()).getData().isEmpty()));
        List<VideoModel> related = ((VideoRecommendAdapter) recycler.getAdapter()).getData();
        // Each related video must differ from the one playing, come from the same tab, and keep
        // the stub's title.
        for (VideoModel m : related) {
            assertFalse("1002".equals(m.vid));
            assertEquals(video.get("tab"), server.video(m.vid).get("tab"));
            assertEquals(server.video(m.vid).get("title"), m.title);
        }
        // Once laid out, child 0 is a row showing the playing video's own title, so the related
        // videos begin at child 1 with related.get(0).
        layout(activity.getWindow().getDecorView());
        assertEquals(video.get("title"), ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_des)).getText().toString());
        assertEquals(related.get(0).title, ((TextView) recycler.getChildAt(1).findViewById(R.id.tv_des)).getText().toString());
    }

    @Test
    public void fullscreenButtonAndCommentBox() {
        DancePlayActivity activity = open("1003");

        // The size button moves mCurrentScape from 1 to 2 and asks for sensor landscape.
        activity.findViewById(R.id.playScreenSizeBtn).performClick();
        assertEquals(2, activity.mCurrentScape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Back in full screen is consumed: onKeyDown returns true, the scape returns to 1,
        // portrait is requested, and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, activity.mCurrentScape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.layoutsend).performClick();
        // getLatestDialog returns the last dialog shown, which must be the comment box opened by
        // the tap on layoutsend.
        DanceInputTextDialog box = (DanceInputTextDialog) ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        assertNotNull(box.edtReply);
        box.dismiss();
        assertFalse(box.isShowing());
    }

    // 375dp wide: leaving full screen sets the header to 16:9 of the width, 211 px, its height in the layout
    @Test
    @Config(qualifiers = "w375dp-h667dp")
    public void fullScreenAndBackDrawFramesFromAFeedRow() {
        // The player is reached through a real feed row, so its intent carries what the feed puts
        // in it rather than the extras set in start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // row 1 of the first tab is video 1035
        assertTrue(TestServer.waitFor(() -> feedRow(main, 1) != null));
        feedRow(main, 1).performClick();
        // The intent the feed row started is taken from the shadow and used to build the player.
        DancePlayActivity activity = Robolectric.buildActivity(DancePlayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View header = activity.findViewById(R.id.header_wrapper);
        // Idling runs the pending layout passes, so the header height is read in its settled
        // portrait size.
        shadowOf(Looper.getMainLooper()).idle();
        int height = header.getHeight();

        activity.findViewById(R.id.playScreenSizeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In full screen the header covers the whole screen, width and height.
        assertEquals(ScreenUtils.getScreenWidth(activity), header.getWidth());
        assertEquals(ScreenUtils.getScreenHeight(activity), header.getHeight());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        // After back, the header must regain the height read before full screen, not keep the
        // screen size.
        assertEquals(height, header.getHeight());
    }

    @Test
    public void unknownVideoShowsServerMessageAndPlaysNothing() {
        // The stub does not know 999999. Its info answer carries the message shown as a toast, no
        // play_urls request follows, and no player is created.
        final DancePlayActivity activity = open("999999");

        assertTrue(TestServer.waitFor(() -> "视频不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertTrue(server.received("video", "play_urls").isEmpty());
        assertNull(activity.mVideoView.getIMediaPlayer());
        assertNotNull(server.received("video", "info").get(0));
    }

    @Test
    public void destroyedBySystemReleasesPlayerAndReceivers() {
        // The receiver count is taken first, so the final check is relative to receivers other
        // code registered.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ActivityController<DancePlayActivity> controller = start("1003");
        assertTrue(TestServer.waitFor(() -> controller.get().mVideoView.isPlaying()));
        // Lifecycle steps run in the order the system uses. Afterwards the static
        // mDancePlayActivity and the service's player are both null, and every receiver the screen
        // registered is gone.
        controller.pause().stop().destroy();
        assertNull(DancePlayActivity.mDancePlayActivity);
        assertNull(MediaPlayerService.getMediaPlayer());
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void callEndResumesOnlyWhatTheCallPaused() {
        DancePlayActivity activity = open("1003");
        assertTrue(TestServer.waitFor(() -> activity.mVideoView.isPlaying()));
        // The player is kept so later checks can show that the same instance resumes, not a new
        // one.
        IMediaPlayer player = activity.mVideoView.getIMediaPlayer();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing pauses at once, so this is checked without waiting; the resume after IDLE needs
        // waitFor.
        assertFalse(activity.mVideoView.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(TestServer.waitFor(() -> activity.mVideoView.isPlaying()));
        assertEquals(player, activity.mVideoView.getIMediaPlayer());

        // paused by the user: a call that comes and goes leaves it paused
        activity.playOp.performClick();
        // playOp pauses as the user would.
        assertFalse(activity.mVideoView.isPlaying());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Idling runs anything queued by the call ending; nothing may resume, so the player is
        // unchanged and still paused.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(player, activity.mVideoView.getIMediaPlayer());
        assertFalse(activity.mVideoView.isPlaying());
    }

    // 8 hours long (MP4 header), played at 6 hours: the bar stands at 3/4
    @Test
    public void longVideoProgressFollowsItsPosition() throws Exception {
        // The unknown vid means no stub video starts, so the file below is the only thing played.
        DancePlayActivity activity = open("999999");
        // The buffer is a minimal MP4: a 116-byte moov box around a 108-byte mvhd box. Version and
        // flags, creation time and modification time are 0, the timescale is 1000 units per
        // second, and the duration is 28 800 000 units, which is 8 hours. The remaining bytes stay
        // zero.
        ByteBuffer mp4 = ByteBuffer.allocate(116);
        mp4.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(8 * 3600 * 1000);
        File file = File.createTempFile("long", ".mp4");
        file.deleteOnExit();
        Files.write(file.toPath(), mp4.array());
        activity.playVideoStart(file.getPath());
        assertTrue(TestServer.waitFor(() -> activity.mVideoView.isPlaying()));
        // Six hours is 21 600 000 of 28 800 000 ms, three quarters, so the bar must stand at
        // getMax() * 3 / 4.
        activity.mVideoView.seekTo(6 * 3600 * 1000);
        assertTrue(TestServer.waitFor(() -> activity.skbProgress.getProgress() == activity.skbProgress.getMax() * 3 / 4));

        // dragged to 4/5: it plays on from 6.4 hours
        activity.onSeekBarChangeListener.onProgressChanged(activity.skbProgress, activity.skbProgress.getMax() * 4 / 5, true);
        // The drag reports a user change to 4/5 and then the release; the position is checked
        // after the release. 28 800 000 * 4 / 5 is 23 040 000 ms, or 6.4 hours, and the
        // intermediate 115 200 000 still fits in an int.
        activity.onSeekBarChangeListener.onStopTrackingTouch(activity.skbProgress);
        assertEquals(8 * 3600 * 1000 * 4 / 5, activity.mVideoView.getCurrentPosition());
    }

    @Test
    public void verticalSeekBarThumbFollowsTheTouchAlongItsHeight() {
        // The bar is built without a layout resource and sized by hand to 40 px wide and 400 px
        // tall, so the touch at y 200 is exactly half way along its height.
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 400);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 200, 0));
        // Half the height gives half of getMax().
        assertEquals(bar.getMax() / 2, bar.getProgress());
        // drawn a quarter turn round: the thumb's centre along the track is where the touch was
        assertEquals(200, bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().centerX());
    }
}
