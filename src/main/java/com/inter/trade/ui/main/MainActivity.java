package com.inter.trade.ui.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.ui.adapter.MainPagerAdapter;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

/**
 * 主界面。Four tabs, in the order of the radio buttons: 0 通付宝 (MainTfbPageFragment), 1 代理
 * (MainAgentPageFragment for an agent, MainNotAgentPageFragment otherwise), 2 合作
 * (CooperatePageFragment), 3 账户 (MainAccountPageFragment). An "index" extra opens that tab, as
 * push messages do; otherwise an agent starts on the agent tab and any other user on 通付宝.
 */
public class MainActivity extends BaseManageActivity {

	/** Set by the login and register tasks when a user has just logged in. */
	public static boolean mSwitchLogin = false;
	/** 1 when the screen opened for an agent (UploadTask then sends the agent fields), else 0. */
	public static int mCurrentState = 0;

	private RadioGroup mRgBanner;
	private ViewPager mViewPager;
	private MainTfbPageFragment mTfbFragment;
	private MainAgentPageFragment mAgentFragment;
	private int mSelectIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mRgBanner = (RadioGroup) findViewById(R.id.rg_banner);
		mViewPager = (ViewPager) findViewById(R.id.vp_main);

		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		mTfbFragment = MainTfbPageFragment.newInstance(null);
		pages.add(mTfbFragment);
		String agentid = AppDataCache.getInstance(this).getAgentid();
		if (agentid == null) {
			agentid = PreferenceHelper.instance(this).getString(PreferenceConfig.AGENT_ID, "0");
			AppDataCache.getInstance(this).setAgentid(agentid);
		}
		if (!StringUtils.isEmpty(agentid) && Integer.parseInt(agentid) > 0) {
			mAgentFragment = new MainAgentPageFragment();
			pages.add(mAgentFragment);
		} else {
			pages.add(MainNotAgentPageFragment.newInstance());
		}
		pages.add(CooperatePageFragment.newInstance(null));
		pages.add(MainAccountPageFragment.newInstance(null));
		MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
		adapter.setFragments(pages);
		mViewPager.setOffscreenPageLimit(pages.size());
		mViewPager.setAdapter(adapter);

		mRgBanner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchTab(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switchTab(position);
			}
		});

		mCurrentState = mAgentFragment != null ? 1 : 0;
		switchTab(getIntent().getIntExtra("index", mCurrentState));
		setStatusBarTint(this);
		MainTabActivity.checkShowNoticeExist(this);
	}

	/** Shows tab index (0 to 3) and checks its radio button; the agent page reloads its figures. */
	public void switchTab(int index) {
		if (index == mSelectIndex || index < 0 || index >= mRgBanner.getChildCount()) {
			return;
		}
		mSelectIndex = index;
		mViewPager.setCurrentItem(index, false);
		((RadioButton) mRgBanner.getChildAt(index)).setChecked(true);
		if (index == 0) {
			mTfbFragment.setFocus();
		} else if (index == 1 && mAgentFragment != null) {
			mAgentFragment.loadAgentData();
			mAgentFragment.initUserFactor();
		}
	}

	/**
	 * 账户页有未读消息（余额转入、实名认证）时，在账户标签上显示提示点。
	 */
	public void updateAccountStatus(boolean hasNews) {
		RadioButton account = (RadioButton) findViewById(R.id.rb_account);
		Drawable[] drawables = account.getCompoundDrawables();
		Drawable dot = null;
		if (hasNews) {
			dot = getResources().getDrawable(R.drawable.ic_new_message_dot);
			dot.setBounds(0, 0, dot.getIntrinsicWidth(), dot.getIntrinsicHeight());
		}
		account.setCompoundDrawables(drawables[0], drawables[1], dot, drawables[3]);
	}
}
