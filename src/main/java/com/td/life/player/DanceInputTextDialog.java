/*
 * Builds a text-input dialog from dialog_dance_input and fills its five view fields through
 * ButterKnife, which hands the work to DanceInputTextDialog_ViewBinding; dismiss closes the window
 * and then resets the int state to 0.
 */
package com.td.life.player;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.td.life.R;
import com.td.life.views.MentionEditText;

/**
 *  跳舞 输入框
 * 
 */
public class DanceInputTextDialog extends Dialog {

	private int state;

    public DanceInputTextDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_dance_input);
        // Must follow setContentView, because binding looks up the views in the content just set;
        // before that, the required lookups fail.
        ButterKnife.bind(this);
    }

    @BindView(R.id.rl_outside_view)
    View parent;

    @BindView(R.id.iv_comment_at)
    ImageView mIvCommentAt;

    @BindView(R.id.layoutsend)
    LinearLayout mLlSend;

    @BindView(R.id.edtReply)
    MentionEditText edtReply;

    @BindView(R.id.tvSend)
    TextView tvSend;

    @Override
    public void dismiss() {
        super.dismiss();
        state = 0;
    }
}
