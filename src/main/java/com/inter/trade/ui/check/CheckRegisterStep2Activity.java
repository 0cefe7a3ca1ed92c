/*
 * Second registration step: shows the phone number from the launching intent, checks a password
 * and its confirmation, then runs a registration task with the phone, the password and the device
 * MAC address. The activity is its own registration listener, so on success it logs in with the
 * name and password held in AppDataCache and, if login succeeds, opens the gesture-password
 * screen. Separately, onCreate fetches banner data. If any items come back, it builds a ViewPager
 * of images with indicator dots. With more than one item, the pager advances every three seconds
 * through delayed UI messages handled in handleUiMessage.
 */
package com.inter.trade.ui.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BroadcastData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.GetLoginMsgTask;
import com.inter.trade.logic.task.RegisterTask;
import com.inter.trade.logic.task.TfbLoginBroadcastTask;
import com.inter.trade.ui.account.AccountProtocolListActivity;
import com.inter.trade.ui.adapter.WelcomePagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainTfbWebViewActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CheckRegisterStep2Activity extends BaseUiActivity implements OnRequestResultListener {

    /**
     * Delay in milliseconds between automatic banner page switches; used both to start the
     * rotation and to re-post it.
     */
    private static final int BROADCAST_INTERVAL_TIME = 3000;
    
    private TextView mTvTitle;
    private TextView mTvUserMobileNumber;
    
    private Button mBtnBack;
    
    private Button mBtnRegister;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private LinearLayout mLlUsePwd;
    private LinearLayout mLlUsePwdConfirm;
    private CheckBox mCbRemeber;
    
    private RegisterTask mRegisterTask;
    
    private String mPhoneNum;
    
    /**
     * Stays empty until checkInput accepts both fields; this is the password the register task
     * sends.
     */
    private String mPwd = "";
    
    private RelativeLayout mRlBroadcast;
    private ViewPager mVpBroadcast;
    private LinearLayout mLlBroadcastContainer;
    
    /**
     * Index of the page whose dot is highlighted. It starts at 0, matching the first dot that
     * initBroadcast draws as current, and onPageSelected reads it to reset the old dot.
     */
    private int mCurPos;
    /**
     * One image view per banner item, in the same order as mBroadList and the dots, handed to the
     * pager adapter.
     */
    private List<View> mBroadViewList = new ArrayList<View>();
    /**
     * Null until the broadcast task returns a non-null result.
     */
    private List<BroadcastData> mBroadList;
    
    /**
     * Message what value for the delayed message that advances the banner.
     */
    private static final int MSG_UI_SWITCH_BROADCAST = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_register_step_2);
        setStatusBarTint(this);
        // initView must run before initData, because initData writes into the title and phone
        // views that initView looks up.
        initView();
        initData();
        getBroadcast();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        
        mBtnRegister = (Button) findViewById(R.id.register);
        mEtPwd = (EditText) findViewById(R.id.pay_name_edit);
        mEtConfirmPwd = (EditText) findViewById(R.id.check_pwd_edit);
        mCbRemeber = (CheckBox) findViewById(R.id.remenber_ck);
        // Starts checked, so the agreement check in checkInput passes unless the user unticks it.
        mCbRemeber.setChecked(true);
        mBtnRegister.setOnClickListener(this);
        
        mLlUsePwd = (LinearLayout) findViewById(R.id.user_pwd_layout);
        mLlUsePwdConfirm = (LinearLayout) findViewById(R.id.user_pwd_confirm_layout);
        findViewById(R.id.regist_protocol).setOnClickListener(this);
        
        mTvUserMobileNumber = (TextView) findViewById(R.id.user_mobile_number);
        
        mVpBroadcast = (ViewPager) findViewById(R.id.vp_broadcast);
        mRlBroadcast = (RelativeLayout) findViewById(R.id.rl_broadcast);
        mLlBroadcastContainer = (LinearLayout) findViewById(R.id.ll_broadcast_container);
        // The cast assumes the banner's parent is a LinearLayout; any other parent type would
        // throw here.
        LinearLayout.LayoutParams params = 
                (LinearLayout.LayoutParams) mRlBroadcast.getLayoutParams();
        // Height is half the screen width, so a 1080 px wide screen gives a 540 px tall banner
        // (2:1).
        params.height = ScreenUtil.getScreenWidth(this) / 2;
        mRlBroadcast.setLayoutParams(params);
    }

    private void initData() {
        mTvTitle.setText("设置登录密码");
        // May be null if the caller omits the "phone" extra.
        mPhoneNum = getIntent().getStringExtra("phone");
        mTvUserMobileNumber.setText(mPhoneNum);
    }
    
    private void getBroadcast() {
        TfbLoginBroadcastTask mTfbBroadcastTask = new TfbLoginBroadcastTask(this,
                new ResponseStateListener() {

                    @Override
                    public void onSuccess(Object obj, Class cla) {
                        // A null result leaves mBroadList unchanged. The banner is made visible
                        // only for a non-empty list; otherwise it keeps its layout-defined
                        // visibility.
                        if (obj != null) {
                            mBroadList = (List<BroadcastData>)obj;
                        }
                        if (mBroadList != null && mBroadList.size() > 0) {
                            mRlBroadcast.setVisibility(View.VISIBLE);
                            initBroadcast();
                        }
                    }

                });
        mTfbBroadcastTask.execute(new String[] {
            "4"
        });
    }
    
    private void initBroadcast() {
        // Each dot is 6dp square with a 3dp margin on each side, so it takes 12dp of row width.
        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(this, 6), ScreenUtil.dip2px(this, 6));
        dotLp.setMargins(ScreenUtil.dip2px(this, 3), 0, ScreenUtil.dip2px(this, 3), 0);
        for (int i = 0; i < mBroadList.size(); i++) {
            // Final so that the click listener captures the item for this page.
            final BroadcastData data = mBroadList.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(
                    data.getImageUrl(), imageView);
            mBroadViewList.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Items without a link do nothing when tapped.
                    if (!TextUtils.isEmpty(data.getUrl())) {
                        Intent it = new Intent(CheckRegisterStep2Activity.this,
                                MainTfbWebViewActivity.class);
                        it.putExtra("buylink", data.getUrl());
                        it.putExtra("title", data.getTitle());
                        startActivity(it);
                    }
                }
            });
            
            ImageView dot = new ImageView(this);
            // The first dot starts highlighted to match page 0 and the initial mCurPos of 0.
            if (i == 0) {
                dot.setImageResource(R.drawable.ic_welcome_cur_dot);
            } else {
                dot.setImageResource(R.drawable.ic_welcome_dot);
            }
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            mLlBroadcastContainer.addView(dot, dotLp);
        }
        WelcomePagerAdapter adapter = new WelcomePagerAdapter(mBroadViewList);
        mVpBroadcast.setAdapter(adapter);
        mVpBroadcast.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                ((ImageView)(mLlBroadcastContainer.getChildAt(mCurPos))).setImageResource(R.drawable.ic_welcome_dot);
                ((ImageView)(mLlBroadcastContainer.getChildAt(position))).setImageResource(R.drawable.ic_welcome_cur_dot);
                
                // Stored after the swap so the next selection can unhighlight this dot; dots are
                // indexed in the same order as pages.
                mCurPos = position;
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
        
        // A single item never rotates; the timer chain starts only with two or more items.
        if (mBroadList.size() > 1) {
            sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
        }
    }
    
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
        case MSG_UI_SWITCH_BROADCAST:
            // The modulo wraps to the first page: with 3 items and mCurPos 2, (2+1)%3 gives 0.
            // setCurrentItem triggers onPageSelected, which updates mCurPos and the dots.
            mVpBroadcast.setCurrentItem((mCurPos + 1) % mBroadList.size(), true);
            // Re-posts itself, so the rotation continues at the same interval for as long as
            // messages are delivered.
            sendEmptyUiMessageDelayed(MSG_UI_SWITCH_BROADCAST, BROADCAST_INTERVAL_TIME);
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back_btn:
            finishAnimationActivity();
            break;
            
        case R.id.register:
            // This activity is passed as the listener, so results arrive in onSuccess and onFail
            // below.
            if (checkInput()) {
                mRegisterTask = new RegisterTask(this, 
                        this, 
                        mPhoneNum, mPwd, 
                        ProtocolHelper.getLocalMacAddress(this));
                mRegisterTask.execute("");
            }
            break;
            
        case R.id.regist_protocol:
            Intent protocolIntent = new Intent(this, AccountProtocolListActivity.class);
            protocolIntent.putExtra("protocol", 3);
            startAnimationActivity(protocolIntent);
            break;
        }
    }
    
    /**
     * Shakes the layout of the field that failed a check, to point the user at it.
     */
    private void runAnimation(View view){
        Animation shakeAnim =  AnimationUtils.loadAnimation(this,  R.anim.shake_x);
        view.startAnimation(shakeAnim);
    }
    
    /**
     * Returns true only when both fields are non-empty, the password has at least 6 characters,
     * both values pass checkPassword, both are equal, and the agreement box is ticked. Checks run
     * in this order, so only the first failure is reported, each with a toast.
     */
    private boolean checkInput() {
        boolean result = false;
        String pwd = mEtPwd.getText().toString();
        if (null != pwd && !"".equals(pwd)) {
            result = true;
            String confirmPwd = mEtConfirmPwd.getText().toString();
            if (null != confirmPwd && !"".equals(confirmPwd)) {
                // Only a lower bound is checked in this method; there is no upper length check
                // here.
                if (pwd.length() < 6) {
                    PromptHelper.showToast(this, "账户密码至少输入6-20位数");
                    runAnimation(mLlUsePwd);
                    return false;
                }
                
                if (!UserInfoCheckHelper.checkPassword(pwd)) {
                    PromptHelper.showToast(this, "您输入的密码中存在非法字符");
                    runAnimation(mLlUsePwd);
                    return false;
                }
                
                if (confirmPwd.length() < 6) {
                    PromptHelper.showToast(this, "确认密码至少输入6-20位数");
                    runAnimation(mLlUsePwdConfirm);
                    return false;
                }
                
                if (!UserInfoCheckHelper.checkPassword(confirmPwd)) {
                    PromptHelper.showToast(this, "您输入的密码中存在非法字符");
                    runAnimation(mLlUsePwdConfirm);
                    return false;
                }
                
                if (!pwd.equals(confirmPwd)) {
                    PromptHelper.showToast(this, "两次输入密码不一致");
                    runAnimation(mLlUsePwdConfirm);
                    return false;
                }
                
                // The password is saved to mPwd and AppDataCache before the agreement box is
                // checked, so a cached password exists even when this method then returns false.
                mPwd = confirmPwd;
                AppDataCache.getInstance(this).setLoginpwd(mPwd);
                
                // Failing the agreement check shows a toast but no shake animation.
                if (!mCbRemeber.isChecked()) {
                    PromptHelper.showToast(this, "您还没同意通付宝注册协议哦!");
                    return false;
                }
            } else {
                result = false;
                PromptHelper.showToast(this, "请输入确认密码");
                runAnimation(mLlUsePwdConfirm);
            }
        } else {
            result = false;
            PromptHelper.showToast(this, "请输入账户密码");
            runAnimation(mLlUsePwd);
        }
        
        return result;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if Register was never tapped with valid input; only the registration task is
        // cancelled here.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
    }

    @Override
    public void onSuccess(Object obj, Class cla) {
        // The password read back here is the value checkInput stored in AppDataCache.
        String username = AppDataCache.getInstance(this).getLoginname();
        String password = AppDataCache.getInstance(this).getLoginpwd();

        GetLoginMsgTask loginTask = new GetLoginMsgTask(this, new OnRequestResultListener() {
            
            @Override
            public void onSuccess(Object obj, Class cla) {
                Intent intentlock = new Intent(CheckRegisterStep2Activity.this, 
                        CheckPwdSetGestureActivity.class);
                startActivity(intentlock);
                // Called after starting the gesture screen, in the same way the back button leaves
                // this screen.
                finishAnimationActivity();
            }
            
            @Override
            public void onFail(String errorReason) {
                // An empty reason shows nothing.
                if (!StringUtils.isEmpty(errorReason)) {
                    showToast(errorReason);
                }
            }
        }, username, password);
        loginTask.execute("");
    }

    @Override
    public void onFail(String errorReason) {
        // A registration failure with an empty reason is silent; otherwise the reason is shown as
        // a toast.
        if (!StringUtils.isEmpty(errorReason)) {
            showToast(errorReason);
        }
    }

}
