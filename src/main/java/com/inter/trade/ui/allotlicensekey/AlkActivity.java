/*
 * Runs the licence-key management screen: three fragments sit in a ViewPager, a RadioGroup tab bar
 * mirrors the current page, and an indicator line slides beneath the tabs. Swiping a page checks
 * the matching radio button, and checking a button moves the pager through switchTab. The activity
 * is the DataListener of all three fragments. When any of them reports a total, the total is
 * stored in AlkFragment's static field, shown in the header and pushed to the other two fragments.
 * Activity results go to the child-agent fragment first. A result of 100 on request 4 then closes
 * this screen.
 */
package com.inter.trade.ui.allotlicensekey;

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
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.DataListener;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 授权码管理
 * 
 */
public class AlkActivity extends BaseUiActivity implements DataListener, RadioGroup.OnCheckedChangeListener {

	private Button mBtnBack;
	private TextView mTvTitle;
	private Button mBtnRight;
	private TextView mTvTotalLeftnote;
	private TextView mTvTotal;
	private RadioGroup mRgNavigation;
	private View mViewLine;
	private ViewPager mViewPager;
	private MainPagerAdapter mMainPagerAdapter; // pager适配器
	private ArrayList<Fragment> mFragments = null;
	private AlkFragment mAllotKeyFragment;
	private AlkToChildAgentFragment mToChildAgentFragment;
	private AlkTransferFragment mTransferKeyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alk);
		setStatusBarTint(this);
		// Without a login the views are never set up; the screen only prompts and finishes.
		if (!LoginHelper.sIsLogin) {
			PromptHelper.showLogin(this);
			finish();
		} else {
			// initView must run before initData, because initData uses the views it looks up.
			initView();
			initData();
		}
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack.setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.title_right_btn);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setText("历史记录");
		mTvTotalLeftnote = (TextView) findViewById(R.id.tv_total_leftnote);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		mRgNavigation = (RadioGroup) findViewById(R.id.rg_navigation);
		mViewLine = findViewById(R.id.view_line);
		mRgNavigation.setOnCheckedChangeListener(this);
		mViewPager = (ViewPager) findViewById(R.id.vp_bank);
	}

	private void initData() {
		mTvTitle.setText("授权码管理");
		mFragments = new ArrayList<Fragment>();
		mAllotKeyFragment = new AlkFragment();
		mToChildAgentFragment = new AlkToChildAgentFragment();
		mTransferKeyFragment = new AlkTransferFragment();
		mFragments.add(mAllotKeyFragment);
		mFragments.add(mToChildAgentFragment);
		mFragments.add(mTransferKeyFragment);

		// All three fragments report counts back through onDataChanged.
		mTransferKeyFragment.setDataListener(this);
		mToChildAgentFragment.setDataListener(this);
		mAllotKeyFragment.setDataListener(this);
		// With the limit equal to the page count, ViewPager keeps all three pages alive instead of
		// destroying off-screen ones.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		ViewGroup.LayoutParams lps = mViewLine.getLayoutParams();
		// Each tab gets an equal slice of the indicator; for example, 1080 px / 3 pages = 360 px
		// wide.
		lps.width = ScreenUtil.getScreenWidth(this) / mFragments.size();
		mViewLine.setLayoutParams(lps);
		mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		mMainPagerAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This relies on the RadioGroup's children being in page order. Checking the
				// button fires onCheckedChanged, which calls switchTab for the page already shown.
				mRgNavigation.check(mRgNavigation.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int x = (int) ((position + positionOffset) * ScreenUtil.getScreenWidth(AlkActivity.this) / mFragments
						.size());
				((View) mViewLine.getParent()).scrollTo(-x, mViewLine.getScrollY());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// This sets the label for the starting page, because no check-change event has fired yet.
		switchTab(mViewPager.getCurrentItem());
	}

	/**
	 * Tabs 0 and 1 share one label. Tab 2 and any out-of-range value get the other label. The
	 * pager then moves to the position smoothly; if the position is already current, the move does
	 * nothing.
	 */
	private void switchTab(int position) {
		switch (position) {
		case 0:
		case 1:
			mTvTotalLeftnote.setText("剩余可分配授权码个数：");
			break;
		case 2:
			mTvTotalLeftnote.setText("剩余可转换授权码个数：");
			break;
		default:
			mTvTotalLeftnote.setText("剩余可转换授权码个数：");
			break;
		}
		mViewPager.setCurrentItem(position, true);
		mMainPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.title_right_btn:
			CountHelper.getInstance().countEvent(this, "sqm_record");
			// This opens the history screen as request 1, and its result comes back through
			// onActivityResult.
			startAnimationActivityForResult(new Intent(this, AlkRecordActivity.class), 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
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

	@Override
	public void onDataChanged(int totalKey) {
		// The count is kept in a static field on AlkFragment, so it is shared beyond this
		// instance.
		AlkFragment.totalKey = totalKey;
		mTvTotal.setText(totalKey + "");
		if (mToChildAgentFragment != null) {
			mToChildAgentFragment.setData(totalKey);
		}
		if (mTransferKeyFragment != null) {
			mTransferKeyFragment.setData(totalKey);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment receives every result, whatever the request code, before this switch.
		if (mToChildAgentFragment != null) {
			mToChildAgentFragment.onMyActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
		case 4:
			// This result code lets a finished flow further down close this screen as well.
			if (resultCode == 100) {
				finishAnimationActivity();
			}
			break;
		default:
			break;
		}
	}
}
