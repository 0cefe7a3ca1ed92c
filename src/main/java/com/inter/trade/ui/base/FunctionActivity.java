package com.inter.trade.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;
import com.inter.trade.ui.account.AboutUsFragment;
import com.inter.trade.ui.account.AccountFeedbackActivity;
import com.inter.trade.ui.account.AccountManageFragment;
import com.inter.trade.ui.account.AccountSafeGuardActivity;
import com.inter.trade.ui.agent.BindAgentFragment;
import com.inter.trade.ui.check.CheckPwdManagerActivity;

/**
 * 账户功能页：按 Intent 的 INDEX_KEY 显示对应页面。
 * 106 关于我们 and 1015 协议 (AboutUsFragment, which shows the protocol type its caller set),
 * 108 账户信息管理, 109 绑定代理商 are fragments shown here. 102 密码管理, 104 意见反馈 and
 * 112 密保 are screens of their own, which this one opens in its place.
 */
public class FunctionActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int index = getIntent().getIntExtra("INDEX_KEY", 0);
		Class<?> screen = screenFor(index);
		if (screen != null) {
			startActivity(new Intent(this, screen));
			finish();
			return;
		}
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		// After a re-creation the fragment manager restores the page itself.
		if (savedInstanceState == null) {
			Fragment fragment = createFragment(index);
			if (fragment == null) {
				finish();
				return;
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.func_container, fragment);
			transaction.commit();
		}
	}

	private Class<?> screenFor(int index) {
		switch (index) {
		case 102:// 密码管理
			return CheckPwdManagerActivity.class;
		case 104:// 意见反馈
			return AccountFeedbackActivity.class;
		case 112:// 密保
			return AccountSafeGuardActivity.class;
		default:
			return null;
		}
	}

	private Fragment createFragment(int index) {
		switch (index) {
		case 106:// 关于我们
		case 1015:// 协议
			return new AboutUsFragment();
		case 108:// 账户信息管理
			return new AccountManageFragment();
		case 109:// 绑定代理商
			return new BindAgentFragment();
		default:
			return null;
		}
	}
}
