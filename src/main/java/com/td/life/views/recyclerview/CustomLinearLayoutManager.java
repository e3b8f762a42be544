/*
 * Wraps LinearLayoutManager so that an IndexOutOfBoundsException thrown while laying out children
 * is caught and logged instead of leaving the RecyclerView layout pass. The constructors only
 * forward to the matching superclass constructors, and all changed behaviour sits in
 * onLayoutChildren.
 */
package com.td.life.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.td.basic.utils.Logger2;

/**
 * Description：LinearLayoutManager防止IndexOutOfBoundsException
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // If the superclass throws partway through, the method just logs and returns; nothing is
        // retried or reset here, and other exception types still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger2.error("CustomLinearLayoutManager", "meet a IOOBE in RecyclerView");
        }
    }
}
