/*
 * Binds the single comment-text view of a VideoCommentAdapter.CommentHolder by id when
 * BaseViewHolder calls ButterKnife.bind, and nulls it again on unbind, which throws if called a
 * second time.
 */
package com.td.life.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.life.R;

public class VideoCommentAdapter$CommentHolder_ViewBinding<T extends VideoCommentAdapter.CommentHolder> implements Unbinder {
  protected T target;

  public VideoCommentAdapter$CommentHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCommentName = Utils.findRequiredViewAsType(source, R.id.tvCommentName, "field 'tvCommentName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCommentName = null;

    this.target = null;
  }
}
