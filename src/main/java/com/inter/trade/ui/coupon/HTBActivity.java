/*
 * Shows HTBFragment in the shared function layout, built from the "data" bundle extra of the
 * launching intent, and tints the status bar.
 */
package com.inter.trade.ui.coupon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

public class HTBActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_func_layout);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Only the first creation adds the fragment, because on recreation the fragment manager
		// restores the one already added.
		if (savedInstanceState == null) {
			ft.add(R.id.func_container, HTBFragment.instance(getIntent()
					.getBundleExtra("data")));
			ft.commit();
		}
		
		// 设置系统状态栏颜色
		this.setStatusBarTint(this);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
