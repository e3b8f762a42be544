/*
 * Applies the same guard as the linear variant to a StaggeredGridLayoutManager: onLayoutChildren
 * runs the superclass layout and, if it throws IndexOutOfBoundsException, logs an error and
 * returns normally.
 */
package com.td.life.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.td.basic.utils.Logger2;

/**
 * Description：双排防止RecyclerView的IndexOutOfBoundsException Crash
 */
public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager{

    public CustomStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Only IndexOutOfBoundsException is caught; the tag passed to Logger2 tells this manager's
        // log entries apart from the linear one's.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger2.error("CustomStaggeredGridLayoutManager", "meet a IOOBE in RecyclerView");
        }
    }

}
