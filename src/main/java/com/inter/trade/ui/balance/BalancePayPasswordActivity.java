/*
 * Collects the pay password with PayPasswordView, returns its code and security strings to the
 * caller as a RESULT_OK result, then closes.
 */
package com.inter.trade.ui.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.view.gridpasswordview.PayPasswordView;

public class BalancePayPasswordActivity extends BaseUiActivity {
	private PayPasswordView mPayPasswordView;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_balance_pay_password);
		
		initView();
	}


	private void initView() {
		mPayPasswordView = (PayPasswordView) findViewById(R.id.pp_password);
		mPayPasswordView.initGuardEdit("");
		// Fires once input is complete; leaving without finishing sets no result, so the caller
		// receives a cancelled result.
		mPayPasswordView.setIPasswordInputListener(new PayPasswordView.IPasswordInputListener() {
			
			@Override
			public void onPasswordInputFinish(String code, String security) {
				Intent it = new Intent();
				it.putExtra("code", code);
				it.putExtra("security", security);
				setResult(Activity.RESULT_OK, it);
				finishAnimationActivity();
			}
		});
		// Opens the password keyboard as soon as the screen is set up.
		mPayPasswordView.startKeyBoard();
	}

}
