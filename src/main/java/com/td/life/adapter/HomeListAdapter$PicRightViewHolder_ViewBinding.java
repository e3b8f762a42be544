/*
 * Fills a HomeListAdapter.PicRightViewHolder's view fields by id from its row view when the
 * holder's ButterKnife.bind call builds this class. Each field gets the view cast to its declared
 * type. unbind() later nulls the same fields and the target, and throws if called a second time.
 */
package com.td.life.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.life.R;

public class HomeListAdapter$PicRightViewHolder_ViewBinding<T extends HomeListAdapter.PicRightViewHolder> implements Unbinder {
  protected T target;

  public HomeListAdapter$PicRightViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw IllegalStateException with the
    // quoted field name, right when the holder is created.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // ivPic is looked up as a plain ImageView here, unlike the big-picture holder's
    // DynamicHeightImageView, so this layout needs no special image view.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.flPic = Utils.findRequiredViewAsType(source, R.id.fl_pic, "field 'flPic'", FrameLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.tvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'tvReadCount'", TextView.class);
    target.llItemRoot = Utils.findRequiredViewAsType(source, R.id.ll_item_root, "field 'llItemRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once cleared, the binding cannot be cleared again; this check turns a repeat call into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivPic = null;
    target.flPic = null;
    target.tvDuration = null;
    target.tvSource = null;
    target.tvReadCount = null;
    target.llItemRoot = null;

    this.target = null;
  }
}
