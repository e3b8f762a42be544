/*
 * Fills a HomeListAdapter.PicBigViewHolder's view fields from its row view and can later clear
 * them. ButterKnife.bind in the holder's constructor finds this class by the holder's class name.
 * It then calls the constructor with the holder and its item view. The constructor looks up each
 * view by id and stores it, cast to the field's type. unbind() nulls the same fields and drops the
 * target, so it works once per binding.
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
import com.td.life.views.DynamicHeightImageView;

public class HomeListAdapter$PicBigViewHolder_ViewBinding<T extends HomeListAdapter.PicBigViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws IllegalStateException when the id is absent from the row layout or the view
   * has another type, and the quoted field name goes into that error. A layout change therefore
   * fails when the holder is built, not later when a row is bound.
   */
  public HomeListAdapter$PicBigViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    // The layout's view must really be a DynamicHeightImageView, since the holder calls setRatio
    // on this field right after binding.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", DynamicHeightImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.flPic = Utils.findRequiredViewAsType(source, R.id.fl_pic, "field 'flPic'", FrameLayout.class);
    target.tvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'tvReadCount'", TextView.class);
    target.llItemRoot = Utils.findRequiredViewAsType(source, R.id.ll_item_root, "field 'llItemRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvDuration = null;
    target.ivPic = null;
    target.ivPlay = null;
    target.tvSource = null;
    target.flPic = null;
    target.tvReadCount = null;
    target.llItemRoot = null;

    // Dropping the reference marks this binding as spent, so it no longer keeps the holder
    // reachable.
    this.target = null;
  }
}
