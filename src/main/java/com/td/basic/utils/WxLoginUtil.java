/*
 * Runs a login in an Activity. checkLogin or noCheckLogin stores the caller's callback in a static
 * field and opens this activity. onCreate starts a WeChatLogin with a Handler, shows a progress
 * dialog, registers a broadcast receiver and subscribes to the event bus. Results arrive as
 * Handler messages (1 runs the callback, -1 and -2 toast login_failed texts), as a CodeEvent, or
 * in onActivityResult, and each of these finishes the activity. The receiver forwards broadcasts
 * to the presenter, and onDestroy unregisters the receiver and the event bus.
 */
package com.td.basic.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.td.basic.a.WeChatShare;
import com.td.common.base.CommonBaseActivity;
import com.td.common.dialog.CommonProgressDialog;
import com.td.common.utils.AccountManager;
import com.td.common.utils.ToastUtil;
import com.td.common.utils.event.EventBusHelper;
import com.td.common.utils.event.model.CodeEvent;
import com.td.life.R;
import com.td.life.app.BaseActivity;
import com.td.life.broadcastReceiver.WXLoginBroadcastReceiver;
import com.td.login.WeChatLogin;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxLoginUtil extends Activity {
	/**
	 * Static because the starting activity and this one are different instances; a second login
	 * started before the first ends replaces the stored callback.
	 */
	private static LoginCallback pendingCallback;
	private CommonProgressDialog loadingDialog;
	private WeChatLogin loginPresenter;
	private int requestCode = 1;
	private WXLoginBroadcastReceiver wxReceiver;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning early leaves wxReceiver null, which is why unregisterWxReceiver checks for
		// null.
		if (!WeChatShare.isWeChatInstalled(this)) {
			ToastUtil.getInstance().showShortToast(this, "本机未安装微信，请先下载安装微信");
			finish();
			return;
		}

		// Registered before login starts, so the receiver is in place for any broadcast the login
		// leads to.
		registerWxReceiver();

		loginPresenter = new WeChatLogin(this, handler);
		loginPresenter.login(true);
		showLoadingDialog();

		EventBusHelper.register(this);

	}

	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new CommonProgressDialog(this);
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


	private void registerWxReceiver() {
		wxReceiver = new WXLoginBroadcastReceiver(new WXLoginBroadcastReceiver.WXLoginCallback() {
			@Override public void onResult(Intent broadcastIntent) {
				if (loginPresenter != null) {
					loginPresenter.onActivityResult(0, 0, broadcastIntent);
				}
			}
		});

		IntentFilter intentFilter = new IntentFilter("com.td.life.action.ACTION_LOGIN_WX_SUCCEED");
		registerReceiver(wxReceiver, intentFilter);
	}

	private void unregisterWxReceiver() {
		if (wxReceiver != null) unregisterReceiver(wxReceiver);
	}

	/**
	 * 判断是否已登录
	 *
	 * @param activity
	 * @param callback
	 */
	public static void checkLogin(CommonBaseActivity activity, LoginCallback callback) {
		if (activity == null || activity.isFinishing()) return;

		if (callback == null) return;

		// When already logged in, the callback runs at once and no activity opens.
		if (AccountManager.isLoggedIn()) {
			callback.onLoginSuccess();
		} else {
			pendingCallback = callback;
			activity.jump2Activity(WxLoginUtil.class);
		}
	}
	/**
	 * 微信登录，不判断是否已登录
	 *
	 * @param activity
	 * @param callback
	 */
	public static void noCheckLogin(BaseActivity activity, LoginCallback callback) {
		if (activity == null || activity.isFinishing()) return;

		// Unlike checkLogin, a null callback is accepted and stored as it is.
		pendingCallback = callback;
		activity.jump2Activity(WxLoginUtil.class);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// finish only requests closing; the callback below still runs within this call.
		finish();

		// Only requestCode 1 with RESULT_OK counts; any other result clears the callback without
		// running it.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			if (pendingCallback != null) {
				pendingCallback.onLoginSuccess();
			}

		}
		pendingCallback = null;
	}

	Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					ToastUtil.getInstance().showLongToast(String.format(getResources().getString(R.string.login_failed), msg.obj));
					dismissLoadingDialog();
					finish();
					break;
				case 1:
					ToastUtil.getInstance().showLongToast("登录成功" + AccountManager.getToastText());
					// Sends the com.td.life.logoutorlogin action before the callback runs.
					Intent intent = new Intent("com.td.life.logoutorlogin");
					sendBroadcast(intent);

					if (pendingCallback != null) {
						pendingCallback.onLoginSuccess();
					}

					// Cleared so that a later onActivityResult cannot run the callback a second
					// time.
					pendingCallback = null;

					dismissLoadingDialog();
					finish();
					break;
				case -2:
					ToastUtil.getInstance().showLongToast(getResources().getString(R.string.login_failed2));
					dismissLoadingDialog();
					finish();
					break;
			}
		}
	};

	public interface LoginCallback {
		public void onLoginSuccess();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterWxReceiver();

		EventBusHelper.unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventLoginCancelMessage(CodeEvent loginEvent) {
		// Any CodeEvent posted while this activity is subscribed is treated as a cancel; it is
		// delivered on the main thread, so it can dismiss the dialog.
		ToastUtil.getInstance().showLongToast("取消登录");
		dismissLoadingDialog();
		finish();
	}
}
