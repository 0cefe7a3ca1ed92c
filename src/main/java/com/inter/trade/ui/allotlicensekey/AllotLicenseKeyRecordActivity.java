/*
 * Opens the license key history screen only for a logged-in user; otherwise it shows the login
 * prompt and finishes at once. For a logged-in user, the record fragment is added only on first
 * creation, and the status bar is tinted.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 授权码历史记录：分配记录、分配到下级代理商记录、转换记录三页(AllotLicenseKeyRecordMainFragment)。
 * 未登录时提示登录并关闭。
 */
public class AllotLicenseKeyRecordActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		if (!LoginHelper.sIsLogin) {
			PromptHelper.showLogin(this);
			finish();
		} else {
			if (savedInstanceState == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.func_container, AllotLicenseKeyRecordMainFragment.create());
				transaction.commit();
			}
			setStatusBarTint(this);
		}
	}
}
