/*
 * Handles the login screen. The login button validates the phone number and password, stores them
 * in AppDataCache, then runs LoginTask with the values read back from the cache. On success it
 * opens MainActivity or the gesture-setup screen depending on the first-use flag and the cached
 * gesture setting. A banner carousel is filled from TfbLoginBroadcastTask and moves forward every
 * three seconds through the UI message loop. The screen also links to gesture login, registration
 * and password recovery, and passes a result code of 100 from a child screen up to its own caller.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.AppConfig;
import com.inter.trade.data.enitity.BroadcastData;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.LoginTask;
import com.inter.trade.logic.task.TfbLoginBroadcastTask;
import com.inter.trade.logic.task.VersionTask;
import com.inter.trade.ui.adapter.WelcomePagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.PhoneInfoUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Describe:登录页面
 */
public class CheckLoginActivity extends BaseUiActivity {
    private RelativeLayout mRlUsePwd, mRlUsePwdConfirm;
    private EditText mEtLoginName, mEtLoginPwd;
    private String mName = "";
    private String mPwd = "";
    private Button mBtnLogin;
    private LoginTask mLoginTask;
    private LinearLayout mLlLoginGesture;
    private TextView mTvRegister;
    private Button mBtnLoginGesture;
    private RelativeLayout mRlBroadcast;

    /**
     * Message id for the carousel timer; handleUiMessage reposts it to keep the rotation going.
     */
    private static final int MSG_UI_SWITCH_BROADCAST = 0x01;
    /**
     * Delay in milliseconds between automatic banner switches.
     */
    private static final int BROADCAST_INTERVAL_TIME = 3000;
    private ViewPager mVpBroadcast;
    private LinearLayout mLlBroadcastContainer;
    /**
     * Index of the page currently shown; onPageSelected uses it to reset the old dot before
     * marking the new one.
     */
    private int mCurPos;
    private List<BroadcastData> mBroadList;
    private List<View> mBroadViewList = new ArrayList<>();

    /**
     * Set from the "isLoadMain" extra in onCreate, defaulting to true when the extra is missing.
     */
    public static boolean sIsLoadMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (null != getIntent()) {
            sIsLoadMain = getIntent().getBooleanExtra("isLoadMain", true);
        }
        setContentView(R.layout.activity_check_login);
        setStatusBarTint(this);
        initView();
        initData();
        getBroadcast();
    }

    private void initView() {
        mLlLoginGesture = (LinearLayout) findViewById(R.id.login_gesture_layout);
        mBtnLoginGesture = (Button) findViewById(R.id.login_gesture_button);
        mBtnLogin = (Button) findViewById(R.id.login);
        mTvRegister = (TextView) findViewById(R.id.register);
        mEtLoginName = (EditText) findViewById(R.id.pay_name_edit);
        mEtLoginPwd = (EditText) findViewById(R.id.check_pwd_edit);
        //忘记密码
        findViewById(R.id.forgetpwd).setOnClickListener(this);

        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mBtnLoginGesture.setOnClickListener(this);

        mRlUsePwd = (RelativeLayout) findViewById(R.id.user_pwd_layout);
        mRlUsePwdConfirm = (RelativeLayout) findViewById(R.id.user_pwd_confirm_layout);

        mVpBroadcast = (ViewPager) findViewById(R.id.vp_broadcast);
        mRlBroadcast = (RelativeLayout) findViewById(R.id.rl_broadcast);
        mLlBroadcastContainer = (LinearLayout) findViewById(R.id.ll_broadcast_container);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlBroadcast.getLayoutParams();
        // The banner is half the screen width tall, e.g. 540 px on a 1080 px wide screen.
        params.height = ScreenUtil.getScreenWidth(this) / 2;
        mRlBroadcast.setLayoutParams(params);
    }

    private void initData() {
        // Pre-fills the login name with the device's own phone number.
        String telnumber = PhoneInfoUtil.getNativePhoneNumber(this);
        mEtLoginName.setText(telnumber);
        new VersionTask(this, true, false).execute("");
    }

    private void getBroadcast() {
        TfbLoginBroadcastTask mTfbBroadcastTask = new TfbLoginBroadcastTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class clazz) {
                // A null result keeps mBroadList as it was, initially null, so the banner is only
                // shown once a non-empty list arrives.
                if (null != obj) {
                    mBroadList = (List<BroadcastData>) obj;
                }
                if (mBroadList != null && mBroadList.size() > 0) {
                    mRlBroadcast.setVisibility(View.VISIBLE);
                    initBroadcast();
                }
            }
        });
        mTfbBroadcastTask.execute("3");
    }

    /**
     * Builds one full-bleed image page and one 6dp dot (3dp margin on each side) per item, with
     * the first dot marked current to match page 0. The finished list of images feeds
     * WelcomePagerAdapter.
     */
    private void initBroadcast() {

        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(
                ScreenUtil.dip2px(this, 6), ScreenUtil.dip2px(this, 6));

        dotLp.setMargins(ScreenUtil.dip2px(this, 3), 0, ScreenUtil.dip2px(this, 3), 0);

        for (int i = 0; i < mBroadList.size(); i++) {
            final BroadcastData data = mBroadList.get(i);

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(data.getImageUrl(), imageView);

            mBroadViewList.add(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the web view only when the item has a link; items without a link
                    // do nothing.
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        Intent it = new Intent(CheckLoginActivity.this, MainTfbWebViewActivity.class);
                        it.putExtra("buylink", data.getUrl());
                        it.putExtra("title",data.getTitle());
                        startActivity(it);
                    }
                }
            });

            ImageView dot = new ImageView(this);
            if (i == 0) {
                dot.setImageResource(R.drawable.ic_welcome_cur_dot);
            } else {
                dot.setImageResource(R.drawable.ic_welcome_dot);
            }
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            mLlBroadcastContainer.addView(dot, dotLp);
        }

        final WelcomePagerAdapter adapter = new WelcomePagerAdapter(mBroadViewList);
        mVpBroadcast.setAdapter(adapter);

        mVpBroadcast.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                ((ImageView)mLlBroadcastContainer.getChildAt(mCurPos))
                        .setImageResource(R.drawable.ic_welcome_dot);
                ((ImageView)mLlBroadcastContainer.getChildAt(position))
                        .setImageResource(R.drawable.ic_welcome_cur_dot);
                mCurPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // 两张以上才轮番显示
        if (mBroadList.size() > 1) {
            sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_SWITCH_BROADCAST:
                // Wraps around: with 3 items at index 2, (2 + 1) % 3 gives 0, the first page.
                // Posting the message again keeps it looping.
                mVpBroadcast.setCurrentItem((mCurPos + 1) % mBroadList.size(), true);
                sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                if (checkInput()) {
                    //登陆
                    String username = AppDataCache.getInstance(this).getLoginname();
                    String password = AppDataCache.getInstance(this).getLoginpwd();
                    mLoginTask = new LoginTask(this, new OnRequestResultListener() {
                        @Override
                        public void onSuccess(Object obj, Class clazz) {

                            // First login on this phone: the flag is cleared and MainActivity is
                            // opened without finishing this screen.
                            if (AppDataCache.getInstance(CheckLoginActivity.this)
                                    .getBoolean("is_first_use_in_phone", true)) {
                                AppDataCache.getInstance(CheckLoginActivity.this)
                                        .putBoolean("is_first_use_in_phone", false);
                                Intent intent = new Intent(CheckLoginActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                String gesture = AppDataCache.getInstance(CheckLoginActivity.this).getGesturepasswd();
                                // The gesture setting is "1": all activities are closed and
                                // MainActivity is opened.
                                if (gesture != null && gesture.equals("1")) {
                                    AppDataCache.getInstance(CheckLoginActivity.this).setGesturepasswd("1");

                                    ActivityManager.getActivityManager().finishAllActivity();
                                    Intent intent = new Intent(CheckLoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finishAnimationActivity();
                                } else {
                                    //存入，没有开通
                                    AppDataCache.getInstance(CheckLoginActivity.this).setGesturepasswd("");
                                    Intent intentlock = new Intent(CheckLoginActivity.this,
                                            CheckPwdSetGestureActivity.class);
                                    startActivityForResult(intentlock, 2);
                                    finishAnimationActivity();
                                }
                            }
                        }

                        @Override
                        public void onFail(String errorReason) {
                            if (!StringUtils.isEmpty(errorReason)) {
                                showToast(errorReason);
                            }
                            // After a failed login, the gesture-login option is shown.
                            mLlLoginGesture.setVisibility(View.VISIBLE);
                        }
                    }, username, password);
                    mLoginTask.execute("");
                }
                break;

            case R.id.login_gesture_button:
                AppDataCache cache = AppDataCache.getInstance(this);
                // mName is only set by a checkInput that passed the phone check, so it may still
                // be "" here.
                cache.setLastLoginname(mName);
                cache.setLoginname(mName);
                Intent lockIntent = new Intent(this, CheckLoginGestureActivity.class);
                startAnimationActivity(lockIntent);
                finish();
                break;
            case R.id.register:
                // Cached login data is cleared before registering.
                cleanNativeUserInfo();
                Intent intent = new Intent(this, CheckRegisterStep1Activity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.forgetpwd:
                Intent pwdIntent = new Intent(this, CheckForgetPwdActivity.class);
                // CLEAN_FLAG is passed as true to the recovery screen.
                pwdIntent.putExtra(AppConfig.CLEAN_FLAG, true);
                startAnimationActivity(pwdIntent);
                break;
        }
    }

    /**
     * Describe:清除存储数据
     */
    private void cleanNativeUserInfo() {
        AppDataCache.getInstance(this).clearLoginData();
    }

    /**
     * Describe:运行抖动动画
     */
    private void runAnimation(View view) {
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
        view.startAnimation(shakeAnim);
    }

    /**
     * Describe:检查输入的登录信息
     */
    private boolean checkInput() {
        // Checks the phone number first, then the password. Each failure toasts and shakes the row
        // that holds the bad field. The valid phone and password are each written to AppDataCache
        // as soon as they pass, before later checks run.
        String loginName = mEtLoginName.getText().toString();
        if (loginName == null || "".equals(loginName)) {
            PromptHelper.showToast(this, "请输入手机号码");
            runAnimation(mRlUsePwd);
            return false;
        }

        if (!UserInfoCheckHelper.checkMobilePhone(loginName)) {
            PromptHelper.showToast(this, "手机号码不正确");
            runAnimation(mRlUsePwd);
            return false;
        } else {
            mName = loginName;
            AppDataCache.getInstance(this).setLoginname(mName);
        }
        String login_pwd = mEtLoginPwd.getText().toString();
        if (login_pwd == null || "".equals(login_pwd)) {
            PromptHelper.showToast(this, "请输入登录密码");
            runAnimation(mRlUsePwdConfirm);
            return false;

        }
        // The length is checked before the character rules, e.g. a 5-character password gets this
        // message and not the illegal-character one.
        if (login_pwd.length() < 6 || login_pwd.length() > 20) {
            PromptHelper.showToast(this, "登录密码至少输入6-20位数");
            runAnimation(mRlUsePwdConfirm);
            return false;

        }

        if (!UserInfoCheckHelper.checkPassword(login_pwd)) {
            PromptHelper.showToast(this, "您输入的密码中存在非法字符");
            runAnimation(mRlUsePwdConfirm);
            return false;
        } else {
            mPwd = login_pwd;
            AppDataCache.getInstance(this).setLoginpwd(mPwd);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen returning 100 closes this screen too and passes 100 on to this screen's
        // caller.
        if (resultCode == 100) {
            setResult(100);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops LoginTask's callbacks from running after this activity is destroyed.
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
    }
}
