/*
 * Settings screen. After ButterKnife binds its views, it shows a row that opens the user agreement
 * page in WebViewActivity, and an exit button that is shown only while a user is signed in.
 * Confirming exit clears the account, sends a broadcast and closes the screen. Two
 * MultiClickListeners add hidden gestures. One on the version text shows the version name. The
 * other, on the head bar, builds a diagnostic text with the device id, the user id and the push
 * tokens, shows it in a toast and copies it to the clipboard.
 */
package com.td.life.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.td.basic.dialog.DialogFactory;
import com.td.basic.utils.AppUtils;
import com.td.common.utils.AccountManager;
import com.td.common.utils.DeviceUtils;
import com.td.common.utils.PrefsStore;
import com.td.life.R;
import com.td.life.app.AppConfig;
import com.td.life.app.BaseActivity;
import com.td.life.click.DebounceClickListener;
import com.td.life.click.MultiClickListener;

public class SetActivity extends BaseActivity {

    /**
     * The view fields are package-visible so SetActivity_ViewBinding can assign them.
     */
    @BindView(R.id.tvSetTitle)
    TextView tvSetTitle;
    @BindView(R.id.llSet)
    LinearLayout llSet;
    @BindView(R.id.btnExit)
    Button btnExit;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.vSpace)
    Space vSpace;

    /**
     * Sets up a white status bar through ImmersionBar. On API 23 and above it also asks for dark
     * status bar icons, which keeps them visible on white, and lets the layout extend under the
     * status bar.
     */
    @Override
    protected void onStatusBarReady(ImmersionBar immersionBar) {
        immersionBar.a(R.color.white)
                .a(false)
                .b(false)
                .a();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Must follow setContentView, because the binder looks each view up by id in the inflated
        // layout and fails if one is missing.
        ButterKnife.bind(this);
        getHeadBar().setTitle("设置");
        tvSetTitle.setText("用户协议");

        // Given the count 4; the callback replaces the version text with the version name from
        // AppConfig.
        tvVersion.setOnClickListener(new MultiClickListener(4, new MultiClickListener.RapidClickCallback() {
            @Override
            public void onRapidClick() {
                tvVersion.setText("当前版本：" + AppConfig.versionName);
            }
        }));
        getHeadBar().setOnClickListener(new MultiClickListener(4, new MultiClickListener.RapidClickCallback() {
            @Override
            public void onRapidClick() {
                StringBuilder sb = new StringBuilder();
                sb.append("DIU : ")
                        .append(DeviceUtils.getSavedDeviceId());
                // Each part after the device id is appended only when its value exists. For
                // example, a signed-out device with no tokens yields just "DIU : " plus the device
                // id.
                sb.append(AccountManager.isLoggedIn() ? "\nUID : " + AccountManager.getUserId() : "");
                sb.append(!TextUtils.isEmpty(PrefsStore.getOppoToken(activity)) ? "\nOPPO_TOKEN : " + PrefsStore.getOppoToken(activity) : "");
                sb.append(!TextUtils.isEmpty(PrefsStore.getXgToken(activity)) ? "\nUM_TOKEN : " + PrefsStore.getXgToken(activity) : "");
                // The toast shows the same text with a "copied" suffix, and the clipboard gets the
                // text without it.
                Toast.makeText(getApplicationContext(), sb.toString() + "  已复制", Toast.LENGTH_SHORT)
                        .show();
                AppUtils.copyToClipboard(activity, sb.toString());
            }
        }));
        getHeadBar().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Visibility is decided once in onCreate and does not change if the sign-in state changes
        // while this screen is open.
        if (AccountManager.isLoggedIn()) {
            btnExit.setVisibility(View.VISIBLE);
        } else {
            btnExit.setVisibility(View.GONE);
        }
        llSet.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The agreement page URL is read from PrefsStore at click time.
                intent.putExtra("EXTRA_WEBVIEW_URL", PrefsStore.getProtocolPage(activity));
                jump2Activity(intent);
            }
        });

        btnExit.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                DialogFactory.createWithTexts(activity, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the stored account first, then broadcasts the action so other
                        // components can react to the change, then closes this screen. The cancel
                        // listener below does nothing.
                        AccountManager.clearAccount();
                        Intent intent = new Intent();
                        intent.setAction("com.td.life.logoutorlogout");
                        sendBroadcast(intent);
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, "", "确认退出？", "确认", "取消");


            }
        });


    }
}
