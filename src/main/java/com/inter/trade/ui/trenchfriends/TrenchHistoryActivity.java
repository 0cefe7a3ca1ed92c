/*
 * Shows the envelope history as two swipeable tabs, received and sent, with a radio-button bar and
 * an indicator line underneath. Swiping checks the matching radio button, and checking a button
 * moves the pager, so the two stay in step. The indicator follows the swipe offset. The opening
 * tab depends on the cached agent id. A cached notice fills a banner that, for non-agents only,
 * opens the transfer screen.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 深海战壕 --- 发放记录
 *  @Description:com.inter.trade.ui.trenchfriends
 */
public class TrenchHistoryActivity extends BaseUiActivity implements RadioGroup.OnCheckedChangeListener {

	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragments = null;
	private MainPagerAdapter mMainPagerAdapter;

	private TrenchHistoryGetFragment mGetFragment;
	private TrenchHistorySendFragment mSendFragment;

	private RadioGroup mRgNavigation;
	private View mViewLine;

	private RelativeLayout mRlNotice;
	private TextView mTvNotice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_histroy);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));

		initView();
		initData();
	}

	private void initView() {
		setBackVisible();
		setTitle("发放历史");

		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vp_bank);
		mRlNotice = (RelativeLayout) findViewById(R.id.rl_notice);
		mRlNotice.setOnClickListener(this);
		mTvNotice = (TextView) findViewById(R.id.tv_notice);

		String notice = AppDataCache.getInstance(this).getRedNotice();
		if(TextUtils.isEmpty(notice)){
			mRlNotice.setVisibility(View.GONE);
		}else {
			mTvNotice.setText(notice);
		}
	}

	private void initData() {

		mFragments = new ArrayList<Fragment>();
		mGetFragment = new TrenchHistoryGetFragment();
		mSendFragment = new TrenchHistorySendFragment();


		mFragments.add(mGetFragment);
		mFragments.add(mSendFragment);

		// Keeps both fragments alive so switching tabs never recreates them.
		mViewPager.setOffscreenPageLimit(mFragments.size());

		ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
		int screenWidth = ScreenUtil.getScreenWidth(this);
		// The indicator spans one tab's width; on a 1080-pixel screen with two tabs it is 540
		// pixels.
		lps.width = screenWidth / mFragments.size();
		mViewLine.setLayoutParams(lps);

		mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This relies on radio button i matching page i. Checking it fires
				// onCheckedChanged, which sets the page it is already on.
				mRgNavigation.check(mRgNavigation.getChildAt(position).getId());

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The offset is the fractional page times the tab width. For example, position 0
				// with offset 0.5 on a 1080-pixel screen gives 270. Scrolling the parent by -x
				// moves the line right.
				int x = (int) ((position + positionOffset) * ScreenUtil.getScreenWidth(TrenchHistoryActivity.this) / mFragments.size());
				View parent = (View) mViewLine.getParent();
				parent.scrollTo(-x, mViewLine.getScrollY());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		String agentId = AppDataCache.getInstance(this).getAgentid();
		// A positive numeric agent id opens the sent tab (index 1); an empty or non-positive id
		// opens the received tab.
		if(!TextUtils.isEmpty(agentId) && Integer.parseInt(agentId) > 0) {
			switchTab(1);
		}else {
			switchTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.rl_notice:
				String agentId = AppDataCache.getInstance(this).getAgentid();
				// The notice leads to the transfer screen only for users who are not agents, the
				// reverse of the test that picks the opening tab.
				if(TextUtils.isEmpty(agentId) || Integer.parseInt(agentId) <= 0) {
					startAnimationActivity(new Intent(this, TrenchTranferActivity.class));
				}
				break;
		}
	}

	private void switchTab(int index) {
		mViewPager.setCurrentItem(index, true);
		mMainPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_single:
				switchTab(0);
				break;
			case R.id.rb_double:
				switchTab(1);
				break;
		}
	}
}
