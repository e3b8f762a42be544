/*
 * Assigns the dialog's five view fields from a source view and clears them on unbind;
 * ButterKnife.bind creates it reflectively from the target class name plus _ViewBinding, and it
 * writes the package-private fields directly because it sits in the same package.
 */
package com.td.life.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.td.life.R;
import com.td.life.views.MentionEditText;

public class DanceInputTextDialog_ViewBinding<T extends DanceInputTextDialog> implements Unbinder {
    protected T target;

    public DanceInputTextDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is missing or the view has another
        // type; the quoted text names the field in that message.
        target.mIvCommentAt = Utils.findRequiredViewAsType(source, R.id.iv_comment_at, "field 'mIvCommentAt'", ImageView.class);
        target.mLlSend = Utils.findRequiredViewAsType(source, R.id.layoutsend, "field 'mLlSend'", LinearLayout.class);
        target.edtReply = Utils.findRequiredViewAsType(source, R.id.edtReply, "field 'edtReply'", MentionEditText.class);
        target.tvSend = Utils.findRequiredViewAsType(source, R.id.tvSend, "field 'tvSend'", TextView.class);
        target.parent = Utils.findRequiredView(source, R.id.rl_outside_view, "field 'parent'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because this.target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvCommentAt = null;
        target.mLlSend = null;
        target.edtReply = null;
        target.tvSend = null;
        target.parent = null;

        this.target = null;
    }
}
