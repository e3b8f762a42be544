/*
 * Looks up each view field of a VideoRecommendAdapter.VideoHolder by id in the row view when the
 * holder's ButterKnife.bind call runs, casting it to the field's type, and clears the fields again
 * on unbind. A lookup throws IllegalStateException, naming the field, if an id is missing from
 * item_video_recommend_life or holds another view type. unbind throws if the bindings were already
 * cleared.
 */
package com.td.life.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.life.R;

public class VideoRecommendAdapter$VideoHolder_ViewBinding<T extends VideoRecommendAdapter.VideoHolder> implements Unbinder {
  protected T target;

  public VideoRecommendAdapter$VideoHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The adapter attaches its share click listener to this view, so the id must exist in the row
    // layout.
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPlayCount = Utils.findRequiredViewAsType(source, R.id.tv_play_count, "field 'tvPlayCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws here instead of nulling already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llShare = null;
    target.ivPic = null;
    target.tvDuration = null;
    target.tvDes = null;
    target.tvName = null;
    target.tvPlayCount = null;

    this.target = null;
  }
}
