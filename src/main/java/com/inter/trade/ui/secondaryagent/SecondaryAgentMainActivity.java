/*
 * Hosts the agent fragment in func_container and drives back navigation over the fragment back
 * stack. The login check comes first. A logged-out user gets the login prompt, and the activity
 * finishes before any view is wired. The fragment is added only on a fresh start, because after
 * recreation the fragment manager restores it and a second add would stack a duplicate.
 */
package com.inter.trade.ui.secondaryagent;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.inter.trade.R;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 下属代理商(一级转二级)：显示 SecondaryAgentMainFragment，调用方的 extras(如 agentlevel)作为它的参数。
 * 未登录时提示登录并关闭。
 */
public class SecondaryAgentMainActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		if (!LoginHelper.sIsLogin) {
			PromptHelper.showLogin(this);
			finish();
		} else {
			Button back = (Button) findViewById(R.id.title_back_btn);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeFragmentToStack();
				}
			});
			if (savedInstanceState == null) {
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.func_container,
						SecondaryAgentMainFragment.getInstance(getIntent().getExtras()));
				transaction.commit();
			}
			setStatusBarTint(this);
		}
	}

	/**
	 * 回到上一页；已在首页时关闭本界面
	 */
	public void removeFragmentToStack() {
		// Each back press pops one entry. With an empty stack, the activity closes instead.
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * 回到首页(清空回退栈)
	 */
	public void backHomeFragment() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. What remains is the first
		// fragment, which was added without going onto the stack.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
