/*
 * Shows three record fragments in a ViewPager with a RadioGroup tab bar and a sliding indicator
 * line, after sending users who are not logged in to the login prompt. Each control moves the
 * other: selecting a page checks the radio button at the same child index, checking a button moves
 * the pager, and onPageScrolled slides the indicator in step with the swipe.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

public class AlkRecordActivity extends BaseUiActivity implements OnCheckedChangeListener {

	private MainPagerAdapter mMainPagerAdapter;
	private ArrayList<Fragment> mFragments = null;
	private ViewPager mViewPager;
	private Button mBtnBack;
	private RadioGroup mRgNavigation;
	private View mViewLine;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alk_record);
		setStatusBarTint(AlkRecordActivity.this);

		// When not logged in, the activity finishes without initView or initData, so every view
		// field stays null.
		if (LoginHelper.sIsLogin == false) {
			PromptHelper.showLogin(this);
			finish();
		} else {
			initView();
			initData();
		}
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		// The back button is handled by this activity's onClick.
		mBtnBack.setOnClickListener(this);
		
		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vp_bank);
	}

	private void initData() {
		mTvTitle.setText("历史记录");
		mFragments = new ArrayList<Fragment>();
		
		mFragments.add(AlkRecordFragment.instance(null));
		mFragments.add(AlkRecordChildFragment.instance(null));
		mFragments.add(AlkRecordTransferFragment.instance(null));
		// 设置缓存页的个数
		mViewPager.setOffscreenPageLimit(mFragments.size());
		// 指示线宽度按页数均分屏幕宽度
		LayoutParams lps = mViewLine.getLayoutParams();
		// The indicator spans one page's share of the screen: 1080 px over 3 pages gives 360 px.
		lps.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
		mViewLine.setLayoutParams(lps);

		mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Relies on the radio buttons being in the same order as the pages.
				mRgNavigation.check(mRgNavigation.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int x = (int) ((position + positionOffset)
						* ScreenUtil.getScreenWidth(AlkRecordActivity.this) / mFragments
						.size());
				((View) mViewLine.getParent()).scrollTo(-x,
						mViewLine.getScrollY());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Starts on the pager's current item, which is page 0 on first creation.
		switchTab(mViewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
			default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The three radio ids map to pages 0, 1 and 2 in the order the fragments were added.
		switch (checkedId) {
		case R.id.rb_user:
			switchTab(0);
			break;
		case R.id.rb_child:
			switchTab(1);
			break;
		case R.id.rb_switch:
			switchTab(2);
			break;

		default:
			break;
		}
	}

	private void switchTab(int index) {
		// Moves with a smooth scroll. Checking the already-checked radio id, or setting the page
		// that is already current, does not fire the other listener again, so the two listeners do
		// not loop.
		mViewPager.setCurrentItem(index, true);
		mMainPagerAdapter.notifyDataSetChanged();
	}
}
