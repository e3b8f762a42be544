/*
 * Fills a HomeListAdapter.PicBottomViewHolder's view fields from its row view and can later clear
 * them. The holder's ButterKnife.bind call finds this class by the holder's class name and builds
 * it with the holder and the item view. Each lookup stores the view found by id, cast to the
 * field's type. unbind() nulls those fields and the target, and can run only once.
 */
package com.td.life.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.life.R;

public class HomeListAdapter$PicBottomViewHolder_ViewBinding<T extends HomeListAdapter.PicBottomViewHolder> implements Unbinder {
  protected T target;

  public HomeListAdapter$PicBottomViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups throw IllegalStateException, naming the field, when an id is missing or the view has
    // another type, so item_home_list_bottom_pic must hold every one of these ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The three picture ids map in order to the first, second and third entries that bindBottomPic
    // takes from the comma-separated pic field.
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic1, "field 'ivPic1'", ImageView.class);
    target.ivPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic2, "field 'ivPic2'", ImageView.class);
    target.ivPic3 = Utils.findRequiredViewAsType(source, R.id.iv_pic3, "field 'ivPic3'", ImageView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tv_source, "field 'tvSource'", TextView.class);
    target.tvReadCount = Utils.findRequiredViewAsType(source, R.id.tv_read_count, "field 'tvReadCount'", TextView.class);
    target.llPics = Utils.findRequiredViewAsType(source, R.id.ll_pics, "field 'llPics'", LinearLayout.class);
    target.llItemRoot = Utils.findRequiredViewAsType(source, R.id.ll_item_root, "field 'llItemRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind again after the target is cleared throws rather than repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivPic1 = null;
    target.ivPic2 = null;
    target.ivPic3 = null;
    target.tvSource = null;
    target.tvReadCount = null;
    target.llPics = null;
    target.llItemRoot = null;

    this.target = null;
  }
}
