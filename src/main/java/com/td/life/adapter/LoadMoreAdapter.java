/*
 * Wraps a list of items in a RecyclerView adapter that adds an optional header row at position 0
 * and always adds one load-more footer row after the content. getItemViewType maps each adapter
 * position to the header, the footer or a subclass type. onBindViewHolder shifts content positions
 * back by one when a header is set, so subclasses see plain data indexes. setLoadMoreEnabled
 * switches the footer between a spinner and a fixed text and refreshes only that row.
 */
package com.td.life.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.td.life.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends RecyclerView.Adapter {

    private boolean loadMoreEnabled = true;
    protected List<T> data = new ArrayList();
    protected  View headerView;
    public String tag = getClass().getSimpleName();

    /**
     * Types returned by getItemType must differ from these two values, since onCreateViewHolder
     * and onBindViewHolder pick the header or footer path by view type alone.
     */
    private static final int TYPE_LOADMORE = 65537;
    private static final int TYPE_HEADER_VIEW = 65538;

    /**
     * Keeps the caller's list itself, so later addData calls append into it, and redraws every
     * row.
     */
    public void setData(ArrayList<T> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> list) {
        // The insert starts after the header row when there is one: with a header and 3 items,
        // adding 2 reports positions 4 and 5, and the footer moves from 4 to 6.
        int start = headerView != null ? data.size() + 1 : data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public List<T> getData() {
        return data;
    }

    public abstract RecyclerView.ViewHolder onCreateContentHolder(ViewGroup parent, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_LOADMORE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_loadmore, parent, false);
            viewHolder = new LoadMoreHolder(view);
        } else if (viewType == TYPE_HEADER_VIEW) {
            viewHolder = new HeaderHolder(headerView);
        } else {
            viewHolder = onCreateContentHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER_VIEW) {
            return;
        }
        if (getItemViewType(position) != TYPE_LOADMORE) {
            // Example: with a header, adapter position 3 becomes data index 2.
            position = headerView != null ? position - 1 : position;
            onBindContentHolder(holder, position);
        } else {
            bindLoadMore(holder, position);
        }
    }

    private void bindLoadMore(RecyclerView.ViewHolder holder, int position) {
        LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
        if (loadMoreEnabled) {
            // Once the spinner is visible, rebinding leaves the spinner and text as they are.
            if (loadMoreHolder.progressBar.getVisibility() == View.VISIBLE) {

                // do nothing

            } else {
                loadMoreHolder.progressBar.setVisibility(View.VISIBLE);
                loadMoreHolder.loadingText.setText(R.string.loading_text);
            }
        } else {
            // When disabled, the spinner is removed from the layout and the footer shows a fixed
            // literal text.
            loadMoreHolder.progressBar.setVisibility(View.GONE);
            loadMoreHolder.loadingText.setText("没有更多了");
        }
    }

    public abstract void onBindContentHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public final int getItemCount() {
        // The extra row is the footer, present even with no data: an empty list without a header
        // gives a count of 1, with the footer at position 0.
        return getContentCount() + 1;
    }

    public int getContentCount() {
        // Counts the header as a content row, so this value is also the footer's adapter position.
        return headerView != null ? data.size() + 1 : data.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: a header plus 3 items gives a content count of 4, so position 0 is the header,
        // 1 to 3 are items and 4 is the footer.
        if (headerView != null && position == 0) {
            return TYPE_HEADER_VIEW;
        }
        if (position == getContentCount()) {
            return TYPE_LOADMORE;
        }
        position = headerView != null ? position - 1 : position;
        return getItemType(position);
    }

    public int getItemType(int position) {
        return 0;
    }

    public void setLoadMoreEnabled(boolean enabled) {

        if (this.loadMoreEnabled == enabled)
            return;

        this.loadMoreEnabled = enabled;

        // Rebinds only the footer so bindLoadMore runs again with the new flag.
        notifyItemChanged(getContentCount());

    }

    static class HeaderHolder extends RecyclerView.ViewHolder{

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.progressBar1);
            this.loadingText = itemView.findViewById(R.id.tvLoadingMore);
            final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // In a staggered grid the footer spans all columns.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

}
