/*
 * Shows the account area: logged-in users see their avatar and name, others see a login prompt
 * that can show a new-user amount read from preferences. updateUserInfo both redraws these views
 * and attaches the two click listeners, and runs again after a successful login so the screen
 * switches to the logged-in state. The view fields are filled by MineFragment_ViewBinding.
 */
package com.td.life.fragment;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.td.basic.utils.WxLoginUtil;
import com.td.basic.utils.TextFormatUtils;
import com.td.basic.utils.Logger2;
import com.td.common.image.ImageLoader;
import com.td.common.utils.AccountManager;
import com.td.common.utils.PrefsStore;
import com.td.life.R;
import com.td.life.activity.SetActivity;
import com.td.life.click.DebounceClickListener;
import com.td.life.views.CircleImageView;

public class MineFragment extends BaseFragment
{
    @BindView(R.id.llNoLogin)
    LinearLayout llNoLogin;
    @BindView(R.id.tv_no_login)
    TextView tvNoLogin;
    @BindView(R.id.layout_header)
    RelativeLayout layoutHeader;
    @BindView(R.id.ivUserAvatar)
    CircleImageView ivUserAvatar;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.tvSetTitle)
    TextView tvSetTitle;
    @BindView(R.id.llSet)
    LinearLayout llSet;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews(View view) {
        updateUserInfo();
    }

    /**
     * Returns without touching views when the fragment is not attached, for example when a login
     * callback arrives after it was removed. Each call sets both click listeners again, replacing
     * the earlier ones.
     */
    public void updateUserInfo(){



        if(!isAdded())
        {
            return;
        }
        if(AccountManager.isLoggedIn())  //已经登录
        {
            // A stored avatar path is turned into a full URL with TextFormatUtils.withBaseUrl;
            // without one, the same loader call gets an empty URL.
            if(!isEmptyText(AccountManager.getAvatar()))
            {
                //显示头像的地方传入url
                ImageLoader.getInstance().loadImage(activity, TextFormatUtils.withBaseUrl(AccountManager.getAvatar()), ivUserAvatar, new RequestOptions().dontAnimate());
            }else{
                ImageLoader.getInstance().loadImage(activity, "", ivUserAvatar, new RequestOptions().dontAnimate());
            }
            tvUserName.setText(AccountManager.getUserName());
            tvUserName.setVisibility(View.VISIBLE);
            llNoLogin.setVisibility(View.GONE);
        }else{
            ImageLoader.getInstance().loadImage(activity, "", ivUserAvatar, new RequestOptions().dontAnimate());
            tvUserName.setVisibility(View.GONE);
            llNoLogin.setVisibility(View.VISIBLE);

            // The promo line is shown only when the stored KEY_START_OPEN value equals 1; the
            // KEY_START_YUAN amount is put inside a font tag and rendered through Html.fromHtml so
            // it shows in that colour, otherwise the text is cleared.
            if(1==PrefsStore.getIntValue(activity, "KEY_START_OPEN"))
            {
                String html = "新用户登录立领<font color=\"#f8e71c\">"+PrefsStore.getStringValue(getHostActivity(),"KEY_START_YUAN")+"</font>元";
                tvNoLogin.setText(Html.fromHtml(html));
            }else{
                tvNoLogin.setText("");
            }

        }

        llNoLogin.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                // On success the whole method runs again, so the screen switches to the logged-in
                // layout.
                WxLoginUtil.checkLogin(activity, new WxLoginUtil.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        Logger2.log("");
                        updateUserInfo();
                    }
                });
            }
        });

        llSet.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

                jumpToActivity(SetActivity.class);

            }
        });
    }


    /**
     * Left empty because this screen reads only local account state and preferences.
     */
    @Override
    protected void loadData() {
    }



}
