/*
 * Binds SpaceActivity's views by id from a source view. Clicks on the back button and on both
 * share frames are routed to the activity's onViewClick, and unbind reverses every step. The three
 * clickable views are kept in their own fields so their listeners can still be removed after the
 * activity's fields are cleared.
 */
package com.td.life.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.td.life.R;

public class SpaceActivity_ViewBinding<T extends SpaceActivity> implements Unbinder {
  /**
   * Cleared by unbind, so null marks the bindings as released.
   */
  protected T target;

  private View viewIvBack;

  private View viewFlShareWechat;

  private View viewFlShareFriends;

  public SpaceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the error message names the field and
    // method.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_share_wechat, "field 'flShareWechat' and "
        + "method 'onViewClick'");
    target.flShareWechat = Utils.castView(view, R.id.fl_share_wechat, "field 'flShareWechat'", FrameLayout.class);
    viewFlShareWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_share_friends, "field 'flShareFriends' and "
        + "method 'onViewClick'");
    target.flShareFriends = Utils.castView(view, R.id.fl_share_friends, "field 'flShareFriends'", FrameLayout.class);
    viewFlShareFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The dot views are held as plain View fields, so no cast is needed.
    target.vPointWechat = Utils.findRequiredView(source, R.id.v_point_wechat, "field 'vPointWechat'");
    target.vPointFriends = Utils.findRequiredView(source, R.id.v_point_friends, "field 'vPointFriends'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.flShareWechat = null;
    target.flShareFriends = null;
    target.recyclerView = null;
    target.vPointWechat = null;
    target.vPointFriends = null;

    // Removing the listeners stops the views from reaching the activity through the click
    // callbacks.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewFlShareWechat.setOnClickListener(null);
    viewFlShareWechat = null;
    viewFlShareFriends.setOnClickListener(null);
    viewFlShareFriends = null;

    this.target = null;
  }
}
