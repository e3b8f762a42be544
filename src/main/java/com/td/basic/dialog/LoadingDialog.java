/*
 * A Dialog made through create with the CustomProgressDialog theme and the dialog_progress layout,
 * centered in its window; setMessage changes the text of that layout's message view.
 */
package com.td.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.td.life.R;

public class LoadingDialog extends Dialog {
	private Context	context	= null;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static LoadingDialog create(Context context) {
		LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.dialog_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 *
	 * [Summary] setMessage 提示内容
	 *
	 * @param strMessage
	 *
	 */
	public void setMessage(String strMessage) {
		// findViewById returns null before setContentView has run or when the layout lacks this
		// id, and in that case the message is silently dropped.
		TextView tvMsg = this.findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
}
