/*
 * Settings screen with rows for password, security question, feedback, safeguard, about and update
 * checks, plus a login/logout button. The button label follows LoginHelper.sIsLogin both when the
 * views are built and on each onResume. Every click checks sIsLogin first: while logged out, any
 * row or the button opens the login screen. While logged in, each row logs a CountHelper event and
 * then opens its screen or runs VersionTask. Logout goes through a TipDialog whose confirm button
 * clears the login state, finishes the tracked activities and opens the change-account screen.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.task.VersionTask;
import com.inter.trade.ui.account.AccountAboutUsActivity;
import com.inter.trade.ui.account.AccountFeedbackActivity;
import com.inter.trade.ui.account.AccountSafeGuardActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckLoginChangeAccountActivity;
import com.inter.trade.ui.check.CheckPwdManagerActivity;
import com.inter.trade.ui.check.CheckPwdSetProtectionActivity;
import com.inter.trade.view.dialog.TipDialog;

/**
 * 设置界面
 */
public class MainSettingActivity extends BaseUiActivity {

    /**
     * Clickable rows; each uses this activity as its click listener, so onClick dispatches on the
     * view id.
     */
    private RelativeLayout mRlPwd;
    private RelativeLayout mRlReback;
    private RelativeLayout mRlSafeguard;
    private RelativeLayout mRlPwdsafety;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlCheck;
    private Button mBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        setStatusBarTint(this);
        initView();
        setBackVisible();
        setTitle(getString(R.string.account_setting));
    }

    @Override
    public void onResume() {
        super.onResume();
        // sIsLogin is a static flag that other screens can change while this one is paused, so it
        // is read again on every resume.
        if (LoginHelper.sIsLogin) {
            mBtnLogin.setText("退出登录");
        } else {
            mBtnLogin.setText("登录");
        }
    }

    private void initView() {
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mRlPwd = (RelativeLayout) findViewById(R.id.pwd_layout);
        mRlReback = (RelativeLayout) findViewById(R.id.rl_reback);
        mRlPwdsafety = (RelativeLayout) findViewById(R.id.pwdsafety_layout);
        mRlSafeguard = (RelativeLayout) findViewById(R.id.safeguard_layout);
        mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
        mRlCheck = (RelativeLayout) findViewById(R.id.rl_check);
        // The label reflects the login state when the view is created and again on every resume.
        if (LoginHelper.sIsLogin) {
            mBtnLogin.setText("退出登录");
        } else {
            mBtnLogin.setText("登录");
        }
        mBtnLogin.setOnClickListener(this);
        mRlPwd.setOnClickListener(this);
        mRlPwdsafety.setOnClickListener(this);
        mRlReback.setOnClickListener(this);
        mRlSafeguard.setOnClickListener(this);
        mRlAboutUs.setOnClickListener(this);
        mRlCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // While logged out, every clickable view, including the about and update rows, leads to
        // the login screen instead of its own action.
        if (!LoginHelper.sIsLogin) {
            showLogin();
        } else {
            switch (v.getId()) {
                case R.id.btn_login:
                    // The event is counted before the branch, so it is logged whichever screen or
                    // dialog follows.
                    CountHelper.getInstance().countEvent(this, "quit");
                    if (!LoginHelper.sIsLogin) {
                        showLogin();
                    } else {
                        showCancel();
                    }
                    break;
                case R.id.pwd_layout:
                    CountHelper.getInstance().countEvent(this, "psdmanger");
                    showPwd();
                    break;
                case R.id.pwdsafety_layout:
                    CountHelper.getInstance().countEvent(this, "setquestion");
                    showPwdSafety();
                    break;
                case R.id.rl_reback:
                    CountHelper.getInstance().countEvent(this, "feedback");
                    startActivity(new Intent(this, AccountFeedbackActivity.class));
                    break;
                case R.id.safeguard_layout:
                    CountHelper.getInstance().countEvent(this, "mysafeguard");
                    // Opened with the animated transition, unlike feedback and about, which use
                    // plain startActivity.
                    startAnimationActivity(new Intent(this, AccountSafeGuardActivity.class));
                    break;
                case R.id.rl_about_us:
                    CountHelper.getInstance().countEvent(this, "aboutus");
                    startActivity(new Intent(this, AccountAboutUsActivity.class));
                    break;
                case R.id.rl_check:
                    CountHelper.getInstance().countEvent(this, "update");
                    new VersionTask(this, false, false).execute("");
                    break;
                default:
            }
        }
    }

    private void showCancel() {
        TipDialog mTipDialog = new TipDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_btn_sure:

                        // The flag is cleared before any activity is finished, so screens started
                        // afterwards see the user as logged out.
                        LoginHelper.sIsLogin = false;
                        // The logo is read before clearLoginData and the token reset, then passed
                        // to the change-account screen as the "logo" extra.
                        String headUrl = AppDataCache.getInstance(MainSettingActivity.this).getLogo();
                        //清除登录缓存
                        AppDataCache.getInstance(MainSettingActivity.this).clearLoginData();
                        AppDataCache.getInstance(MainSettingActivity.this).setReqToken("");
                        mBtnLogin.setText("登录");
                        //销毁堆栈中所有的activity
                        ActivityManager.getActivityManager().finishAllActivity();
                        Intent intent = new Intent(MainSettingActivity.this, CheckLoginChangeAccountActivity.class);
                        intent.putExtra("logo", headUrl);
                        startActivity(intent);
                        // Result code 100 is set before finish, which is when a caller that
                        // started this screen for a result receives it.
                        setResult(100);
                        finish();
                        break;

                }
            }
        });
        mTipDialog.setMessage("确认注销当前账户?");
        mTipDialog.show();
    }


    /**
     * 显示登录窗口
     */
    private void showLogin() {
        // This screen is not finished here, so after login the user comes back to it and onResume
        // updates the button label.
        Intent intent = new Intent();
        intent.setClass(this, CheckLoginActivity.class);
        intent.putExtra("isLoadMain", false);
        startActivity(intent);
    }

    /**
     * 显示修改密码窗口
     */
    private void showPwd() {
        Intent it = new Intent(this, CheckPwdManagerActivity.class);
        this.startAnimationActivity(it);
    }

    /**
     * 显示设置密保窗口
     */
    private void showPwdSafety() {
        Intent intent = new Intent();
        intent.setClass(this, CheckPwdSetProtectionActivity.class);
        startActivity(intent);
    }
}
