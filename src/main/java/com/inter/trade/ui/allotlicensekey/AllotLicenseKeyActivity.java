/*
 * Hosts AllotLicenseKeyMainFragment in the shared function layout. The fragment is added only on
 * first creation, since after recreation the fragment manager restores it itself.
 */
package com.inter.trade.ui.allotlicensekey;

import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 授权码管理（代理商“分配密钥”）：承载 AllotLicenseKeyMainFragment。
 */
public class AllotLicenseKeyActivity extends BaseManageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_func_layout);
		setStatusBarTint(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.func_container, new AllotLicenseKeyMainFragment()).commit();
		}
	}
}
