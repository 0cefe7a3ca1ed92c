/*
 * Hosts two bank-card list pages in a ViewPager, one per transfer type, and keeps a RadioGroup and
 * a sliding indicator line in step with the pager. Switching flows both ways: a radio check calls
 * switchTab, which moves the pager, and a swipe checks the matching radio button, which calls
 * onCheckedChanged when the checked button changes. On resume only the visible page gets the
 * login-timeout notice and the refresh. A receiver registered in onCreate and removed in onDestroy
 * closes the screen when a transfer finishes.
 */
package com.inter.trade.ui.transfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.LoginTimeoutHelper;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

/**
 * 自主收款, with a today tab and a next-day tab
 */
public class TransferMainActivity extends BaseUiActivity implements RadioGroup.OnCheckedChangeListener {
    private Button mBtnBack;
    private Button mBtnSend;
    private TextView mTvTitle;
    private RadioGroup mRgNavigation;
    private View mViewLine;
    private ViewPager mViewPager;
    //fragments
    private ArrayList<Fragment> mFragments = null;
    private TransferBankListPageFragment mTodayPageFragment;
    private TransferBankListPageFragment mNextPageFragment;
    //adapter
    private MainPagerAdapter mMainPagerAdapter;
    //finish broadcast
    private FinishBroadcastReceiver mFinishBroadcastReceiver;

    private String mTitle = "";

    public boolean mIsRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_main);

        super.setStatusBarTint(this);

        LoginHelper.detection(this);
        // initView must run before initData, because initData writes to the title view, the pager
        // and the indicator line that initView looks up.
        initView();
        initData();
        registerBroadcast();
    }

    @Override
    public void onResume() {
        super.onResume();

        TransferBankListPageFragment currentFragment = null;
        // The cast assumes every page is a TransferBankListPageFragment, and the pager's current
        // index picks the page from the list, so the list must match the adapter's order.
        if (mFragments != null && mFragments.size() == 2) {
            currentFragment = (TransferBankListPageFragment) mFragments.get(mViewPager.getCurrentItem());
        }
        // The timeout state is cleared once the visible page has handled it, so it is reported
        // once, while the refresh below runs on every resume.
        if (LoginTimeoutHelper.get().isTimeout()) {
            if (currentFragment != null) {
                currentFragment.onTimeout();
            }
            LoginTimeoutHelper.get().cleanTimeoutState();
        }
        if (currentFragment != null) {
            currentFragment.onRefreshDatas();
        }
    }

    private void registerBroadcast() {
        mFinishBroadcastReceiver = new FinishBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastAction.ACTION_TRANSFER_FINISHED);
        registerReceiver(mFinishBroadcastReceiver, intentFilter);
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnSend = (Button) findViewById(R.id.title_right_btn);
        mBtnSend.setOnClickListener(this);
        mBtnSend.setVisibility(View.VISIBLE);
        mBtnSend.setText("历史记录");
        mBtnBack.setOnClickListener(this);

        mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
        mViewLine = findViewById(R.id.view_line);
        mRgNavigation.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_bank);
    }

    private void initData() {
        mTitle = getIntent().getStringExtra("title");
        if (StringUtils.isEmpty(mTitle)) {
            mTvTitle.setText("自主收款");
        } else {
            mTvTitle.setText(mTitle);
        }

        mFragments = new ArrayList<>();
        // create fragment for child
        Bundle todayBundle = new Bundle();
        // Page 0 (the today tab) and page 1 (the next-day tab) differ only in the paytype value
        // each fragment receives in its bundle.
        todayBundle.putString("paytype", "suptfmg"); // 超级转账
        mTodayPageFragment = TransferBankListPageFragment.newInstance(todayBundle);

        Bundle nextBundle = new Bundle();
        nextBundle.putString("paytype", "tfmg"); // 普通转账
        mNextPageFragment = TransferBankListPageFragment.newInstance(nextBundle);

        mFragments.add(mTodayPageFragment);
        mFragments.add(mNextPageFragment);

        // The limit equals the page count, so the pager keeps both pages alive and neither loses
        // its list when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        ViewGroup.LayoutParams linseLayoutParams = mViewLine.getLayoutParams();
        // The indicator spans one tab's share of the screen, for example 1080 px / 2 pages = 540
        // px.
        linseLayoutParams.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
        mViewLine.setLayoutParams(linseLayoutParams);

        // set adapter
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mMainPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mMainPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // This relies on the radio buttons being the RadioGroup's children in the same
                // order as the pages.
                mRgNavigation.check(mRgNavigation.getChildAt(index).getId());
            }

            @Override
            public void onPageScrolled(int positon, float positionOffset, int positionOffsetPixels) {
                int distance = (int) ((positon + positionOffset) * ScreenUtil.getScreenWidth(TransferMainActivity.this)
                        / mFragments.size());
                ((View) mViewLine.getParent()).scrollTo(-distance, mViewLine.getScrollY());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Runs once at setup with the pager's starting item, which records the matching tab event
        // and selects that page.
        switchTab(mViewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;
            case R.id.title_right_btn:
                CountHelper.getInstance().countEvent(this, "tranfer_record");
                Intent intent = new Intent(this, TransferRecordActivity.class);
                // The history screen gets a type string chosen from the visible page: index 0 maps
                // to the super-transfer value, and any other index maps to the usual one.
                intent.putExtra(
                        "TYPE_STRING",
                        (mViewPager.getCurrentItem() == 0) ? "SUPER_TRANSER"
                                : "USUAL_TRANSER");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to page indexes here, so rb_today is page 0 and rb_next is page 1. Ids not
        // handled here are ignored.
        switch (checkedId) {
            case R.id.rb_today:
                switchTab(0);
                break;
            case R.id.rb_next:
                switchTab(1);
                break;
            default:
                break;
        }
    }

    private void switchTab(int index) {
        if (index == 0) {
            CountHelper.getInstance().countEvent(this, "tranfer_today");
        } else {
            CountHelper.getInstance().countEvent(this, "tranfer_nextday");
        }
        // Each call records an analytics event, so a swipe records one when the radio change it
        // causes reaches onCheckedChanged.
        mViewPager.setCurrentItem(index, true);
        mMainPagerAdapter.notifyDataSetChanged();
    }

    /**
     * The same position is passed to both pages. The null checks cover calls made before initData
     * has created the fragments.
     */
    public void deleteBankCard(int position) {
        if (mTodayPageFragment != null) {
            mTodayPageFragment.deleteBankCard(position);
        }
        if (mNextPageFragment != null) {
            mNextPageFragment.deleteBankCard(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is created only in registerBroadcast, so the check skips unregistering when
        // it was never set.
        if (mFinishBroadcastReceiver != null) {
            unregisterReceiver(mFinishBroadcastReceiver);
        }
    }

    private class FinishBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, and finishAnimationActivity closes the screen
            // once a transfer completes.
            if (intent.getAction().equals(BroadcastAction.ACTION_TRANSFER_FINISHED)) {
                finishAnimationActivity();
            }
        }
    }
}
