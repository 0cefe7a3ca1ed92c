/*
 * Shows the add-bank-card form (AddBankCardFragment) inside the shared single-container layout,
 * then tints the status bar.
 */
package com.inter.trade.ui.creditcard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 银行卡：添加一张银行卡 (AddBankCardFragment)。账户管理的“银行卡”和代理首页的“设置收款银行卡”打开本页。
 */
public class BankCardActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		// The form is added only on first creation; after a restart the framework restores the
		// fragment, so adding it again would stack a second copy in func_container.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.func_container, new AddBankCardFragment());
			ft.commit();
		}
		setStatusBarTint(this);
	}
}
