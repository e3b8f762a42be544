/*
 * Shows a non-cancelable dialog with an amount, a close icon and a receive button. The amount is
 * read from stored preferences under KEY_START_YUAN and followed by a currency suffix. ButterKnife
 * fills the three annotated views from the layout set in onCreate. The receive button hands the
 * dialog to the listener given to setReceiveListener.
 */
package com.td.basic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.td.common.dialog.BaseDialog;
import com.td.common.dialog.StyledDialog;
import com.td.common.utils.PrefsStore;
import com.td.common.view.DrawableCenterTextView;
import com.td.life.R;

/**
 * Description：领取红包
 */
public class RedDialog extends BaseDialog {
    private Context context;

    public RedDialog(Context context) {
        super(context);
        this.context = context;
    }

    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvReceive)
    DrawableCenterTextView tvReceive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red);
        // Binding has to follow setContentView, since the views are looked up in that layout.
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        tvAmount.setText(PrefsStore.getStringValue(context, "KEY_START_YUAN") + "元");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }

        });
        tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receiving does not dismiss; closing is left to the listener, which gets this
                // dialog as a StyledDialog. With no listener set, the tap does nothing.
                if (receiveListener != null) {
                    receiveListener.onReceive(RedDialog.this);
                }

            }
        });

    }

    private OnReceiveListener receiveListener;

    public void setReceiveListener(OnReceiveListener listener) {
        this.receiveListener = listener;
    }

    public interface OnReceiveListener {
        void onReceive(StyledDialog dialog);
    }
}
