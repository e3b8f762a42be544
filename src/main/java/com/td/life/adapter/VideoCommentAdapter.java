/*
 * Shows a list of plain strings, one per row, each in the comment-name text view of
 * item_video_comment. Every row uses one layout and one holder type. The list and loading live in
 * LoadMoreAdapter, and view binding comes from BaseViewHolder's constructor.
 */
package com.td.life.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.td.life.R;

public class VideoCommentAdapter extends LoadMoreAdapter<String> {

    /**
     * The cast holds because onCreateContentHolder returns only CommentHolder.
     */
    @Override
    public void onBindContentHolder(RecyclerView.ViewHolder holder, int position) {
        String model = data.get(position);
        CommentHolder viewHolder = (CommentHolder) holder;
        viewHolder.tvCommentName.setText(model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, parent, false));
    }

    /**
     * The field has no initializer and no bind call of its own here; the superclass constructor
     * fills it.
     */
    static class CommentHolder extends BaseViewHolder {

        @BindView(R.id.tvCommentName)
        TextView tvCommentName;

        public CommentHolder(View view) {
            super(view);
        }
    }
}
