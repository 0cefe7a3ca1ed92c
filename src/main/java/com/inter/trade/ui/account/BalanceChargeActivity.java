/*
 * Balance recharge page: it sets its layout and title and closes when the title bar's back button
 * is tapped.
 */
package com.inter.trade.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 余额充值页面
 * 
 */
public class BalanceChargeActivity extends BaseManageActivity implements
		View.OnClickListener {
	private TextView mTvTitle;
	private Button mBtnBack;

	/**
	 * Same setup order as the other balance pages: layout, view binding, title text, then the
	 * status bar tint.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_charge);
		initView();
		initViewData();
		setStatusBarTint(BalanceChargeActivity.this);

	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

	}

	private void initViewData() {
		mTvTitle.setText(getString(R.string.balance_charge_title));
	}

	/**
	 * Back is the only view given this listener, so its id is the only case handled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		}
	}
}
