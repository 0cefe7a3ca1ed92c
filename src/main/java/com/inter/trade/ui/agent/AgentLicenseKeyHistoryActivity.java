/*
 * Hosts the license history screen: a two-page ViewPager holding the give and sell fragments, kept
 * in step with a two-button RadioGroup and a sliding indicator line. A receiver, registered in
 * onCreate and unregistered in onDestroy, listens for ACTION_LICENSE_COUNT, which the give
 * fragment sends after parsing its reply. The receiver puts counts into the tab labels, enables
 * the sell button only for a positive to-sell count, and stores the share data. The sell button
 * opens a picker that shares that data to WeChat friends, WeChat Moments or QQ on a background
 * thread.
 */
package com.inter.trade.ui.agent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.inter.trade.R;
import com.inter.trade.data.enitity.LicenseData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.QQHelper;
import com.inter.trade.logic.business.WechatHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class AgentLicenseKeyHistoryActivity extends BaseUiActivity implements
        RadioGroup.OnCheckedChangeListener {

    private RadioButton mRbSell;
    private RadioButton mRbGive;
    private ViewPager mViewPager;
    private MainPagerAdapter mMainPagerAdapter;
    private RadioGroup mRgNavigation;
    private View mViewLine;
    private ArrayList<Fragment> mFragments = null;
    private AgentLicenseGiveFragment mGiveFragment;
    private AgentLicenseSellFragment mSellFragment;
    private Button mBtnSell;
    private CountBroadCastReceiver mReceiver;
    /**
     * Share data from the latest count broadcast. It is null until one arrives, and sharing does
     * nothing while it is null.
     */
    private LicenseData mLicenseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_histroy);
        setStatusBarTint(this);
        initView();
        initData();
        // Registered in onCreate so it stays active for the whole activity lifetime, matching the
        // unregister in onDestroy.
        registerBroadcast();
    }

    private void initView() {
        setBackVisible();
        setTitle("历史记录");
        mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
        // rb_telephone is the give tab (page 0) and rb_wideband is the sell tab (page 1);
        // onCheckedChanged relies on this mapping.
        mRbGive = (RadioButton) findViewById(R.id.rb_telephone);
        mRbSell = (RadioButton) findViewById(R.id.rb_wideband);
        mViewLine = findViewById(R.id.view_line);
        mRgNavigation.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_wb);
        mRbGive.setText("赠送记录");
        mRbSell.setText("销售记录");
        findViewById(R.id.btn_record).setVisibility(View.GONE);
        mBtnSell = (Button) findViewById(R.id.btn_sell);
        // The activity itself is the listener; onClick passes each click to the base class first.
        mBtnSell.setOnClickListener(this);
    }

    private void initData() {
        mFragments = new ArrayList<Fragment>();
        mGiveFragment = new AgentLicenseGiveFragment();
        mSellFragment = new AgentLicenseSellFragment();
        mFragments.add(mGiveFragment);
        mFragments.add(mSellFragment);
        // A limit equal to the page count keeps both fragments' views in memory while paging.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
        // The indicator spans one tab: on a 1080 px screen with 2 pages it is 540 px wide.
        lps.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
        mViewLine.setLayoutParams(lps);

        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        mMainPagerAdapter.setFragments(mFragments);
        mViewPager.setAdapter(mMainPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Checking the matching radio button fires onCheckedChanged, which calls switchTab
                // for the page already shown.
                mRgNavigation.check(mRgNavigation.getChildAt(position)
                        .getId());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Move the tab indicator along with the page scroll
                int x = (int) ((position + positionOffset) * ScreenUtil.getScreenWidth(AgentLicenseKeyHistoryActivity.this)
                        / mFragments.size());
                ((View) mViewLine.getParent()).scrollTo(-x,
                        mViewLine.getScrollY());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Syncs the pager to its current item, which is 0 on first creation.
        switchTab(mViewPager.getCurrentItem());
    }

    private void switchTab(int index) {
        mViewPager.setCurrentItem(index, true);
        mMainPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_telephone:
                switchTab(0);
                break;
            case R.id.rb_wideband:
                switchTab(1);
                break;
        }

    }

    private void registerBroadcast() {
        mReceiver = new CountBroadCastReceiver();
        registerReceiver(mReceiver, new IntentFilter(
                BroadcastAction.ACTION_LICENSE_COUNT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver is set only in registerBroadcast, so a non-null receiver is one that was
        // registered.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    protected class CountBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastAction.ACTION_LICENSE_COUNT)) {
                String systemcount = intent.getStringExtra("systemcount");
                String salecount = intent.getStringExtra("salecount");
                mLicenseData = (LicenseData) intent.getSerializableExtra("data");
                // Empty or missing counts leave the tab's current label unchanged.
                if (!TextUtils.isEmpty(systemcount))
                    mRbGive.setText("赠送记录（" + systemcount + "）");
                if (!TextUtils.isEmpty(salecount))
                    mRbSell.setText("销售记录（" + salecount + "）");
                int tosellNum = 0;
                String tosell = intent.getStringExtra("tosell");
                // A null or non-numeric tosell makes parseInt throw, leaving tosellNum at 0. For
                // example, "3" enables the button, while "" or "0" disables it.
                try {
                    tosellNum = Integer.parseInt(tosell);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tosellNum > 0)
                    mBtnSell.setEnabled(true);
                else
                    mBtnSell.setEnabled(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sell:
                share();
                break;

            default:
                break;
        }
    }

    /**
     * The item order fixes the positions used below: 0 is WeChat friends, 1 is WeChat Moments, and
     * any other is QQ.
     */
    private void share() {
        List<String> items = new ArrayList<String>();
        items.add("微信好友");
        items.add("微信朋友圈");
        items.add("QQ");
        PromptHelper.showSelectItemDialog(this,
                "分享到", items, true,
                new ISelectItemListener() {

                    @Override
                    public void onSelectItem(String value, int position) {
                        // Until a count broadcast has delivered share data, choosing an item does
                        // nothing.
                        if (mLicenseData != null) {
                            if (position == 0)
                                shareToWeChat(true);
                            else if (position == 1)
                                shareToWeChat(false);
                            else
                                shareToQQ();
                        }
                    }

                });
    }

    /**
     * The share runs on a new thread and reads mLicenseData when it runs, so it uses whatever the
     * latest broadcast stored by then.
     */
    private void shareToQQ() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                QQHelper.getInstance(AgentLicenseKeyHistoryActivity.this).share(
                        mLicenseData.getFurl(), mLicenseData.getTitle(),
                        mLicenseData.getMessageimages(), mLicenseData.getMessagebody(), null);
            }

        }).start();
    }

    /**
     * true is passed for the friends item and false for the Moments item; like the QQ share, it
     * reads mLicenseData on its own thread.
     */
    private void shareToWeChat(final boolean isToWechat) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WechatHelper.get(AgentLicenseKeyHistoryActivity.this)
                        .sendwebpage(mLicenseData.getTitle(), mLicenseData.getMessagebody(),
                                mLicenseData.getFurl(), mLicenseData.getMessageimages(), isToWechat);
            }
        }).start();
    }
}
