/*
 * Shows a static page explaining user levels. It inflates a fixed layout and, on every resume,
 * puts its title and back button on the host's title bar.
 */
package com.inter.trade.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 用户等级说明：UserInfoFragment 的等级一栏打开本页（加入回退栈），返回键回到资料页。
 */
public class UserLevelIntroductionFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_level_introduction, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(R.string.user_level_title));
		setBackVisibleForFragment();
	}
}
