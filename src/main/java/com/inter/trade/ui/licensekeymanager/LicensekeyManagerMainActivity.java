/*
 * Hosts the authorization manager page in the shared function container. It adds the fragment only
 * on a fresh start; after recreation the fragment manager restores it, and adding it again would
 * stack a second copy.
 */
package com.inter.trade.ui.licensekeymanager;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 我的授权：承载 LicensekeyManagerMainFragment（绑定授权、转移授权码、我的授权码）。
 */
public class LicensekeyManagerMainActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.func_container, LicensekeyManagerMainFragment.newInstance(null)).commit();
		}
	}
}
