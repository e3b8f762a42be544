/*
 * Tests the home screen's tab row and video feed. Each test starts from a fresh MainActivity whose
 * first fragment is HomeFragment. The helpers reach into the view tree: tabRow is the row inside
 * the tabs view, feed is the RecyclerView of the first child fragment (null until that fragment
 * has a view), and adapter is that list's HomeListAdapter. Tests wait on the stub server for tabs
 * and pages and scroll with the main looper advanced in steps. They check paging by endid, the
 * cached first page when offline, and where tapped rows lead.
 */
package com.td.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.td.common.utils.SerializableFileCache;
import com.td.datasdk.model.TabModel;
import com.td.datasdk.model.VideoModel;
import com.td.datasdk.service.ApiConfig;
import com.td.life.activity.MainActivity;
import com.td.life.activity.WebViewActivity;
import com.td.life.adapter.HomeListAdapter;
import com.td.life.adapter.HomeViewPagerAdapter;
import com.td.life.fragment.HomeFragment;
import com.td.life.player.DancePlayActivity;
import com.td.stub.LocalApiServer;
import com.td.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    private LocalApiServer server;
    /**
     * Reassigned by the offline test, which builds a second activity.
     */
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void setUp() {
        server = TestServer.start();
        server.clearReceived();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private ViewGroup tabRow() {
        // The tabs view wraps one row whose children are the tab labels.
        return (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tabs)).getChildAt(0);
    }

    private RecyclerView feed() {
        // Child fragments appear only once tabs have arrived. Returning null lets waitFor keep
        // polling instead of failing on an exception.
        if (home.getChildFragmentManager().getFragments().isEmpty()) return null;
        Fragment tab = home.getChildFragmentManager().getFragments().get(0);
        return tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(R.id.recycler_view);
    }

    private HomeListAdapter adapter() {
        return (HomeListAdapter) feed().getAdapter();
    }

    private void scrollToEnd() {
        // The last adapter position is the load-more footer: with 36 items it sits at position 36,
        // as checked below.
        feed().smoothScrollToPosition(adapter().getItemCount() - 1);
        // Twenty 100 ms steps give two seconds of main-looper time, enough for the smooth scroll
        // to finish and for any page request it starts.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void tabsShowTheServersNamesAndAreCached() {
        // The stub serves three tabs.
        assertTrue(TestServer.waitFor(() -> tabRow().getChildCount() == 3));
        assertEquals("推荐", ((TextView) tabRow().getChildAt(0)).getText().toString());
        assertEquals("广场舞", ((TextView) tabRow().getChildAt(1)).getText().toString());
        assertEquals("生活", ((TextView) tabRow().getChildAt(2)).getText().toString());
        assertEquals(3, ((ViewPager) home.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        // The tab list is kept in the file cache under getHomeTabs, as a string that contains the
        // names.
        assertTrue(SerializableFileCache.getCache(ApiConfig.class, "getHomeTabs").contains("广场舞"));
    }

    /**
     * Builds TabModels with only the id set, enough for the pager adapter.
     */
    private static ArrayList<TabModel> tabList(int... ids) {
        ArrayList<TabModel> list = new ArrayList<>();
        for (int id : ids) {
            TabModel tab = new TabModel();
            tab.id = id;
            list.add(tab);
        }
        return list;
    }

    @Test
    public void eachPageHoldsTheListOfItsCurrentTab() {
        ArrayList<TabModel> tabs = tabList(1, 2, 3);
        HomeViewPagerAdapter pages = new HomeViewPagerAdapter(home.getChildFragmentManager(), tabs);
        // a pager opened on the last tab asks for its pages out of order
        assertEquals("3", pages.getItem(2).getArguments().getString(""));
        assertEquals("1", pages.getItem(0).getArguments().getString(""));

        // The adapter's own list is changed in place. Page 0 then reports 7, so getItem reads the
        // current list rather than a copy made at construction.
        tabs.clear();
        tabs.addAll(tabList(7, 8, 9));
        pages.notifyDataSetChanged();
        assertEquals("7", pages.getItem(0).getArguments().getString(""));
    }

    @Test
    public void feedPagesByEndidUntilTheEndAndRefreshes() {
        // The first page has 10 items, newest vid 1036 first, and is requested without an endid.
        assertTrue(TestServer.waitFor(() -> feed() != null && adapter().getData().size() == 10));
        assertEquals("1036", adapter().getData().get(0).vid);
        assertNull(server.received("home", "index").get(0).param("endid"));

        // Pages hold 10 items each until the stub runs out: 10, 10, 10, then 6 for 36 items in
        // all.
        for (int size : new int[]{20, 30, 36}) {
            scrollToEnd();
            assertTrue(TestServer.waitFor(() -> adapter().getData().size() == size));
        }
        // 1027 is the tenth vid counting down from 1036, so the second request continued from the
        // last item of page 1.
        assertEquals("1027", server.received("home", "index").get(1).param("endid"));
        scrollToEnd();
        // an empty page ends loading: the footer says so and no further page is asked for
        assertTrue(TestServer.waitFor(() -> server.received("home", "index").size() == 5));
        // The footer follows the 36 items at position 36. Idling inside the poll lets the list lay
        // out and bind it.
        assertTrue(TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder footer = feed().findViewHolderForAdapterPosition(36);
            return footer != null && "没有更多了".equals(((TextView) footer.itemView
                    .findViewById(R.id.tvLoadingMore)).getText().toString());
        }));
        scrollToEnd();
        // A further scroll sends nothing, so the count stays at the five requests made so far.
        assertEquals(5, server.received("home", "index").size());

        // Refreshing reloads the first page, so the list drops back to 10 items.
        home.refreshCurrentTab();
        assertTrue(TestServer.waitFor(() -> adapter().getData().size() == 10));
    }

    @Test
    public void offlineFeedShowsTheCachedFirstPage() {
        // This first load also stores page 1 in the file cache for the offline run below.
        assertTrue(TestServer.waitFor(() -> feed() != null && adapter().getData().size() == 10));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test switches the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.clearReceived();

        // A new MainActivity built while offline must show the cached page and send no request.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestServer.waitFor(() -> feed() != null && adapter().getData().size() == 10));
        assertEquals("1036", adapter().getData().get(0).vid);
        assertTrue(server.received("home", "index").isEmpty());
    }

    @Test
    public void tappedRowsOpenThePlayerOrTheWebPage() {
        assertTrue(TestServer.waitFor(() -> feed() != null && adapter().getData().size() == 10));
        // Gives the rows time to lay out before view holders are looked up by position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 1036 is a link, 1035 a video
        feed().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(DancePlayActivity.class.getName(), play.getComponent().getClassName());
        // A video row hands its VideoModel to the player under videoinfo.
        assertEquals("1035", ((VideoModel) play.getSerializableExtra("videoinfo")).vid);

        feed().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("1036", web.getStringExtra("EXTRA_WEBVIEW_VID"));
        // A link row opens a web page whose URL ends in /page/article/ followed by the vid, and it
        // also passes the vid as an extra.
        assertTrue(web.getStringExtra("EXTRA_WEBVIEW_URL").endsWith("/page/article/1036"));
    }
}
