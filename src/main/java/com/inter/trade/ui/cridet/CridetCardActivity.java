/*
 * Hosts the credit-card repayment form, passing its launch extras on as the fragment's arguments.
 */
package com.inter.trade.ui.cridet;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 信用卡还款（首页功能）：承载 CridetCardFragment，extras（title、paytype）作为它的参数。
 */
public class CridetCardActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		if (savedInstanceState == null) {
			// Null extras become an empty Bundle, because the fragment reads getArguments()
			// without a null check.
			Bundle extras = getIntent().getExtras();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.func_container, CridetCardFragment.newInstance(extras == null ? new Bundle() : extras))
					.commit();
		}
	}
}
