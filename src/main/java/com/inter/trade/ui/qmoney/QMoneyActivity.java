/*
 * Hosts the Q coin recharge home page in the shared function container, passing the intent extras
 * as its arguments, or an empty bundle when there are none. The page is added only on a fresh
 * start.
 */
package com.inter.trade.ui.qmoney;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * Q币充值（首页功能）：承载 Q币充值首页 QMoneyPayMainFragment，extras（如 title）作为它的参数。
 */
public class QMoneyActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.func_container, QMoneyPayMainFragment.newInstance(extras == null ? new Bundle() : extras))
					.commit();
		}
	}
}
