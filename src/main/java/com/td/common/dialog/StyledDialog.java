package com.td.common.dialog;

import android.app.Dialog;
import android.content.Context;

import com.td.common.R;

/**
 * 统一风格Dialog的父类
 */
public class StyledDialog extends Dialog {

    /**
     * The one-argument form applies R.style.DialogStyle, so subclasses share one look.
     */
    public StyledDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

}
