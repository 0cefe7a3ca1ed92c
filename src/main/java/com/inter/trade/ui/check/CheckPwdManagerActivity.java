/*
 * Shows the password-management screen, and every row here routes through the single onClick
 * handler to open another screen or start a task. The gesture row is hidden at start-up, so its
 * listener only fires if something makes that row visible again. The security-question row starts
 * a background task keyed by the cached login name. One field holds the latest such task, so a new
 * tap cancels the previous run and onDestroy cancels whatever is left.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.task.ReadPwdProtectionTask;
import com.inter.trade.ui.base.BaseUiActivity;

public class CheckPwdManagerActivity extends BaseUiActivity {

    private Button mBtnBack;
    private TextView mTvTitle;

    private RelativeLayout mRlLoginPwd;
    private RelativeLayout mRlPayPwd;
    private RelativeLayout mRlSetPayPwdLayout,mRlGestureSet,mRlMibaoSet;

    /**
     * Holds the most recent security-question task, or null once the activity has been destroyed.
     */
    private ReadPwdProtectionTask mReadPwdProtectionTask;

    @Override
    protected void onCreate(Bundle arg0) {

        super.onCreate(arg0);
        LoginHelper.detection(this);
        setContentView(R.layout.activity_check_pwd_manager);
        setStatusBarTint(this);

        // initView must run before initData, because initData writes to mTvTitle, which initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {

        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);

        mRlLoginPwd = (RelativeLayout) findViewById(R.id.login_pwd_layout);
        mRlPayPwd = (RelativeLayout) findViewById(R.id.pay_pwd_layout);

        mRlSetPayPwdLayout = (RelativeLayout) findViewById(R.id.set_pay_pwd_layout);
        mRlGestureSet = (RelativeLayout) findViewById(R.id.rl_gesture_set);
        // Hidden right after lookup, although a click listener is still attached to it below.
        mRlGestureSet.setVisibility(View.GONE);
        mRlMibaoSet = (RelativeLayout) findViewById(R.id.rl_mibao_set);

        mRlPayPwd.setOnClickListener(this);
        mRlLoginPwd.setOnClickListener(this);
        mRlSetPayPwdLayout.setOnClickListener(this);
        mRlGestureSet.setOnClickListener(this);
        mRlMibaoSet.setOnClickListener(this);
    }

    private void initData() {

        mTvTitle.setText(getString(R.string.left_mima));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back_btn:
                this.finishAnimationActivity();
                break;
            case R.id.set_pay_pwd_layout:    // 支付密码
                setPayPwd();
                break;
            case R.id.login_pwd_layout:        // 登录密码
                // Passes 2 as the index extra, which CheckPwdUpdateActivity receives under the key
                // "index".
                showPwd(2);
                break;
            case R.id.rl_gesture_set:
                Intent lockIntent = new Intent(CheckPwdManagerActivity.this, CheckLoginGestureActivity.class);
                lockIntent.putExtra("isLoadMain",false);
                lockIntent.putExtra("isGestureModifyPwd", true);
                startAnimationActivity(lockIntent);
                break;
            case R.id.rl_mibao_set:
                // Cancelling first means that two quick taps leave only the second task running.
                if (mReadPwdProtectionTask != null) {

                    mReadPwdProtectionTask.cancel(true);
                }

                // The task gets this activity and the login name read from AppDataCache at the
                // moment of the tap.
                mReadPwdProtectionTask = new ReadPwdProtectionTask(this, AppDataCache.getInstance(this).getLoginname());
                mReadPwdProtectionTask.execute("");

                break;
            case R.id.pay_pwd_layout:
                // Clears the static flag on CheckLoginActivity before the gesture screen opens in
                // "set" mode.
                CheckLoginActivity.sIsLoadMain = false;
                Intent intentlock=new Intent(CheckPwdManagerActivity.this,CheckPwdSetGestureActivity.class);
                intentlock.putExtra("mode", "set");
                // Request code 2 marks the result that comes back from this launch.
                startActivityForResult(intentlock,2);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {

        // Cancels a task that is still running, so it does not keep working for a destroyed
        // activity, and drops the reference to it.
        if (mReadPwdProtectionTask != null) {

            mReadPwdProtectionTask.cancel(true);
            mReadPwdProtectionTask = null;
        }
        super.onDestroy();
    }

    /*设置支付密码*/
    private void setPayPwd() {

        // 设置支付密码
        Intent intent = new Intent(this, CheckSetPayPwdActivity.class);
        startAnimationActivity(intent);


    }

    /*修改密码（登录密码、支付密码）*/
    private void showPwd(int index) {


        // CheckPwdUpdateActivity reads the "index" extra to tell which password is being changed.
        Intent it = new Intent(this, CheckPwdUpdateActivity.class);
        it.putExtra("index", index);
        startAnimationActivity(it);
    }

}
