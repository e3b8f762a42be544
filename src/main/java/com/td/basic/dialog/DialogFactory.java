package com.td.basic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

public class DialogFactory {
	private static boolean debugEnabled;
	private static boolean loggingEnabled;

	/**
	 * 资源id,通用对话框
	 *
	 * @param context 上下文对象
	 * @param confirm 确定点击事件
	 * @param cancel 取消点击事件
	 * @param title_id 标题资源ID，可不设，传0
	 * @param content_id 内容资源ID
	 * @param confirm_id 确定按钮资源ID
	 * @param cancel_id 取消按钮资源ID，可不设，传0
	 */
	public static GeneralDialog createWithResIds(Context context,
	        DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel,
	        int title_id, int content_id, int confirm_id, int cancel_id) {
		// A zero id becomes an empty string instead of going to getString, so title and cancel can
		// be left out by passing 0.
		return createWithTexts(context, confirm, cancel,
		                       title_id != 0 ? context.getString(title_id) : "",
		                       content_id != 0 ? context.getString(content_id) : "",
		                       confirm_id != 0 ? context.getString(confirm_id) : "",
		                       cancel_id != 0 ? context.getString(cancel_id) : "");
	}

	/**
	 * 通用对话框
	 *
	 * @param context 上下文对象
	 * @param confirm 确定点击事件
	 * @param cancel 取消点击事件
	 * @param title 标题
	 * @param content 内容
	 *
	 * @param confirmText 确定按钮文本
	 * @param cancelText 取消按钮文本,为空时不设置
	 */
	public static GeneralDialog createWithTexts(Context context,
	        DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel,
	        String title, String content, String confirmText, String cancelText) {
		// Always tries to show the dialog and highlights no permissions.
		return createDialog(context, confirm, cancel, title, content, confirmText, cancelText, true, null);
	}

	/**
	 * 通用对话框
	 *
	 * @param context 上下文对象
	 * @param confirm 确定点击事件
	 * @param cancel 取消点击事件
	 * @param title 标题
	 * @param content 内容
	 * @param confirmText 确定按钮文本
	 * @param cancelText 取消按钮文本,为空或null时不设置
	 * @param isShow 是否显示对话框
	 */
	public static GeneralDialog createDialog(Context context,
	        DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel,
	        String title, String content, String confirmText, String cancelText, boolean isShow,
	      ArrayList<String> configDialogPermissions) {
		GeneralDialog dlg = new GeneralDialog(context);
		dlg.setTitle(title);
		dlg.setContent(content);
		dlg.setConfirmText(confirmText);
		// A null or empty cancel text leaves the cancel button text untouched.
		if (!TextUtils.isEmpty(cancelText)) {
			dlg.setCancelText(cancelText);
		}
		dlg.setConfirmListener(confirm);
		dlg.setCancelListener(cancel);
		if (isShow) {

			try {

				// Showing is tried only from an Activity that is not finishing; any other Context
				// gets the dialog back unshown.
				if (context instanceof Activity && null != context && !((Activity)context).isFinishing()) {

					dlg.show();
				}
			} catch (Exception e) {

				// Failures from show are printed and swallowed, and the dialog is still returned.
				e.printStackTrace();
			}
		}

		// Runs after the show attempt, whether or not the dialog was shown; a null or empty list
		// skips it.
		if (configDialogPermissions != null && configDialogPermissions.size() > 0) {
			dlg.highlightPermissions(configDialogPermissions);
		}

		return dlg;
	}
}
