/*
 * Launch screen that decides where the app starts. onCreate always checks the app status. Without
 * a "loginname" extra it also creates the home-screen shortcut and shows the welcome screen on
 * first run; otherwise it posts MSG_UI_USER_INFO after one second. handleUiMessage then runs
 * checkNativeUserInfo, which either logs in through LoginTask with the name and password extras or
 * routes to a login screen based on cached credentials. LoginTask reports back to onSuccess, which
 * opens a screen chosen by toTurnWay, or to onFail, which shows a toast and opens the
 * change-account screen.
 */
package com.inter.trade.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.ShortCutHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.LoginTask;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.cardpay.CardPayMainActivity;
import com.inter.trade.ui.check.CheckLoginActivity;
import com.inter.trade.ui.check.CheckLoginChangeAccountActivity;
import com.inter.trade.ui.check.CheckLoginGestureActivity;
import com.inter.trade.util.StringUtils;

/**
 * 启动界面
 */

public class MainSplashActivity extends BaseUiActivity implements OnRequestResultListener {

    private static final int MSG_UI_USER_INFO = 1;// 跳转页面消息ID
    /**
     * Target after a successful login: 0 by default for MainActivity, or 1, 2 or 3 as set from the
     * intent's boolean extras in checkNativeUserInfo.
     */
    private int toTurnWay;
    /**
     * Login name from the "loginname" extra; on the cached-credentials path it is overwritten with
     * the cached name.
     */
    private String user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_splash);
        user_name = getIntent().getStringExtra("loginname");
        // With a login name extra, the shortcut and welcome steps are skipped, and only the status
        // check and the delayed routing run.
        if (TextUtils.isEmpty(user_name)) {
            //未传入登录名,默认行为
            createShortCut();
            //进入app前先检测app状态
            PayApplication.getInstance().checkAppStatus();
            // Once the welcome flag is true, the delayed message is sent. On the first launch the
            // flag is set before the welcome screen opens, so that screen appears only once.
            if (AppDataCache.getInstance(this).getIsWelcome()) {
                sendEmptyUiMessageDelayed(MSG_UI_USER_INFO, 1000);
            } else {
                AppDataCache.getInstance(this).setIsWelcome(true);
                startAnimationActivity(new Intent(this, MainWelcomeActivity.class));
                finish();
            }
        } else {
            //进入app前先检测app状态
            PayApplication.getInstance().checkAppStatus();
            sendEmptyUiMessageDelayed(MSG_UI_USER_INFO, 1000);
        }
    }

    private void createShortCut() {
        String shortcut = this.getString(R.string.app_name);
        // Created only when the helper finds no shortcut and the CUTFIRST preference is still
        // false; once the preference is true it is never created again, even if the helper finds
        // none.
        if (!ShortCutHelper.getInstance().hasShortcut(this, shortcut)) {
            // 是否已创建过快捷方式
            SharedPreferences preferencesSet = getSharedPreferences("CUTSETTING", Context.MODE_PRIVATE);
            boolean isFirst = preferencesSet.getBoolean("CUTFIRST", false);
            if (!isFirst) {
                //创建快捷方式
                ShortCutHelper.getInstance().creatShortCut(this, shortcut, R.drawable.ic_logo);
                // 记录已创建快捷方式
                SharedPreferences.Editor edit = preferencesSet.edit();
                edit.putBoolean("CUTFIRST", true);
                // commit writes synchronously, so the flag is stored before onCreate continues.
                edit.commit();
            }
        }
    }

    /**
     * 根据本地登录用户信息登录或跳转到对应登录页面
     */
    private void checkNativeUserInfo() {

        String user_gesture_pwd = getIntent().getStringExtra("loginpwd");
        // The extras are checked in this order and the first true one wins; e.g. with both
        // "trench" and "balance" true, toTurnWay becomes 1.
        if (getIntent().getBooleanExtra("trench", false)) {// 壕友圈页面
            toTurnWay = 1;
        } else if (getIntent().getBooleanExtra("cardpay", false)) {// 卡息宝界面
            toTurnWay = 2;
        } else if (getIntent().getBooleanExtra("balance", false)) {// 账户余额界面
            toTurnWay = 3;
        }
        // Both extras must be non-empty to log in directly; a name without a password falls
        // through to the cached credentials.
        if (!TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(user_gesture_pwd)) {
            LoginTask loginTask = new LoginTask(this, this, user_name, user_gesture_pwd);
            loginTask.execute();
        } else {
            user_name = AppDataCache.getInstance(this).getLoginname();
            user_gesture_pwd = AppDataCache.getInstance(this).getGesturepasswd();
            Intent it = new Intent();
            // A cached name with a gesture password leads to the gesture login, a name alone to
            // the change-account screen, and neither to the full login with isfirstlogin set.
            if (!StringUtils.isEmpty(user_name) && !StringUtils.isEmpty(user_gesture_pwd)) {
                it.setClass(this, CheckLoginGestureActivity.class);
            } else if (!StringUtils.isEmpty(user_name)) {
                it.setClass(this, CheckLoginChangeAccountActivity.class);
            } else {
                it.putExtra("isfirstlogin", true);
                it.setClass(this, CheckLoginActivity.class);
            }
            startActivity(it);
            finishAnimationActivity();
        }
    }

    /**
     * 处理UI消息
     *
     * @param msg 消息类型
     */
    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_USER_INFO:
                checkNativeUserInfo();
                break;
        }
    }

    @Override
    public void onSuccess(Object content, Class cla) {
        ActivityManager.getActivityManager().finishAllActivity();
        // Starts as MainActivity and is only redirected when toTurnWay is 1, 2 or 3.
        Intent intent = new Intent(this, MainActivity.class);
        if (toTurnWay == 1) {
            intent.setClass(this, MainTfbWebViewActivity.class);
            intent.putExtra("title", "壕友圈");
            intent.putExtra("buylink", AppDataCache.getInstance(this).getHYQUrl());
        } else if (toTurnWay == 2) {
            String gid = AppDataCache.getInstance(this).getAgentid();
            // An empty agent id or a value of 0 or less opens the card-pay web page; e.g. "0" goes
            // to the web view with the card-pay link, while "12" opens CardPayMainActivity.
            if ("".equals(gid) || gid == null || Integer.parseInt(gid) <= 0) {
                intent.setClass(this, MainTfbWebViewActivity.class);
                intent.putExtra("title", "卡息宝");
                intent.putExtra("buylink", AppDataCache.getInstance(this).getkxbUrl());
            } else {
                intent.setClass(this, CardPayMainActivity.class);
            }
        } else if (toTurnWay == 3) {
            intent.setClass(this, BalanceActivity.class);
        }
        ActivityManager.getActivityManager().finishAllActivity();
        startActivity(intent);
    }

    @Override
    public void onFail(String reason) {
        // Falls back to a generic message when the reason is empty. The splash is finished
        // here.
        if (!StringUtils.isEmpty(reason)) {
            showToast(reason);
        } else {
            showToast("登录错误");
        }
        startActivity(new Intent(this, CheckLoginChangeAccountActivity.class));
        finishAnimationActivity();
    }
}
