/*
 * Binds RedPacketFragment's eight view fields to views in its layout, following the same pattern
 * as the MineFragment binding: the constructor finds each view by id and casts it to the field's
 * type, and unbind nulls every field and then the target. Butter Knife's findRequiredViewAsType
 * throws if an id is missing, so the layout must define all eight. The fields must stay
 * package-private for these assignments to compile from this class.
 */
package com.td.life.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.common.view.DrawableCenterTextView;
import com.td.life.R;

/**
 * 必须继承Unbinder接口
 *
 * @param <T>
 */
public class RedPacketFragment_ViewBinding<T extends RedPacketFragment> implements Unbinder {   //必须声明 <T extends RedPacketFragment>
    /**
     * Kept until unbind; null marks the bindings as already cleared.
     */
    protected T target;

    //必须将target设为成员变量
    public RedPacketFragment_ViewBinding(T target, View source) {  //两个参数，一个是具体的实例对象，一个是view对象
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextView.class);
        // The class passed must match the view declared in the layout, here the custom
        // DrawableCenterTextView rather than a plain TextView.
        target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tvLogin, "field 'tvLogin'", DrawableCenterTextView.class);
        target.tvDes1 = Utils.findRequiredViewAsType(source, R.id.tvDes1, "field 'tvDes1'", TextView.class);
        target.llNoLogin = Utils.findRequiredViewAsType(source, R.id.llNoLogin, "field 'llNoLogin'", LinearLayout.class);
        target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
        // Field name and id differ here: mWebView is bound to the view with id webView.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
        target.llWebView = Utils.findRequiredViewAsType(source, R.id.llWebView, "field 'llWebView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws rather than silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvTitle = null;
        target.tvDes = null;
        target.tvLogin = null;
        target.tvDes1 = null;
        target.llNoLogin = null;
        target.progressBar1 = null;
        target.mWebView = null;
        target.llWebView = null;

        // Cleared last, after every field, so a later unbind call hits the check above.
        this.target = null;
    }
}
