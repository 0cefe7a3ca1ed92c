/*
 * Shows coupons on three swipeable pages with a radio-button tab bar and a sliding underline that
 * follows the pager. initData builds the fragment list, sizes the underline to one tab width and
 * wires the pager listener. Page changes check the matching radio button and radio checks switch
 * the pager page, so either control drives the other. A receiver registered in onCreate and
 * removed in onDestroy updates the tab labels with counts from ACTION_COUPON_COUNT broadcasts.
 */
package com.inter.trade.ui.account;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

/*我的优惠券*/
public class AccountCouponActivity extends BaseUiActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TextView mTvTitle;
	private RadioGroup mRgNavigation;
	private View mViewLine;
	private ViewPager mViewPager;

	private RadioButton mRbUnuse;
	private RadioButton mRbUsed;
	private RadioButton mRbExpire;

	/**
	 * Page order is wait, out-date, used. The indices 0 to 2 in onCheckedChanged and the
	 * RadioGroup child order read by onPageSelected must follow this same order.
	 */
	private ArrayList<Fragment> mFragments = null;
	private AccountCouponWaitFragment mCouponWaitFragment;
	private AccountCouponOutDateFragment mCouponOutDateFragment;
	private AccountCouponUsedFragment mCouponUsedFragment;
	private MainPagerAdapter mMainPagerAdapter;

	private CountBroadCastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTint(this);
		setContentView(R.layout.activity_account_coupon);

		initView();

		initData();

		registerBroadcast();

	}

	private void initView() {
		setBackVisible();
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTvTitle.setText("我的优惠券");

		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);

		mViewPager = (ViewPager) findViewById(R.id.vp_wb);

		mRbUnuse = (RadioButton) findViewById(R.id.rb_wait);
		mRbUsed = (RadioButton) findViewById(R.id.rb_used);
		mRbExpire = (RadioButton) findViewById(R.id.rb_outdate);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initData() {
		mFragments = new ArrayList<Fragment>();
		mCouponWaitFragment = new AccountCouponWaitFragment();
		mCouponOutDateFragment = new AccountCouponOutDateFragment();
		mCouponUsedFragment = new AccountCouponUsedFragment();

		mFragments.add(mCouponWaitFragment);
		mFragments.add(mCouponOutDateFragment);
		mFragments.add(mCouponUsedFragment);

		// With the limit equal to the page count, all three fragments stay alive while swiping
		// between them.
		mViewPager.setOffscreenPageLimit(mFragments.size());

		/* 设置下划线的宽度 */
		ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
		// On a 1080-pixel-wide screen the underline becomes 1080 / 3 = 360 pixels, the width of
		// one tab.
		lps.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
		mViewLine.setLayoutParams(lps);

		mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mMainPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Checking the button fires onCheckedChanged, which calls switchTab with the page
				// that is already showing.
				mRgNavigation.check(mRgNavigation.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The underline offset is the scroll position in pages times one tab width.
				// Halfway from page 0 to 1 on a 1080-pixel screen gives (0 + 0.5) * 1080 / 3 =
				// 180. Scrolling the parent by -180 moves the underline right by 180 pixels.
				int x = (int) ((position + positionOffset)
						* ScreenUtil.getScreenWidth(AccountCouponActivity.this) / mFragments
						.size());
				((View) mViewLine.getParent()).scrollTo(-x,
						mViewLine.getScrollY());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// A freshly adapted pager reports item 0, so the first tab is selected at startup.
		switchTab(mViewPager.getCurrentItem());

	}

	private void registerBroadcast() {
		mReceiver = new CountBroadCastReceiver();
		registerReceiver(mReceiver, new IntentFilter(
				BroadcastAction.ACTION_COUPON_COUNT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mReceiver is set only in registerBroadcast, so this skips unregistering when
		// registration never happened.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	private void switchTab(int index) {
		mViewPager.setCurrentItem(index, true);
		// The adapter is refreshed on every tab switch, including switches that come back from the
		// pager listener.
		mMainPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
			case R.id.rb_wait :
				switchTab(0);
				break;
			case R.id.rb_outdate :
				switchTab(1);
				break;
			case R.id.rb_used :
				switchTab(2);
				break;
			default :
				break;
		}
	}

	protected class CountBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each label changes only when its extra is non-empty, so a broadcast with only some
			// counts leaves the other labels as they were. For example, an unUse of "3" gives
			// 未使用（3）.
			if (intent.getAction().equals(BroadcastAction.ACTION_COUPON_COUNT)) {
				String unUse = intent.getStringExtra("unUse");
				String use = intent.getStringExtra("use");
				String expire = intent.getStringExtra("expire");
				if (!TextUtils.isEmpty(unUse)) {
					mRbUnuse.setText("未使用（" + unUse + "）");
				}
				if (!TextUtils.isEmpty(use)) {
					mRbUsed.setText("已使用（" + use + "）");
				}
				if (!TextUtils.isEmpty(expire)) {
					mRbExpire.setText("已过期（" + expire + "）");
				}
			}
		}

	}

}
