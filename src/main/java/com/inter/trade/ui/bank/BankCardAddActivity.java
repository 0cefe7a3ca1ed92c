/*
 * Shows two card-adding fragments in a ViewPager under a RadioGroup tab bar, with an indicator
 * line that slides under the tabs. Checking a radio button calls switchTab to move the pager.
 * Selecting a page checks the radio child at the same index, so tabs and pages stay in sync both
 * ways. While a page scrolls, the indicator's parent view is scrolled by the fractional page
 * offset. A result of 100 for request code 4 also closes this screen.
 */
package com.inter.trade.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

public class BankCardAddActivity extends BaseWorkerActivity implements
		RadioGroup.OnCheckedChangeListener {

	private Button mBtnBack;

	private TextView mTvTitle;

	private RadioGroup mRgNavigation;

	private View mViewLine;

	private ViewPager mViewPager;

	private MainPagerAdapter mMainPagerAdapter;

	private ArrayList<Fragment> mFragments = null;

	private BankAddCreditCardFragment mAddCreditCardFragment;

	private BankAddBankCardFragment mAddBankCardFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_add);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vp_bank);
	}

	private void initData() {
		mTvTitle.setText("添加银行卡");
		mFragments = new ArrayList<Fragment>();
		mAddCreditCardFragment = new BankAddCreditCardFragment();
		mAddBankCardFragment = new BankAddBankCardFragment();
		mFragments.add(mAddCreditCardFragment);
		mFragments.add(mAddBankCardFragment);
		// An offscreen limit equal to the fragment count keeps both pages created while swiping
		// between them.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
		// The indicator is one tab wide: on a 1080 px screen with two pages it is 540 px.
		lps.width = (ScreenUtil.getScreenWidth(this) / (mFragments.size()));
		mViewLine.setLayoutParams(lps);

		mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(final int arg0) {
			}

			@Override
			public void onPageScrolled(final int pos,
					final float arg1, final int arg2) {

				// Example: pos 0, offset 0.5, width 1080, two pages gives x = 270. The parent is
				// scrolled to -270 because a positive scrollX moves content left, and the line has
				// to move right.
				int x = (int) ((pos + arg1)
						* ScreenUtil.getScreenWidth(BankCardAddActivity.this) / mFragments
						.size());
				((View) mViewLine.getParent()).scrollTo(-x,
						mViewLine.getScrollY()); // 注意坐标的负数
			}

			@Override
			public void onPageSelected(final int pos) {
				// This assumes the radio buttons are the group's children in page order. Checking
				// one fires onCheckedChanged, which calls switchTab with the same index.
				mRgNavigation.check(mRgNavigation.getChildAt(pos).getId());
			}
		});
		// Syncs the pager and adapter with the initial item, which is page 0 on a fresh pager.
		switchTab(mViewPager.getCurrentItem());
	}

	/**
	 * 选择tab展示fragment
	 */
	private void switchTab(int index) {
		mViewPager.setCurrentItem(index, true);
		mMainPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4:
			// Only this request code and result code pair closes the screen; other results are
			// ignored.
			if (resultCode == 100) {
				finish();
			}
			break;
		}

	}

	@Override
	public void onCheckedChanged(final RadioGroup radioGroup, final int id) {
		// rb_credit maps to page 0 and rb_bank to page 1, matching the order in which initData
		// adds the fragments.
		switch (id) {
		case R.id.rb_credit:
			switchTab(0);
			break;
		case R.id.rb_bank:
			switchTab(1);
			break;
		}
	}
}
