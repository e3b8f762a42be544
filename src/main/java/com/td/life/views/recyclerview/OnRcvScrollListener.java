/*
 * Detects that a RecyclerView has come to rest with its last item on screen, and reports it by
 * calling onBottom, which does nothing here. Subclasses override onBottom, typically to load the
 * next page; it can fire each time scrolling stops at the end.
 */
package com.td.life.views.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onBottom when scrolling stops with the last item of the list in view.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The check runs only when scrolling stops, so one swipe to the end yields one onBottom
        // rather than one per scrolled frame.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
            return;
        }
        int lastVisible = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last-visible position per span; the largest one counts.
            // Example: spans at 18 and 19 with 20 items gives 19, which reaches the end.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        // Without the child count check, an empty list (item count 0, lastVisible -1) would pass
        // the comparison. For other layout managers lastVisible stays -1, so the comparison fails
        // whenever there is at least one item.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1) {
            onBottom();
        }
    }

    public void onBottom() {
    }
}
