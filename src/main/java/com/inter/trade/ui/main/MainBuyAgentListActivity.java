/*
 * Shows the purchase options: three agent levels, a license key and a swipe-card device. Each
 * agent button logs an analytics event and opens `MainBuyAgentActivity` with its level. The
 * license and device buttons open their own screens without logging. `initData` sizes the five
 * banner views to the full screen width at a fixed 1080:636 aspect.
 */
package com.inter.trade.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.buylicensekey.BlkActivity;
import com.inter.trade.ui.buyswipcard.BscPayMainActivity;
import com.inter.trade.util.ScreenUtil;

/**
 * 购买代理商Activity
 *
 */
public class MainBuyAgentListActivity extends BaseUiActivity {

    private Button mBtnBack;// 返回
    private TextView mTvTitle;// 标题
    private Button mBtnBuyThird;
    private Button mBtnBuySecond;
    private Button mBtnBuyFirst;
    private Button mBtnLicense;
    private Button mBtnSwipeCard; //刷卡设备

    /**
     * Banner views for each purchase option; their size is set in `initData`, not in the layout.
     */
    private View mViewFirst;
    private View mViewSecond;
    private View mViewThird;
    private View mViewLicense;
    private View mViewSwipeCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_buy_agent_list);
        setStatusBarTint(this);

        // `initView` must run first because `initData` resizes the views it binds.
        initView();

        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBuyThird = (Button) findViewById(R.id.btn_buy_third);
        mBtnBuySecond = (Button) findViewById(R.id.btn_buy_second);
        mBtnBuyFirst = (Button) findViewById(R.id.btn_buy_first);
        mBtnLicense = (Button) findViewById(R.id.btn_buy_license);
        mBtnSwipeCard = (Button) findViewById(R.id.btn_buy_swipecard);

        mViewFirst = findViewById(R.id.view_first);
        mViewSecond = findViewById(R.id.view_second);
        mViewThird = findViewById(R.id.view_third);
        mViewLicense = findViewById(R.id.view_license);
        mViewSwipeCard = findViewById(R.id.view_swipecard);

        mBtnBuyThird.setOnClickListener(this);
        mBtnBuySecond.setOnClickListener(this);
        mBtnBuyFirst.setOnClickListener(this);
        mBtnLicense.setOnClickListener(this);
        mBtnSwipeCard.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("购买代理商");
        // Height is width × 636 / 1080, computed in integers with the multiply first so precision
        // is kept until the final truncating division; e.g. 1080 px gives 636, 720 px gives 424.
        ViewGroup.LayoutParams params_first = mViewFirst.getLayoutParams();
        params_first.width = ScreenUtil.getScreenWidth(this);
        params_first.height = ScreenUtil.getScreenWidth(this) * 636 / 1080;
        mViewFirst.setLayoutParams(params_first);

        ViewGroup.LayoutParams params_second = mViewSecond.getLayoutParams();
        params_second.width = ScreenUtil.getScreenWidth(this);
        params_second.height = ScreenUtil.getScreenWidth(this) * 636 / 1080;
        mViewSecond.setLayoutParams(params_second);

        ViewGroup.LayoutParams params_third = mViewThird.getLayoutParams();
        params_third.width = ScreenUtil.getScreenWidth(this);
        params_third.height = ScreenUtil.getScreenWidth(this) * 636 / 1080;
        mViewThird.setLayoutParams(params_third);

        ViewGroup.LayoutParams params_license = mViewLicense.getLayoutParams();
        params_license.width = ScreenUtil.getScreenWidth(this);
        params_license.height = ScreenUtil.getScreenWidth(this) * 636 / 1080;
        mViewLicense.setLayoutParams(params_license);

        ViewGroup.LayoutParams params_swipecard = mViewSwipeCard.getLayoutParams();
        params_swipecard.width = ScreenUtil.getScreenWidth(this);
        params_swipecard.height = ScreenUtil.getScreenWidth(this) * 636 / 1080;
        mViewSwipeCard.setLayoutParams(params_swipecard);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮事件
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            case R.id.btn_buy_third:
                // The event is logged before navigating, so a count is kept even if the next
                // screen fails to open.
                CountHelper.getInstance().countEvent(this, "buy_third");
                // Button names map directly to levels: third → 3, second → 2, first → 1.
                buyAgent(3);
                break;
            case R.id.btn_buy_second:
                CountHelper.getInstance().countEvent(this, "buy_second");
                buyAgent(2);
                break;
            case R.id.btn_buy_first:
                CountHelper.getInstance().countEvent(this, "buy_first");
                buyAgent(1);
                break;
            case R.id.btn_buy_license:
                // License and swipe-card purchases log no analytics event, unlike the agent
                // levels.
                Intent it = new Intent(MainBuyAgentListActivity.this, BlkActivity.class);
                startAnimationActivity(it);
                break;
            case R.id.btn_buy_swipecard:
                Intent intent = new Intent(MainBuyAgentListActivity.this, BscPayMainActivity.class);
                startAnimationActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the level as an int extra "level"; the target screen must read it under that key.
     */
    private void buyAgent(int level) {
        Intent it = new Intent(MainBuyAgentListActivity.this, MainBuyAgentActivity.class);
        it.putExtra("level", level);
        startAnimationActivity(it);
    }
}
