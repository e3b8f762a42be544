/*
 * Tests the inline player inside home list rows without the app's own screens. setUp makes a bare
 * AppCompatActivity and a connected Wi-Fi network; rows fills a HomeListAdapter list in it with
 * one video row per vid and returns each row's MediaWrapperView. Tapping a row's cover play asks
 * the stub server for play URLs and then fetches and plays the media. PlayerManager holds the
 * single current player the tests compare against. The cases cover a normal play with its watched
 * report and full screen toggling, a failed URL request, and two rows tapped in quick succession.
 */
package com.td.life.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.td.datasdk.model.VideoModel;
import com.td.life.R;
import com.td.life.adapter.HomeListAdapter;
import com.td.life.player.media.PlayerManager;
import com.td.life.player.views.MediaWrapperView;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InlinePlayerTest {
    private LocalApiServer server;
    /**
     * A bare host that asks for no orientation of its own, so any requested orientation comes from
     * the player.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is connected Wi-Fi, so network checks in the player see Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A home list of video rows, one per vid; returns each row's inline player. */
    private MediaWrapperView[] rows(String... vids) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HomeListAdapter adapter = new HomeListAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ArrayList<VideoModel> rows = new ArrayList<>();
        for (String vid : vids) {
            // Rows differ only in vid; each has type "1" and the same title.
            VideoModel video = new VideoModel();
            video.vid = vid;
            video.type = "1";
            video.title = "row";
            rows.add(video);
        }
        // After setData, an exact 1080 by 1920 px measure and layout binds the rows, so
        // getChildAt(i) is row i. This holds only while every row fits on screen.
        adapter.setData(rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        MediaWrapperView[] players = new MediaWrapperView[vids.length];
        for (int i = 0; i < vids.length; i++) {
            players[i] = list.getChildAt(i).findViewById(R.id.media_wrapper);
        }
        return players;
    }

    @Test
    public void videoRowPlaysInlineAndReportsWatched() {
        final MediaWrapperView player = rows("1003")[0];
        player.findViewById(R.id.fl_cover_play).performClick();

        // Playing means the URL was fetched and the media opened; the play_urls and media checks
        // below rely on it.
        assertTrue(TestServer.waitFor(() -> player.isPlaying()));
        // The playing row becomes PlayerManager's current player.
        assertEquals(player, PlayerManager.getInstance().getPlayer());
        assertEquals("1003", server.received("video", "play_urls").get(0).param("vid"));
        assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/media/1003.mp4")));
        // The watched report comes some time after play starts, hence its own wait.
        assertTrue(TestServer.waitFor(() -> !server.received("video", "watched").isEmpty()));
        assertEquals("1003", server.received("video", "watched").get(0).param("vid"));

        // full screen and back, in an activity that asks for no orientation
        View fullScreen = player.findViewById(R.id.playScreenSizeBtn);
        // The first press asks for sensor landscape and the second for portrait; the button must
        // still be inside the player after the round trip.
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        fullScreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNotNull(player.findViewById(R.id.playScreenSizeBtn));
    }

    @Test
    public void failedUrlRequestGivesTheCoverBack() {
        // The stub does not know 999999, so the play_urls request fails.
        final MediaWrapperView player = rows("999999")[0];
        player.findViewById(R.id.fl_cover_play).performClick();
        // After the failure the cover's play button shows again and the cover's progress bar is
        // hidden.
        assertTrue(TestServer.waitFor(() -> player.findViewById(R.id.fl_cover_play).getVisibility() == View.VISIBLE));
        assertEquals("999999", server.received("video", "play_urls").get(0).param("vid"));
        assertEquals(View.GONE, player.findViewById(R.id.fl_cover).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void secondRowTappedBeforeTheFirstAnswerPlaysAlone() {
        final MediaWrapperView[] players = rows("1003", "1002");
        // Both taps land before either play_urls answer can arrive, so two requests are in flight
        // at once.
        players[0].findViewById(R.id.fl_cover_play).performClick();
        players[1].findViewById(R.id.fl_cover_play).performClick();
        assertTrue(TestServer.waitFor(() -> players[1].isPlaying()));
        assertEquals(2, server.received("video", "play_urls").size());
        // The first row gets up to a second to start; the wait ends early if it does, and the
        // assertion below then fails. The result of waitFor is ignored because running out of time
        // is the expected case.
        long settle = System.currentTimeMillis() + 1000;
        TestServer.waitFor(() -> players[0].isPlaying() || System.currentTimeMillis() > settle);
        assertFalse(players[0].isPlaying());
        // The later tap owns PlayerManager's player.
        assertEquals(players[1], PlayerManager.getInstance().getPlayer());
    }
}
