package com.td.life.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InlinePlayerTest {

    @Test
    public void videoRowPlaysInlineAndReportsWatched() {
        LocalApiServer server = TestServer.start();
        server.clearReceived();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        HomeListAdapter adapter = new HomeListAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        VideoModel video = new VideoModel();
        video.vid = "1003";
        video.type = "1";
        video.title = "row";
        ArrayList<VideoModel> rows = new ArrayList<>();
        rows.add(video);
        adapter.setData(rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        final MediaWrapperView player = list.getChildAt(0).findViewById(R.id.media_wrapper);
        player.findViewById(R.id.fl_cover_play).performClick();

        assertTrue(TestServer.waitFor(() -> player.isPlaying()));
        assertEquals(player, PlayerManager.getInstance().getPlayer());
        assertEquals("1003", server.received("video", "play_urls").get(0).param("vid"));
        assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/media/1003.mp4")));
        assertTrue(TestServer.waitFor(() -> !server.received("video", "watched").isEmpty()));
        assertEquals("1003", server.received("video", "watched").get(0).param("vid"));
    }
}
