/*
 * Hosts LoginFragment and forwards the caller's "isLoadMain" extra, defaulting to true, as the
 * fragment argument that decides where a successful login goes.
 */
package com.inter.trade.ui.checking;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 登录页面：承载 LoginFragment，extra "isLoadMain" 为 false 时登录后回到打开它的页面
 * （账户页、设置、首页功能等需要登录时），默认进入主界面。
 */
public class SafetyLoginActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		// The fragment is added only on first creation, so a restored activity keeps its existing
		// fragment instead of stacking another.
		if (savedInstanceState == null) {
			LoginFragment fragment = new LoginFragment();
			Bundle args = new Bundle();
			args.putBoolean("isLoadMain", getIntent().getBooleanExtra("isLoadMain", true));
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.func_container, fragment).commit();
		}
	}
}
