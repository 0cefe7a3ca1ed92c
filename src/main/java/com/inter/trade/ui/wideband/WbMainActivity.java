/*
 * Hosts two pages, a telephone-bill page and a broadband page, in a ViewPager, with a RadioGroup
 * as the tab bar and a thin indicator line under it. Tapping a radio button switches pages through
 * switchTab, and selecting a page by swiping checks the matching radio button, so both controls
 * stay in step. The indicator's width and position are worked out from the screen width, and it
 * follows the finger during a swipe. The screen title comes from the launching intent's "title"
 * extra. A receiver registered in onCreate finishes the screen when ACTION_WID_FINISHED is
 * broadcast, and it is unregistered in onDestroy.
 */
package com.inter.trade.ui.wideband;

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
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

public class WbMainActivity extends BaseUiActivity implements RadioGroup.OnCheckedChangeListener {
	/** 退出广播 */
	private FinishBroadcastReceiver mFinishBroadcastReceiver;

	private Button mBtnBack;
	private TextView mTvTitle;
	private Button mBtnRecord;

	// class pages
	private ArrayList<Fragment> mFragments = null;

	// view 滑动布局
	private ViewPager mViewPager;
	private MainPagerAdapter mMainPagerAdapter;

	// 导航
	private RadioGroup mRgNavigation;
	private View mViewLine;

	/**
	 * Holds the "title" extra shown in the title bar; if the extra is absent it is null and the
	 * TextView shows nothing.
	 */
	private String mTitle;

	private WbTelephoneFragment mWbTelephoneFragment;
	private WbWideBandFragment mWbWideBandFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wb_main);
		setStatusBarTint(this);

		initView();
		initData();

		// Registered last, after the views and adapter are set up; the receiver only finishes the
		// activity, so it needs no view state.
		registerBroadcast();
	}

	/**
	 * 初始化View组件
	 */
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);

		mBtnRecord = (Button) findViewById(R.id.btn_record);
		// Both title-bar buttons are routed to onClick below, which tells them apart by view id.
		mBtnRecord.setOnClickListener(this);

		mBtnRecord.setText("记录");
		mBtnBack.setOnClickListener(this);

		// 导航条
		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);

		// 滑动界面
		mViewPager = (ViewPager) findViewById(R.id.vp_wb);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 标题数据
		mTitle = getIntent().getStringExtra("title");
		mTvTitle.setText(mTitle);

		mFragments = new ArrayList<Fragment>();

		mWbTelephoneFragment = new WbTelephoneFragment();
		mWbWideBandFragment = new WbWideBandFragment();

		// The order of adding sets the page indices: telephone is 0 and broadband is 1, which
		// onCheckedChanged and onPageSelected both rely on.
		mFragments.add(mWbTelephoneFragment);
		mFragments.add(mWbWideBandFragment);

		// The limit counts pages kept on each side of the current one, so a value of 2 with two
		// pages keeps both fragments alive while swiping.
		mViewPager.setOffscreenPageLimit(mFragments.size());

		// 滚动条 屏幕宽度不一样，所以初始化导航条分块的宽度不一样
		ViewGroup.LayoutParams params = mViewLine.getLayoutParams();
		// Each tab gets an equal share of the screen; for example, a 1080 px wide screen with 2
		// pages gives an indicator 540 px wide.
		params.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
		mViewLine.setLayoutParams(params);

		mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);

		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This assumes the RadioGroup's child at index i is the button for page i. A wrong
				// child order in the layout would highlight the wrong tab.
				mRgNavigation.check(mRgNavigation.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 导航条跟随页面滑动
				int x = (int) ((position + positionOffset) * ScreenUtil.getScreenWidth(WbMainActivity.this) / mFragments.size());
				((View) mViewLine.getParent()).scrollTo(0 - x, mViewLine.getScrollY());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 切换到当前页
		switchTab(mViewPager.getCurrentItem());
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastAction.ACTION_WID_FINISHED);
		registerReceiver(mFinishBroadcastReceiver, intentFilter);
	}

	private void switchTab(int position) {
		mViewPager.setCurrentItem(position, true);

		// 再次更新Adapter,切换片段
		mMainPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.btn_record:
			Intent intent = new Intent(this, WbRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// The radio ids map to the fragment indices 0 and 1; any other checked id is ignored.
		case R.id.rb_telephone:
			switchTab(0);
			break;
		case R.id.rb_wideband:
			switchTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate never reached registerBroadcast, since
		// unregistering a receiver that was never registered throws.
		if (mFinishBroadcastReceiver != null) {
			unregisterReceiver(mFinishBroadcastReceiver);
		}
	}

	/**
	 * 接收结束自身界面的广播
	 */
	private class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishAnimationActivity();
		}
	}
}
