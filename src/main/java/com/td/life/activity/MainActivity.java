/*
 * Main screen hosting a two-page pager (home and mine fragments) behind a bottom radio tab bar,
 * plus a middle tab that opens a web page instead of switching pages. onCreate reads the launch
 * extras, requests missing runtime permissions, builds the views in a fixed order, checks whether
 * the launch came through the app's URI scheme, registers an update receiver and a login receiver
 * and may show RedDialog to signed-out users. Both receivers are registered in onCreate and
 * unregistered in onDestroy. Leaving needs two back presses within two seconds.
 */
package com.td.life.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.td.basic.dialog.AppInstallDialog;
import com.td.basic.dialog.RedDialog;
import com.td.basic.utils.ActivityNavigator;
import com.td.basic.utils.DateUtils;
import com.td.basic.utils.Logger2;
import com.td.basic.utils.StatUtils;
import com.td.basic.utils.WxLoginUtil;
import com.td.common.dialog.StyledDialog;
import com.td.common.gesture.GestureAdapter;
import com.td.common.gesture.GestureTouchListener;
import com.td.common.utils.AccountManager;
import com.td.common.utils.PrefsStore;
import com.td.common.utils.ToastUtil;
import com.td.datasdk.callback.RxRequest;
import com.td.datasdk.callback.SimpleCallback;
import com.td.datasdk.callback.ResultCallback.PageInfo;
import com.td.datasdk.model.ReleaseInfo;
import com.td.life.R;
import com.td.life.app.BaseActivity;
import com.td.life.app.GlobalApplication;
import com.td.life.broadcastReceiver.LoginBroadcastReceiver;
import com.td.life.callback.StartupConfigManager;
import com.td.life.fragment.HomeFragment;
import com.td.life.fragment.MineFragment;
import com.td.life.player.media.PlayerManager;
import com.td.life.update.UpdateChecker;
import com.td.life.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

	private String logTag = "MainActivity";

	// UI Objects
	public CustomViewPager main_viewPager;
	private RadioGroup mainTabGroup;
	private RadioButton homeRadio, followRadio, meRadio;
	public TextView tv_follow_new, tv_me_new;
	private HomePageAdapter pagerAdapter;
	private long lastBackPressTime;
	private BroadcastReceiver updateReceiver;
	private LoginBroadcastReceiver loginReceiver;
	/**
	 * Set from the "notification" extra; when true, initViewPager clears the tab checks and
	 * reports the push click.
	 */
	private boolean fromNotification = false;
	/**
	 * Set from the "isscheme" extra or by a matching URI scheme; decides whether a confirmed back
	 * press finishes this activity or goes to the home screen.
	 */
	private boolean fromScheme = false;
	private final int TAB_HOME = 0;
	private final int TAB_FOLLOW = 1;
	/**
	 * TAB_ME is a tab-state value, not a pager index; the mine page sits at pager index 1.
	 */
	private final int TAB_ME = 2;

	/**
	 * Tab last switched to by the tab listeners; they compare against it to ignore repeated
	 * clicks.
	 */
	private int currentTab = 0;

	/**
	 * Fragments are cached so the adapter hands back the same instances and the login callback can
	 * reach the mine page.
	 */
	private HomeFragment homeFragment;
	private MineFragment mineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		setSwipeEnable(false);

		requestRequiredPermissions();

		getWindow().setBackgroundDrawableResource(R.color.transparent);

		StatUtils.recordEvent(getApplicationContext(), "EVENT_HOME_HOME_NUM_FOUR_FIVE");

		fromNotification = getIntent().getBooleanExtra("notification", false);

		fromScheme = getIntent().getBooleanExtra("isscheme", false);

		// initViewPager later sets currentTab back to TAB_HOME, so the pager starts on the home
		// page.
		currentTab = getIntent().getIntExtra("tab", TAB_HOME);

		// Runs after the extras are read because initViewPager depends on fromNotification.
		initViews();

		// Runs after initViews, so a scheme launch changes fromScheme only for later back presses.
		checkSchemeIntent();

		registerUpdateReceiver();

		registerLoginReceiver();

		showRedPacketDialog();
	}

	private void initBaseViews(){
		homeRadio.setChecked(true);
		// Passing false switches pages without the scroll animation.
		main_viewPager.setCurrentItem(currentTab,false);
	}

	private void showRedPacketDialog() {
		// The dialog appears only for signed-out users whose stored KEY_START_OPEN value equals 1.
		if (!AccountManager.isLoggedIn()) {
            int RedState = 1;
            int startOpenState = PrefsStore.getIntValue(
                    activity, "KEY_START_OPEN");
            if (RedState == startOpenState) {
                Logger2.log("弹出微信红包2");
                RedDialog mRedDialog = new RedDialog(activity);
                mRedDialog
                        .setReceiveListener(new RedDialog.OnReceiveListener() {
                            @Override
                            public void onReceive(StyledDialog dialog) {
                                // The dialog is dismissed before the login check starts.
                                dialog.dismiss();

                            	WxLoginUtil.checkLogin(activity, null);
                            }
                        });
                mRedDialog.show();
            }
        }
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestRequiredPermissions() {
		// Runtime permission requests apply only from Android 6.0 (API 23); older versions grant
		// at install time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

		List<String> requiredPermissions = new ArrayList<>();

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// A request is made only when at least one permission is missing, under request code 1024.
		if (requiredPermissions.size() != 0) {
			String[] permissionList = new String[requiredPermissions.size()];
			requiredPermissions.toArray(permissionList);
			requestPermissions(permissionList, 1024);
		}
	}

	@Override
	protected void onStop() {
		Log.i(logTag, "onStop");
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews() {
		// Views must be found before the pager and listeners are set up because both dereference
		// them; initData runs last.
		findViews();
		initViewPager();
		initListeners();
		initData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void findViews() {
		main_viewPager = findView(R.id.pager);
		tv_me_new = findViewById(R.id.tv_me_new);
		tv_follow_new = findViewById(R.id.tv_follow_new);
		mainTabGroup = findViewById(R.id.main_tab_RadioGroup);
		homeRadio = findViewById(R.id.radio_home);
		followRadio = findViewById(R.id.radio_follow);
		meRadio = findViewById(R.id.radio_me);
		// The tab label follows the login state and is refreshed in onRestart and by the login
		// receiver.
		if (AccountManager.isLoggedIn()){
			meRadio.setText(getString(R.string.home_me));
		}else {
			meRadio.setText(getString(R.string.home_nologin));
		}
	}

	@Override
	protected boolean isHeadBarVisible() {
		return false;
	}

	private void initListeners() {
		// A gesture listener lets the home tab tell single taps from double taps; a double tap
		// while already on home refreshes the home fragment's current tab.
		homeRadio.setOnTouchListener(new GestureTouchListener(activity, new GestureAdapter(new GestureAdapter.GestureCallback() {
			@Override
			public boolean onSingleTapUp() {
				// Switches only when another tab is showing.
				if (currentTab != TAB_HOME) {
					currentTab = TAB_HOME;
					main_viewPager.setCurrentItem(TAB_HOME, false);
					return true;
				}

				return false;
			}

			@Override
			public void onSingleTap() {
				if (currentTab == TAB_HOME) return;

				currentTab = TAB_HOME;
				main_viewPager.setCurrentItem(TAB_HOME, false);
			}

			@Override
			public void onDoubleTap() {
				// 重复点击
				if (currentTab != TAB_HOME) {
					main_viewPager.setCurrentItem(TAB_HOME, false);
				} else {
					// The fragment may not be created or attached yet, so the refresh is skipped
					// in either case.
					if (homeFragment == null) return;
					if (!homeFragment.isAdded()) return;
					homeFragment.refreshCurrentTab();
				}
			}
		})));
		// This tab opens a web page from the URL stored in PrefsStore and leaves the pager and
		// currentTab unchanged.
		followRadio.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.startWebViewActivity(activity, "",
                    PrefsStore.getRedPage(activity),true);
        }
    });
		meRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated clicks are ignored; the mine page lives at pager index 1.
				if (currentTab == TAB_ME) return;

				currentTab = TAB_ME;
				main_viewPager.setCurrentItem(1, false);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0) {
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			}
		}
	}

	private void initViewPager() {
		pagerAdapter = new HomePageAdapter(getSupportFragmentManager());
		try {
			if (main_viewPager != null) {
				main_viewPager.setAdapter(pagerAdapter);
				// A limit of 2 covers both pages, so neither is destroyed when off screen.
				main_viewPager.setOffscreenPageLimit(2);
			}
			main_viewPager.setOnPageChangeListener(new HomePageChangeListener());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// When opened from a notification, no tab is checked, the push-click hook runs and the
		// click is reported with id, job_id, type and the encoded current time; the report's
		// result is ignored.
		try {
			if (fromNotification) {
				homeRadio.setChecked(false);
				meRadio.setChecked(false);
				followRadio.setChecked(false);
				String type = getIntent().getStringExtra(
						"EXTRA_WEBVIEW_TYPE");
				if(GlobalApplication.iPushClickOrDismiss != null) {
					GlobalApplication.iPushClickOrDismiss.onPushClick();
				}
				String job_id = getIntent().getStringExtra("job_id");
				String id = getIntent().getStringExtra("id");
				Map<String, Object> params = new com.td.datasdk.utils.HashMapFilterNull<>();
				params.put("id", id);
				params.put("tag", "1");
				params.put("type", type);
				params.put("job_id", job_id);
				params.put("time", DateUtils.getEncodedNow());
				RxRequest.getInstance().requestModel(this,
						RxRequest.getService().reportPushClick(params),
						new SimpleCallback<Object>() {
							@Override
							public void onSuccess(Object result,
									PageInfo pageInfo) {}

							@Override
							public void onFailure(String errorSting, int from) {}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Forces the home tab before initBaseViews selects the page, whatever the "tab" extra
		// held.
		currentTab = TAB_HOME;
		initBaseViews();
	}

	public class HomePageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the radio checks in step with swipes: index 0 checks home, 1 checks mine.
			// currentTab is not updated here.
			switch (main_viewPager.getCurrentItem()) {
			case 0:
				homeRadio.setChecked(true);
				meRadio.setChecked(false);
				followRadio.setChecked(false);
				mainTabGroup.check(R.id.radio_home);
				break;
			case 1:
				homeRadio.setChecked(false);
				meRadio.setChecked(true);
				followRadio.setChecked(false);
				mainTabGroup.check(R.id.radio_me);
				break;
			default:
		}
	}}

	public class HomePageAdapter extends FragmentStatePagerAdapter {

		public HomePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate its pages whenever notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the cached fragment when there is one; any position other than 0 or 1 falls
			// back to the home fragment.
			Logger2.debug(logTag, "getItem :" + position);
			if (position == 0) {
				if (homeFragment != null)
					return homeFragment;

				homeFragment = HomeFragment.newInstance();
				return homeFragment;
			} else if (position == 1){
				if (mineFragment != null)
					return mineFragment;

				mineFragment = MineFragment.newInstance();
				return mineFragment;
			}

			if (homeFragment != null)
				return homeFragment;

			homeFragment = HomeFragment.newInstance();
			return homeFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from the background the pending startup request is cancelled and the label is
		// reset if the user has signed out.
		report();
		if (!AccountManager.isLoggedIn()) {
			meRadio.setText(getString(R.string.home_nologin));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 1001, OK relaunches this activity with the returned extras and cancel
		// finishes it.
		if (1001 == requestCode) {
			if (resultCode == RESULT_OK) {
				Intent in = new Intent(this, MainActivity.class);
				in.putExtras(data);
				startActivity(in);
			}
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

		@Override
	protected void onDestroy() {
		super.onDestroy();

		// Both receivers are unregistered to match their registration in onCreate.
		unregisterUpdateReceiver();

		unregisterLoginReceiver();
	}

	private void initData() {
		// Cancels a pending startup request in StartupConfigManager, then starts the update check.
		report();
		UpdateChecker checker = new UpdateChecker(this);
		checker.checkUpdate();
	}

	@Override
	public void onBackPressed() {
		// The first press, or any press more than 2000 ms after the last, only records the time
		// and shows a toast. Example: presses at 0 and 1500 ms exit; a second press at 2500 ms
		// shows the toast again and restarts the window.
		if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 2000) {
			lastBackPressTime = System.currentTimeMillis();
			ToastUtil.getInstance().showMessage("再按一次退出程序");
			return;
		}

		try {
			// The shared player is reset before leaving; super.onBackPressed then runs on both
			// paths.
			releasePlayer();
			if (fromScheme) {
				finish();
			} else {
				Intent back = new Intent(Intent.ACTION_MAIN);
				back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				back.addCategory(Intent.CATEGORY_HOME);
				startActivity(back);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onBackPressed();
	}

	private void releasePlayer() {
		PlayerManager.getInstance().reset();
	}

	private void checkSchemeIntent() {
		String intentScheme = getIntent().getScheme();
		String appScheme = getResources().getString(R.string.scheme);
		// fromScheme becomes true only when the intent's scheme equals the app's scheme string and
		// the intent carries data; it is never cleared here, so the "isscheme" extra alone still
		// counts.
		if (!TextUtils.isEmpty(intentScheme) && intentScheme.equals(appScheme)
				&& getIntent().getData() != null) {
			fromScheme = true;
		}
	}

	public void report() {
		StartupConfigManager.INSTANCE.cancelStartupRequest();
	}


	//-------------------------
	// UpdateReceiver
	//-------------------------
	private void registerUpdateReceiver() {
		updateReceiver = new UpdateReceiver();

		// 绑定广播接收器
		IntentFilter filter = new IntentFilter("com.td.life.updateapp");
		// A local broadcast reaches only senders inside this process.
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
	}

	private void unregisterUpdateReceiver() {
		if (updateReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		}
	}

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			switch (action) {
				case "com.td.life.updateapp":
					try {
						// The dialog's install button installs the APK at the "apppath" extra; the
						// "info" extra supplies the release details, and errors are caught so a
						// bad broadcast does not crash the screen.
						final String path = intent.getStringExtra("apppath");
						final ReleaseInfo info = (ReleaseInfo) intent.getSerializableExtra("info");

						AppInstallDialog.create(activity).setInstallAction(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											ActivityNavigator.installApk(path);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
						, info
						).show();

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
			}
		}
		
	}
	//-------------------------
	// LoginBroadcastReceiver
	//-------------------------
	private void registerLoginReceiver() {
		// Both callbacks do the same work: refresh the mine page's user info and the tab label
		// from the current login state.
		loginReceiver = new LoginBroadcastReceiver(new LoginBroadcastReceiver.LoginCallback() {
			@Override
			public void onLogin() {
				if(mineFragment != null){
					mineFragment.updateUserInfo();
				}
				if (AccountManager.isLoggedIn()){
					meRadio.setText(getString(R.string.home_me));
				}else {
					meRadio.setText(getString(R.string.home_nologin));
				}
			}

			@Override
			public void onLogout() {
				if(mineFragment != null){
					mineFragment.updateUserInfo();
				}
				if (AccountManager.isLoggedIn()){
					meRadio.setText(getString(R.string.home_me));
				}else {
					meRadio.setText(getString(R.string.home_nologin));
				}
			}
		});

		// 绑定广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.td.life.logoutorlogin");
		filter.addAction("com.td.life.logoutorlogout");
		// Registered through the context, unlike the local update receiver, for both listed
		// actions.
		registerReceiver(loginReceiver, filter);
	}

	private void unregisterLoginReceiver() {
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}

}
