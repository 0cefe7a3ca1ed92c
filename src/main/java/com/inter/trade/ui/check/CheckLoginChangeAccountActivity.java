/*
 * Shows the last used phone number and avatar, asks for the login password and logs in again, with
 * a banner carousel loaded in the background. onCreate binds the views, fills in the number and
 * avatar, then requests banners; when they arrive, initBroadcast builds one page and one indicator
 * dot per item, and a delayed UI message advances the pager every three seconds. On login,
 * checkInput validates the input and writes the login name and password into AppDataCache, and the
 * LoginTask is built from those cached values. Its result comes back through onSuccess or onFail,
 * where success leads either to the main screen or to gesture setup.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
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
import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.logic.business.ActivityManager;
import com.inter.trade.logic.business.DisplayImageOptionsFactory;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.LoginTask;
import com.inter.trade.logic.task.TfbLoginBroadcastTask;
import com.inter.trade.ui.adapter.WelcomePagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.PhoneInfoUtil;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CheckLoginChangeAccountActivity extends BaseUiActivity implements OnRequestResultListener {

    private Button mBtnLogin;
    private Button mBtnRegister;
    private TextView mTvForgetPwd;
    private TextView mTvLoginUserName;
    private TextView mTvAccountChange;
    private EditText mEtCheckPwd;

    /**
     * Read from the "isForget" extra; when true, a successful login always leads to gesture setup,
     * whatever gesture flag the server returns.
     */
    private boolean mIsForget;

    private RoundImageView mRivHead;

    private ViewPager mVpBroadcast;
    private RelativeLayout mRlBroadcast;
    private LinearLayout mLlBroadcastContainer;
    private static final int MSG_UI_SWITCH_BROADCAST = 1;
    /**
     * Stays null until the banner task returns a non-null result; initBroadcast and
     * handleUiMessage only run once it holds at least one item.
     */
    private List<BroadcastData> mBroadList;
    private static final int BROADCAST_INTERVAL_TIME = 3000; //广播时长
    private List<View> mBroadViewList = new ArrayList<View>();
    /**
     * Index of the page now shown and of its highlighted dot; starts at 0 to match the first dot,
     * which is drawn as current.
     */
    private int mCurPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_login_change_account);

        setStatusBarTint(this);

        initView();
        initData();
        getBroadcast();
    }


    private void initView() {
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forgetpwd);
        mTvLoginUserName = (TextView) findViewById(R.id.tv_login_username);
        mTvAccountChange = (TextView) findViewById(R.id.tv_account_change);
        mEtCheckPwd = (EditText) findViewById(R.id.check_pwd_edit);

        mRivHead = (RoundImageView) findViewById(R.id.iv_head);

        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mTvAccountChange.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);


        //滚动广播
        mVpBroadcast = (ViewPager) findViewById(R.id.vp_broadcast);
        mRlBroadcast = (RelativeLayout) findViewById(R.id.rl_broadcast);
        mLlBroadcastContainer = (LinearLayout) findViewById(R.id.ll_broadcast_container);

        // The banner height is set to half the screen width, so a 1080 px wide screen gives a 540
        // px tall banner.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlBroadcast.getLayoutParams();
        params.height = ScreenUtil.getScreenWidth(this) / 2;//广播高度设置为屏幕宽度的一半
        mRlBroadcast.setLayoutParams(params);
    }

    private void initData() {
        mIsForget = getIntent().getBooleanExtra("isForget", false);
        String lastUser = AppDataCache.getInstance(this).getLastLoginname();
        // The first 11 characters are grouped 3-4-4, so "13812345678" is shown as "138 1234 5678";
        // anything past 11 characters is dropped, and a shorter cached name falls back to the
        // device's own number.
        if (lastUser != null && lastUser.length() >= 11) {
            mTvLoginUserName.setText(lastUser.substring(0, 3) + " " + lastUser.substring(3, 7) + " " + lastUser.substring(7, 11));
        } else {
            String telnumber = PhoneInfoUtil.getNativePhoneNumber(this);
            if (telnumber != null && telnumber.length() >= 11) {
                mTvLoginUserName.setText(telnumber.substring(0, 3) + " " + telnumber.substring(3, 7) + " " + telnumber.substring(7, 11));
            }
        }
        // A logo passed in the intent takes priority over the cached one.
        String logo = getIntent().getStringExtra("logo");
        if (StringUtils.isEmpty(logo)) {
            logo = AppDataCache.getInstance(this).getLogo();
        }
        ImageLoader.getInstance().displayImage(logo, mRivHead,
                DisplayImageOptionsFactory.getInstance(R.drawable.common_ic_user));

    }

    /**
     * 获取广播信息
     *
     */
    private void getBroadcast() {
        TfbLoginBroadcastTask mTfbBroadcastTask = new TfbLoginBroadcastTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object obj, Class clazz) {
                // A null result leaves mBroadList as it was, so no banner is shown unless a list
                // was already held.
                if (obj != null) {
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

    private void initBroadcast() {


        //轮播图的指示图

        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(this, 6), ScreenUtil.dip2px(this, 6));
        dotLp.setMargins(ScreenUtil.dip2px(this, 3), 0, ScreenUtil.dip2px(this, 3), 0);
        // Pages and dots are added in the same order, so dot child i always belongs to page i,
        // which onPageSelected relies on.
        for (int i = 0; i < mBroadList.size(); i++) {

            final BroadcastData data = mBroadList.get(i);

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //对imageview进行赋值
            ImageLoader.getInstance().displayImage(data.getImageUrl(), imageView);
            //将图片设置到集合中,直接加载在布局中的话,会发生图片的重叠,影响使用
            mBroadViewList.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a banner opens the web view only when the item has a link; otherwise
                    // the tap does nothing.
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        Intent intent = new Intent(CheckLoginChangeAccountActivity.this, MainTfbWebViewActivity.class);
                        intent.putExtra("buylink", data.getUrl());
                        intent.putExtra("title", data.getTitle());
                        startActivity(intent);
                    }

                }
            });


            //开发中,有可能会出现这样的bug,就是在list集合中重复添加同一个imageview,此时如果复用view的话就会出现错误

            ImageView dot = new ImageView(this);
            // Only the first dot starts highlighted, because the pager opens on page 0 and mCurPos
            // starts at 0.
            if (i == 0) {
                dot.setImageResource(R.drawable.ic_welcome_cur_dot);
            } else {
                dot.setImageResource(R.drawable.ic_welcome_dot);
            }
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            mLlBroadcastContainer.addView(dot, dotLp);
        }
        //给ViewPager设置适配器
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(mBroadViewList);
        mVpBroadcast.setAdapter(adapter);
        mVpBroadcast.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Un-highlights the dot at the old index before highlighting the new one, then
                // records the new index for the next switch.
                ImageView dotCur = (ImageView) mLlBroadcastContainer.getChildAt(mCurPos);
                dotCur.setImageResource(R.drawable.ic_welcome_dot);
                ImageView dotNew = (ImageView) mLlBroadcastContainer.getChildAt(position);
                dotNew.setImageResource(R.drawable.ic_welcome_cur_dot);
                mCurPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Auto-rotation starts only with two or more banners; a single banner stays still.
        if (mBroadList.size() > 1) {
            sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
        }


    }


    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_SWITCH_BROADCAST:
                // The next index wraps around: with 3 banners, page 2 goes to (2 + 1) % 3 = 0;
                // mCurPos itself is updated by onPageSelected, and the message is posted again so
                // the cycle repeats every 3000 ms.
                mVpBroadcast.setCurrentItem((mCurPos + 1) % mBroadList.size(), true);
                sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account_change://切换账号
                Intent intentRegist = new Intent(this, CheckLoginActivity.class);
                startAnimationActivity(intentRegist);
                break;
            case R.id.btn_login:
                // checkInput must run first because it stores the name and password that the next
                // lines read back from the cache; the request token is emptied before a fresh
                // login.
                if (checkInput()) {
                    AppDataCache.getInstance(this).setReqToken("");
                    String username = AppDataCache.getInstance(this).getLoginname();
                    String password = AppDataCache.getInstance(this).getLoginpwd();
                    final LoginTask loginTask = new LoginTask(this, this, username, password);
                    loginTask.execute();
                }
                break;
            case R.id.btn_register:
                // Cached login data is cleared before registering; a 100 result from that screen
                // is handled in onActivityResult.
                AppDataCache.getInstance(this).clearLoginData();
                Intent intent = new Intent(this, CheckRegisterStep1Activity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_forgetpwd://忘记密码
                Intent pwdIntent = new Intent(this, CheckForgetPwdActivity.class);
                pwdIntent.putExtra(AppConfig.CLEAN_FLAG, true);
                startAnimationActivity(pwdIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whichever child screen returns result code 100 makes this screen pass 100 to its own
        // caller and close.
        if (resultCode == 100) {
            setResult(100);
            finish();
        }

    }

    private boolean checkInput() {
        // The name is taken from the displayed text with its spaces removed, so "138 1234 5678" is
        // stored as "13812345678"; an empty label stores an empty name.
        String username = "" + this.mTvLoginUserName.getText();
        AppDataCache.getInstance(this).setLoginname(username.replace(" ", ""));

        String login_pwd = mEtCheckPwd.getText().toString();
        // The checks run in order: empty, length outside 6 to 20 inclusive, then the character
        // rule; only a password that passes all three is cached, and each failure shows its own
        // toast.
        if (login_pwd == null || "".equals(login_pwd)) {
            PromptHelper.showToast(this, "请输入登录密码");
            return false;
        } else if (login_pwd.length() < 6 || login_pwd.length() > 20) {
            PromptHelper.showToast(this, "登录密码至少输入6-20位数");
            return false;
        } else if (!UserInfoCheckHelper.checkPassword(login_pwd)) {
            PromptHelper.showToast(this, "您输入的密码中存在非法字符");
            return false;
        } else {
            AppDataCache.getInstance(this).setLoginpwd(login_pwd);
            return true;
        }
    }

    @Override
    public void onSuccess(Object obj, Class clazz) {
        // info may be null; that case takes the gesture-setup branch below.
        LoginData info = (LoginData) obj;
        if (mIsForget) {
            Intent intentlock = new Intent(this, CheckPwdSetGestureActivity.class);
            startActivityForResult(intentlock, 2);
            finishAnimationActivity();
        } else {
            // A gesture flag of "1" means a gesture already exists: it is cached, every tracked
            // activity is finished and the main screen opens; any other value clears the cached
            // flag and sends the user to set a gesture.
            if (info != null && "1".equals(info.getGesturepasswd())) {
                AppDataCache.getInstance(this).setGesturepasswd("1");
                ActivityManager.getActivityManager().finishAllActivity();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finishAnimationActivity();
            } else {
                AppDataCache.getInstance(this).setGesturepasswd("");
                Intent intentlock = new Intent(this, CheckPwdSetGestureActivity.class);
                startActivityForResult(intentlock, 2);
                finishAnimationActivity();
            }
        }

    }

    @Override
    public void onFail(String errorReason) {
        // An empty reason shows nothing, so the user stays on the password field.
        if (!StringUtils.isEmpty(errorReason)) {
            showToast(errorReason);
        }
    }


}
