/*
 * Hosts LoginFragment for switching accounts. Before the form is shown, the login flag and request
 * token are cleared, and the fragment is told to open the main screen after a successful login.
 */
package com.inter.trade.ui.checking;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 切换账号（注销之后打开）：当前登录状态和本地登录信息已清除，用另一个账号登录，登录后进入主界面。
 */
public class SafetyAccountChangeActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		// This runs on every onCreate, including recreation, so the old session is never reused
		// while this screen is open.
		LoginHelper.sIsLogin = false;
		AppDataCache.getInstance(this).setReqToken("");
		// The fragment is added only on first creation; after recreation the FragmentManager
		// restores the existing one, which prevents a second copy.
		if (savedInstanceState == null) {
			LoginFragment fragment = new LoginFragment();
			Bundle args = new Bundle();
			args.putBoolean("isLoadMain", true);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.func_container, fragment).commit();
		}
	}
}
