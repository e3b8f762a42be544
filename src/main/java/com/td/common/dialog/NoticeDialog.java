package com.td.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.td.common.R;

/**
 * Confirmation dialog. Cancel dismisses it; enter only calls the listener.
 */
public class NoticeDialog extends BaseDialog {

    private View cancelView, enterView;
    private TextView tipView;
    private String tip;
    private OnEnterListener enterListener;

    public NoticeDialog(Context context) {
        super(context);
    }


    public interface OnEnterListener {
        void onEnter(StyledDialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_notice);
        tipView = findViewById(R.id.dialog_tip);

        // Applies a tip stored by setTip before onCreate, because tipView did not exist then.
        tipView.setText(tip);
        cancelView = findViewById(R.id.dialog_cancel);
        enterView = findViewById(R.id.dialog_enter);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter does not dismiss by itself. The listener must call dismiss.
                if (enterListener != null) {
                    enterListener.onEnter(NoticeDialog.this);
                }
            }
        });

    }

    public NoticeDialog setTip(String tip) {
        this.tip = tip;
        // Before onCreate, only the field is stored and onCreate applies it. Afterwards the view
        // updates at once.
        if (tipView != null) {
            tipView.setText(tip);
        }
        return this;
    }

    /**
     * Returns this so calls can be chained.
     */
    public NoticeDialog setEnterListener(OnEnterListener enterListener) {
        this.enterListener = enterListener;
        return this;
    }
}
