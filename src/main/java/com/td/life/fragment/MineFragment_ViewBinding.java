/*
 * Binds MineFragment's view fields to views in its layout: the constructor looks each one up by id
 * and casts it to the field's type, and unbind sets every field back to null. Butter Knife's
 * findRequiredViewAsType throws when a required id is missing, so the layout must contain all
 * seven ids. The fields are package-private, so this class must stay in the same package as the
 * fragment.
 */
package com.td.life.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.life.R;
import com.td.life.views.CircleImageView;

/**
 * 必须继承Unbinder接口
 *
 * @param <T>
 */

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {   //必须声明 <T extends MineFragment>
    /**
     * Kept until unbind; a null value tells unbind that the bindings were already cleared.
     */
    protected T target;

    //必须将target设为成员变量
    public MineFragment_ViewBinding(T target, View source) {  //两个参数，一个是具体的实例对象，一个是view对象
        this.target = target;
        // The string argument names the field in the error Butter Knife reports when this view is
        // missing.
        target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.ivUserAvatar, "field 'ivUserAvatar'", CircleImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
        target.tvNoLogin = Utils.findRequiredViewAsType(source, R.id.tv_no_login, "field 'tvNoLogin'", TextView.class);
        target.llNoLogin = Utils.findRequiredViewAsType(source, R.id.llNoLogin, "field 'llNoLogin'", LinearLayout.class);
        target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layoutHeader'", RelativeLayout.class);
        target.tvSetTitle = Utils.findRequiredViewAsType(source, R.id.tvSetTitle, "field 'tvSetTitle'", TextView.class);
        target.llSet = Utils.findRequiredViewAsType(source, R.id.llSet, "field 'llSet'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ivUserAvatar = null;
        target.tvUserName = null;
        target.tvNoLogin = null;
        target.llNoLogin = null;
        target.layoutHeader = null;
        target.tvSetTitle = null;
        target.llSet = null;

        // Dropping the reference last, after every field is cleared, releases the fragment from
        // this binding.
        this.target = null;
    }
}
