/*
 * Hosts CouponFirstFragment in the shared func_container layout and passes the launching intent's
 * extras on as its arguments.
 */
package com.inter.trade.ui.coupon;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 量贩会员卷（首页功能）：承载现金抵用券首页 CouponFirstFragment，extras 作为它的参数。
 */
public class CouponMainActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		if (savedInstanceState == null) {
			// getExtras() returns null when the intent has no extras; an empty Bundle is passed
			// instead so the fragment always gets a non-null argument object.
			Bundle extras = getIntent().getExtras();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.func_container, CouponFirstFragment.newInstance(extras == null ? new Bundle() : extras))
					.commit();
		}
	}
}
