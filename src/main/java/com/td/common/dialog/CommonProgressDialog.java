/*
 * Progress dialog that sets its layout and looks up tipsView in onCreate, so that field stays null
 * until the dialog is first created.
 */
package com.td.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.td.common.R;

public class CommonProgressDialog extends BaseDialog {

    private TextView tipsView;

    public CommonProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key closes the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // findViewById searches the content view, so it has to come after setContentView.
        setContentView(R.layout.common_layout_dialog_progress);
        tipsView = findViewById(R.id.tvLoadTips);
    }
}
