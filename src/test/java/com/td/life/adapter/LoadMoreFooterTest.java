/*
 * Checks the footer row of VideoCommentAdapter on a RecyclerView laid out by hand, reading its
 * text and progress-bar visibility as one string. The footer shows the loading text with the
 * spinner visible, switches to the no-more text with the spinner gone when load-more is off, and
 * returns when load-more is on again.
 */
package com.td.life.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.td.life.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreFooterTest {

    private static String footer(RecyclerView list, int position) {
        // A detached RecyclerView creates no rows until it is measured and laid out. A fixed
        // 480x800 gives the footer room to be bound, so findViewHolderForAdapterPosition finds it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tvLoadingMore)).getText() + " "
                + row.findViewById(R.id.progressBar1).getVisibility();
    }

    @Test
    public void footerEndsAndComesBackWhenPagingResumes() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        // With no item animator, data changes are bound at once, with no animation pending.
        list.setItemAnimator(null);
        VideoCommentAdapter adapter = new VideoCommentAdapter();
        list.setAdapter(adapter);
        String loading = list.getContext().getString(R.string.loading_text) + " " + View.VISIBLE;
        // An empty list still has one row: the footer.
        assertEquals(1, adapter.getItemCount()); // footer alone
        assertEquals(loading, footer(list, 0));

        adapter.setData(new ArrayList<>(Arrays.asList("a", "b")));
        adapter.setLoadMoreEnabled(false);
        // With two items, the footer moves to position 2.
        assertEquals("没有更多了 " + View.GONE, footer(list, 2));
        adapter.setLoadMoreEnabled(true);
        assertEquals(loading, footer(list, 2));
    }
}
