/*
 * Unlocks the app by checking a drawn gesture together with the cached login name and password.
 * onCreate reads the isLoadMain and isGestureModifyPwd extras, binds the views, shows the cached
 * login name and avatar, and starts a VersionTask. A pattern of at least four cells is turned into
 * a string and sent with a LoginTask whose result returns through onSuccess or onFail. Failures
 * count down a five-try budget that ends in password login, while success opens the main screen,
 * the password update screen, or both. The links let the user give up the gesture and log in
 * again, or switch to another account.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.LoginTimeoutHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ResourceHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.LoginTask;
import com.inter.trade.logic.task.VersionTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.dialog.TipDialog;
import com.inter.trade.view.widget.LockPatternView;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能描述：登陆业务逻辑的手势输入Activity
 */
public class CheckLoginGestureActivity extends BaseUiActivity implements LockPatternView.OnPatternListener, View.OnClickListener,
        OnRequestResultListener {

    private LockPatternView mLockPatternView;
    private String mPatternString;

    private RoundImageView mRivHead;

    /**
     * Static, so the value from the most recent launch intent is shared by every instance; it
     * defaults to true when no intent or extra is present.
     */
    public static boolean sIsLoadMain = true;

    private TextView mTvForget;
    private TextView mTvOther;
    private TextView mTvAccount;

    //密码登录
    public LoginTask mLoginTask;

    /**
     * In modify mode the forget and switch-account links are hidden, and running out of tries
     * closes this screen without opening password login.
     */
    private boolean mIsGestureModifyPwd = false;
    /**
     * Tries left for the gesture; each new instance starts at 5.
     */
    private int mGestureInputPwdNum = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            sIsLoadMain = intent.getBooleanExtra("isLoadMain", true);
            mIsGestureModifyPwd = intent.getBooleanExtra("isGestureModifyPwd", false);
        }
        setContentView(R.layout.activity_check_login_gesture);

        setStatusBarTint(this);

        initLayout();
        initData();

        if (mIsGestureModifyPwd) {
            mTvOther.setVisibility(View.INVISIBLE);
            mTvForget.setVisibility(View.INVISIBLE);
        } else {
            mTvOther.setVisibility(View.VISIBLE);
            mTvForget.setVisibility(View.VISIBLE);
        }

        mTvAccount.setVisibility(View.VISIBLE);
        mTvAccount.setText(AppDataCache.getInstance(this).getLoginname());

        if (mGestureInputPwdNum != 5) {
            mTvAccount.setVisibility(View.VISIBLE);
            String inputNumInfo = "密码错误，还可以再试" + mGestureInputPwdNum + "次。";
            mTvAccount.setTextColor(android.graphics.Color.RED);
            mTvAccount.setText(inputNumInfo);
        }


        // Starts a version check alongside the gesture screen.
        new VersionTask(CheckLoginGestureActivity.this, true, true).execute("");


    }

    private void initLayout() {

        mTvForget = (TextView) findViewById(R.id.tv_forget);
        mTvOther = (TextView) findViewById(R.id.tv_other);
        mTvAccount = (TextView) findViewById(R.id.tv_account);

        mRivHead = (RoundImageView) findViewById(R.id.iv_head);

        mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        mLockPatternView.setOnPatternListener(this);

        mTvOther.setOnClickListener(this);
        mTvForget.setOnClickListener(this);

    }

    private void initData() {

        ImageLoader.getInstance().displayImage(AppDataCache.getInstance(this).getLogo(), mRivHead,
                DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));

    }

    /**
     * 清除本地用户登录信息
     */
    private void cleanNativeUserInfo() {
        // Called after the password login screen is started, once all tries are used up.
        AppDataCache.getInstance(this).clearLoginData();
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any login still running when the screen is destroyed.
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the back key is released, a timed-out login state is reset before the normal key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LoginTimeoutHelper.get().isTimeout())
                LoginTimeoutHelper.get().cleanTimeoutState();
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Patterns of fewer than four cells are rejected locally, with no login request; the
        // pattern is shown as wrong and then cleared.
        if (pattern.size() < 4) {
            PromptHelper.showToast(this, getString(R.string.lockpattern_recording_incorrect_too_short));
            clearPattern();
        } else {
            mPatternString = ResourceHelper.getInstance().lockPatternToString(pattern);
            AppDataCache.getInstance(this).setReqToken("");
            String username = AppDataCache.getInstance(this).getLoginname();
            String pwd = AppDataCache.getInstance(this).getLoginpwd();
            // A null pattern string is sent as an empty string.
            String patternText = mPatternString != null ? mPatternString : "";
            mLoginTask = new LoginTask(this, this, username, pwd, patternText);
            mLoginTask.execute("");
        }
    }


    private void clearPattern() {
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // The worker thread waits 500 ms so the wrong-pattern state stays visible, then clears and
        // re-enables the view on the UI thread, where view changes must be made.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                CheckLoginGestureActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mLockPatternView.clearPattern();
                        mLockPatternView.enableInput();
                    }
                });

            }
        }.start();
    }

    /**
     * 手势密码计数
     */
    private void gestureInputPwdNumInfo() {
        // The count goes 5, 4, 3, 2, 1 across failures, so the first four failures show 4, 3, 2
        // and 1 tries left, and the fifth reaches this branch, resets the count to 5 and closes
        // the screen.
        if (mGestureInputPwdNum == 1) {
            if (!mIsGestureModifyPwd) {
                Intent intent = new Intent();
                intent.setClass(CheckLoginGestureActivity.this, CheckLoginActivity.class);
                startActivityForResult(intent, 2);
                cleanNativeUserInfo();
            }
            mGestureInputPwdNum = 5;
            this.finish();
        } else {
            mGestureInputPwdNum--;
            mTvAccount.setVisibility(View.VISIBLE);
            String inputNumInfo = "密码错误，还可以再试" + mGestureInputPwdNum + "次。";
            mTvAccount.setTextColor(android.graphics.Color.RED);
            mTvAccount.setText(inputNumInfo);
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
            mTvAccount.startAnimation(shakeAnim);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_forget://忘记手势密码
                // Confirming opens the password screen with isForget set, so a successful password
                // login there leads to setting a new gesture.
                final TipDialog mTipDialog = new TipDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_btn_sure://重新登录

                                Intent intent = new Intent(CheckLoginGestureActivity.this, CheckLoginChangeAccountActivity.class);
                                intent.putExtra("isForget", true);
                                startActivity(intent);
                                break;
                        }
                    }
                });
                mTipDialog.setMessage("忘记手势密码,需重新登录");
                mTipDialog.setBtnSure("重新登录");
                mTipDialog.show();
                break;
            case R.id.tv_other://切换账号
                // Switching account starts password login and then clears the cached login data.
                intent.setClass(CheckLoginGestureActivity.this, CheckLoginActivity.class);
                startActivityForResult(intent, 2);
                AppDataCache.getInstance(this).clearLoginData();
                break;
        }
    }

    @Override
    public void onSuccess(Object obj, Class clazz) {
        // The two flags are independent, so a success can both reload the main screen and open the
        // password update screen.
        if (sIsLoadMain) {
            ActivityManager.getActivityManager().finishAllActivity();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        if (mIsGestureModifyPwd) {
            Intent intent = new Intent(this, CheckUpdateNewPwdActivity.class);
            intent.putExtra("phone", AppDataCache.getInstance(this).getLoginname());
            startActivity(intent);
        }
        // A success restores the full five tries before the screen closes.
        mGestureInputPwdNum = 5;
        finishAnimationActivity();
    }

    @Override
    public void onFail(String errorReason) {
        if (!StringUtils.isEmpty(errorReason)) {
            showToast(errorReason);
        }

        // The failure is counted first, then the pattern is cleared and input re-enabled so the
        // user can draw again.
        gestureInputPwdNumInfo();

        mLockPatternView.clearPattern();
        mLockPatternView.enableInput();
    }


    @Override
    public void onBackPressed() {
        // Back finishes every tracked activity before the default back handling runs.
        ActivityManager.getActivityManager().finishAllActivity();
        super.onBackPressed();
    }
}
