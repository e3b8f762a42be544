/*
 * ButterKnife view binder for SetActivity. The constructor finds each of the five views by id in
 * the given root view and stores it in the activity's field, failing if a view is missing or has
 * the wrong type. unbind nulls those fields and drops the target.
 */
package com.td.life.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.life.R;

public class SetActivity_ViewBinding<T extends SetActivity> implements Unbinder {
    protected T target;

    public SetActivity_ViewBinding(T target, View view) {
        this.target = target;

        target.tvSetTitle = Utils.findRequiredViewAsType(view, R.id.tvSetTitle, "field 'tvSetTitle'", TextView.class);
        target.llSet = Utils.findRequiredViewAsType(view, R.id.llSet, "field 'llSet'", LinearLayout.class);
        target.btnExit = Utils.findRequiredViewAsType(view, R.id.btnExit, "field 'btnExit'", Button.class);
        target.tvVersion = Utils.findRequiredViewAsType(view, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        target.vSpace = Utils.findRequiredViewAsType(view, R.id.vSpace, "field 'vSpace'", Space.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvSetTitle = null;
        target.llSet = null;
        target.btnExit = null;
        target.tvVersion = null;
        target.vSpace = null;

        this.target = null;
    }
}
