/*
 * Hosts the hotel booking screens in one container, swapping fragments picked by an integer tag
 * and running a title bar whose buttons the fragments can rewire. onCreate registers a message
 * handler and shows the fragment named by the launch intent. Later screens arrive through
 * handlerUI, which builds the fragment in switchUI and swaps it in with switchFragment. mFragment
 * always holds the fragment most recently built by switchUI, so a payment result from
 * onActivityResult goes to that fragment. Touches outside a focused EditText hide the soft
 * keyboard, and onDestroy unregisters the handler.
 */
package com.inter.trade.ui.hotelbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.data.enitity.ResultData;
import com.inter.trade.logic.business.IMainHandler;
import com.inter.trade.logic.business.IMainHandlerManager;
import com.inter.trade.logic.listener.BuySuccessListener;
import com.inter.trade.logic.listener.IMainHandlerProcess;
import com.inter.trade.ui.bank.BankCreditcardPayFragment;
import com.inter.trade.ui.base.BaseActivity;

/**
 * Title: HbManageActivity Description: 模块管理Activity
 */
public class HbManageActivity extends BaseActivity implements
        IMainHandlerProcess {

    // 目标Fragment
    private int mTargetID;

    // UI处理中心
    private IMainHandler mIMainHandler;

    // 导航栏左侧按钮
    private Button mBtnBack;
    // 顶栏标题TextView
    private TextView mTvTitle;
    // 导航栏右侧按钮
    private Button mBtnRight, mBtnRightIcon;


    /**
     * Public booking state with no use inside this class; any code holding the activity may read
     * or set these three fields.
     */
    public String hotelDate = null;
    public String hotelDateOut = null;
    public ApiAirticketGetCityData hotelbookCityData = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base_manager);
        setStatusBarTint(this);
        // 创建消息处理
        mIMainHandler = new IMainHandler(this);
        // 注册消息处理
        IMainHandlerManager.regist(mIMainHandler);

        // 初始化标题栏Views
        initViews();
        // On a restore, only the tag is read back and no fragment is added here, because the
        // fragment manager restores the fragments it already held.
        if (savedInstanceState != null) {
            mTargetID = savedInstanceState.getInt("targetID");
        } else {
            // On a fresh start, the tag and the whole extras bundle from the intent choose and
            // configure the first fragment.
            mTargetID = getIntent().getIntExtra("targetFragment", 0);
            Bundle bundle = getIntent().getExtras();
            loadFirstFragment(switchUI(mTargetID, bundle));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the tag so onCreate can read it back after the activity is recreated.
        outState.putInt("targetID", mTargetID);
    }

    private void initViews() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action pops one screen, or closes the activity when nothing is
                // left to pop.
                removeFragmentToStack();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnRight = (Button) findViewById(R.id.title_right_btn);
        mBtnRightIcon = (Button) findViewById(R.id.title_right_btn_two);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
            }
        });
    }

    /**
     * 重设功能名称标题
     */
    public void setTopTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    /**
     * 重设Title导航栏按钮OnClickListener事件
     */
    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        // A non-null listener replaces the back action; a null one restores the default
        // pop-or-finish action installed by initViews.
        if (mBtnBack != null && listener != null) {
            mBtnBack.setOnClickListener(listener);
        }
        if (mBtnBack != null && listener == null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFragmentToStack();
                }
            });
        }
    }

    /**
     * 重设TitleBar文本说明以及OnClickListener事件
     */
    public void setRightButtonOnClickListener(String title, int visibility,
                                              View.OnClickListener listener) {
        // Hides the icon button and also the text button, so the two right-side buttons are never
        // shown together.
        setRightButtonIconOnClickListener(View.GONE, null);
        // With a null listener, both right buttons stay hidden after the call above.
        if (mBtnRight != null && listener != null) {
            // A null or empty title keeps whatever text the button already shows.
            if (title != null && !title.equals("")) {
                mBtnRight.setText(title);
            }
            mBtnRight.setVisibility(visibility);
            mBtnRight.setOnClickListener(listener);
        }
    }

    /**
     * 设置Title右侧按钮的OnClickListener事件
     */
    public void setRightButtonIconOnClickListener(int visibility,
                                                  View.OnClickListener listener) {
        // Unlike the other setters, this one has no null checks, so it needs initViews to have run
        // first.
        mBtnRight.setVisibility(View.GONE);
        mBtnRightIcon.setVisibility(visibility);
        mBtnRightIcon.setOnClickListener(listener);
    }


    /**
     * Set on every matched switchUI call and read by payResult to deliver payment results.
     */
    public Fragment mFragment;

    // ------ UI的Handler代理 ------//
    @Override
    public void handlerUI(int uiarg, int isAddToStack,
                          Bundle data) {
        // isAddToStack decides whether the back button can return to the screen being replaced.
        switchFragment(switchUI(uiarg, data), isAddToStack);
    }

    /**
     * 根据UI标识创建对应的Fragment
     */
    private Fragment switchUI(int uitag, Bundle data) {
        // A tag with no case leaves mFragment as it was, so the previously built fragment is
        // returned again.
        switch (uitag) {
            case 111:
                mFragment = HbMainFragment.newInstance(data);
                break;
            case 112:
                mFragment = HbSelectCityFragment.newInstance();
                break;
            case 113:
                mFragment = HbHotelListFragment.newInstance(data);
                break;
            case 114:
                mFragment = HbHotelDetailFragment.newInstance(data);
                break;
            case 115:
                mFragment = HbHotelDetailInfoFragment.newInstance(data);
                break;
            case 116:
                mFragment = HbHotelRoomDetailFragment.newInstance(data);
                break;
            case 117:
                mFragment = HbOrderEditFragment.newInstance(data);
                break;
            case 118:
                mFragment = HbOrderPayFragment.newInstance(data);
                break;
            case 119:
                mFragment = HbMyHotelFragment.newInstance();
                break;
            case 121:
                mFragment = HbMyHotelOrderDetailFragment.newInstance(data);
                break;
            case 144:
                mFragment = HbSelectDateFragment.newInstance(data);
                break;
            case 120:
                mFragment = HbOrderSuccessFragment
                        .newInstance(data);
                break;
            // Builds an intent for the card payment fragment: it carries every extra of data and
            // also copies pay_key, bankno and paymonery under the keys key, card_no and pay_money.
            case 19:
                Intent intent = new Intent();
                intent.putExtras(data);
                intent.putExtra("key", data.getInt("pay_key"));
                intent.putExtra("card_no", data.getString("bankno"));
                intent.putExtra("pay_money", data.getString("paymonery"));
                mFragment = BankCreditcardPayFragment.newInstance(intent);
                break;
        }
        return mFragment;
    }

    /**
     * 初次加载Fragment
     */
    private void loadFirstFragment(Fragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first fragment is added without a back stack entry, so it is the bottom screen that
        // removeFragmentToStack and backHomeFragment fall back to.
        ft.add(R.id.func_container, targetFragment);
        ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment targetFragment, int isAddToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The enter animation plays when a screen comes in, and the pop-exit animation plays when
        // it is popped off; the other two transitions have none.
        ft.setCustomAnimations(R.anim.popup_anim_in, 0, 0,
                R.anim.popup_anim_out);
        ft.replace(R.id.func_container, targetFragment);
        // Only the value 1 records the replaced screen; any other value makes the swap permanent.
        if (isAddToBackStack == 1) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * 回退上一个Fragment，回退栈为空时关闭Activity
     */
    public void removeFragmentToStack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With an empty back stack the pop has nothing to remove, the count reads zero and
                // the activity finishes, which is what happens when only the first fragment is
                // showing.
                getSupportFragmentManager().popBackStack();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });

    }

    /**
     * 回退至最底部Fragment
     */
    public void backHomeFragment() {
        // Restores the default back action first, since a fragment deeper in the stack may have
        // replaced it.
        setBackButtonOnClickListener(null);
        // A null name with the inclusive flag pops every back stack entry, leaving only the first
        // fragment, which was never put on the stack.
        getSupportFragmentManager().popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every returning result is checked for a payment outcome, whatever the request code was.
        payResult(data);
        // Result code 100 closes the whole module after the outcome has been delivered.
        if (resultCode == 100) {
            finish();
        }
    }

    private void payResult(Intent data) {
        if (data != null) {
            String respCode = "";
            String msg = "";
            ResultData resultData;
            /**
             * 解析data数据流，并设置页面内容
             */
            respCode = data.getExtras().getString("pay_result");
            if (respCode != null) {
                resultData = new ResultData();
                if (respCode.equalsIgnoreCase("success")) {
                    msg = "支付成功！";
                    resultData.putValue(ResultData.result,
                            "success");
                } else if (respCode.equalsIgnoreCase("fail")) {
                    msg = "支付失败！";
                    resultData.putValue(ResultData.result,
                            "failure");
                } else if (respCode.equalsIgnoreCase("cancel")) {
                    msg = "用户取消了支付";
                    resultData.putValue(ResultData.result,
                            "cancel");
                }
                // Any other code still reaches the listener, with an empty message and no result
                // value set.
                if (mFragment instanceof BuySuccessListener) {
                    BuySuccessListener listener = (BuySuccessListener) mFragment;
                    listener.requestBuySuccess(resultData, msg);
                }
            }
        }
    }


    /*
     * ***********************************************************************
     * 处理点击页面隐藏键盘的方法
     * ***********************************************************************
     */
    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 点击屏幕其他区域隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event is always passed on, so a tap both
        // hides the keyboard and reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是不是EditText以外的区域
     *
     * @param v     从页面获得焦点的View
     * @param event 屏幕点击事件
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Bounds are taken in window coordinates and compared with the event position; for an
            // EditText at (20,100) sized 200x40, a touch at (50,120) keeps the keyboard and one at
            // (50,300) hides it.
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside.
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // With no focused view, or a focused view that is not an EditText, the keyboard is left
        // alone.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销消息处理
        IMainHandlerManager.onDestroy();
    }

}
