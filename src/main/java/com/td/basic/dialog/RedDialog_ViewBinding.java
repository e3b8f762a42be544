/*
 * Fills RedDialog's three view fields from the source view by id. A missing view or one of the
 * wrong type fails with the field name in the message. unbind clears the fields again.
 */
package com.td.basic.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.common.view.DrawableCenterTextView;
import com.td.life.R;

public class RedDialog_ViewBinding<T extends RedDialog> implements Unbinder {
    protected T target;

    public RedDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.tvReceive = Utils.findRequiredViewAsType(source, R.id.tvReceive, "field 'tvReceive'", DrawableCenterTextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivClose = null;
        target.tvAmount = null;
        target.tvReceive = null;

        this.target = null;
    }
}
