/*
 * RecyclerView decoration that spaces a grid evenly. It splits each horizontal gap between
 * neighbouring cells so every column loses the same width, and adds the vertical gap above every
 * row except the first. Layout managers other than GridLayoutManager are treated as one column.
 */
package com.td.common.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid (or the rows of a list).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * @param spacing gap in px between neighbouring cells, both ways
     */
    public SpaceItemDecoration(int spacing) {
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position and gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Column and row come straight from the position, which holds only while every item spans
        // one cell.
        int column = position % spanCount;
        // Each cell gives up the same width, so all columns stay equally wide.
        outRect.left = horizontalSpacing * column / spanCount;
        // With spacing 30 and 3 columns the left/right insets are 0/20, 10/10 and 20/0: each cell
        // gives up 20 px, and each pair of neighbours adds up to 30.
        outRect.right = horizontalSpacing - horizontalSpacing * (column + 1) / spanCount;
        // Positions below spanCount form the first row and get no top gap.
        outRect.top = position >= spanCount ? verticalSpacing : 0;
    }
}
