/*
 * Shows a centered, non-cancelable message dialog with an optional title, optional content and up
 * to three buttons. Setters store their value and, once onCreate has bound the views, also update
 * them; values set before show() are applied in bindViews. Every setter ignores empty input, so
 * text already set cannot be cleared through them. Each button dismisses the dialog and then calls
 * its listener, with which equal to 0 for confirm and secondary and 1 for cancel.
 */
package com.td.basic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.td.basic.utils.TextHighlighter;
import com.td.life.R;

import java.util.ArrayList;

public class GeneralDialog extends Dialog {

    public enum Orientation {
        vertical,
        horizontal
    }

    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private String secondaryText;

    private TextView titleView;
    private TextView contentView;
    private TextView confirmButton;
    private TextView secondaryButton;
    private TextView cancelButton;
    private ImageView closeButton;
    private RelativeLayout titleContainer;
    private View dividerView;
    private Activity activity;

    private Orientation orientation = Orientation.horizontal;
    private Boolean closeVisible = false;

    private OnClickListener confirmListener;
    private OnClickListener secondaryListener;
    private OnClickListener cancelListener;

    private int titleSize = 18;
    private int contentSize = 16;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException; the
     * activity resolves title resource ids.
     */
    public GeneralDialog(Context context) {
        super(context, R.style.NewDialog);
        activity = (Activity) context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);
        bindViews();
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Runs once, from onCreate. Each part is hidden when its stored text is empty; an empty cancel
     * text also hides the divider, and an empty title hides the whole title row.
     */
    private void bindViews() {
        titleContainer = findViewById(R.id.rl_title);
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        dividerView = findViewById(R.id.middleView);

        confirmButton = findViewById(R.id.butnConfirm);
        secondaryButton = findViewById(R.id.butnConfirm1);
        cancelButton = findViewById(R.id.butnCancel);
        closeButton = findViewById(R.id.close);
        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(secondaryText)) {
            secondaryButton.setVisibility(View.GONE);
        } else {
            secondaryButton.setText(secondaryText);
            secondaryButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (closeVisible) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            // Content set before show() is parsed as HTML here, while setContent after show()
            // shows plain text with each literal backslash-n turned into a line break.
            contentView.setText(Html.fromHtml(content));
            contentView.setVisibility(View.VISIBLE);
        }

        // The handler reads confirmListener at click time, so a listener set later through
        // setConfirmListener is still called.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(GeneralDialog.this, 0);
                }
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (secondaryListener != null) {
                    secondaryListener.onClick(GeneralDialog.this, 0);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(GeneralDialog.this, 1);
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        this.title = String.valueOf(title);
        if (titleView == null) {
            return;
        }
        if (TextUtils.isEmpty(this.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(this.title);
            titleView.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int resid) {
        setTitle(activity.getString(resid));
    }

    public void setContent(CharSequence content) {
        // Until the view exists, the text is only stored for bindViews to apply.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.content = String.valueOf(content);
        if (contentView == null) {
            return;
        }
        if (TextUtils.isEmpty(this.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(this.content.replace("\\n", "\n"));
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmText(CharSequence value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.confirmText = String.valueOf(value);
        if (null == confirmButton) {
            return;
        }
        confirmButton.setText(confirmText);
        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * After binding, this also re-shows the divider that bindViews hides when the dialog was built
     * without cancel text.
     */
    public void setCancelText(CharSequence value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        this.cancelText = String.valueOf(value);
        if (null == cancelButton) {
            return;
        }

        cancelButton.setText(cancelText);
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Once the views are bound, a fresh click handler is installed that behaves like the one from
     * bindViews.
     */
    public void setConfirmListener(OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        if (null == confirmButton) {
            return;
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (GeneralDialog.this.confirmListener != null) {
                    GeneralDialog.this.confirmListener.onClick(GeneralDialog.this, 0);
                }
            }
        });
    }

    public void setCancelListener(OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        if (null == cancelButton) {
            return;
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (GeneralDialog.this.cancelListener != null) {
                    GeneralDialog.this.cancelListener.onClick(GeneralDialog.this, 1);
                }
            }
        });
    }

    /**
     * Needs contentView to be bound, so it must run after onCreate.
     */
    public void highlightPermissions(ArrayList<String> permissions) {
        TextHighlighter.highlightKeywords(contentView, permissions);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

}
