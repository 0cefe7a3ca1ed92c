/*
 * Balance screen that shows a balance figure and routes taps to three pages: the balance record
 * list, recharge and withdrawal. A single click handler serves all four clickable views, the title
 * bar's back button included, by switching on the view id.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 余额Activity
 * 
 */
public class BalanceActivity extends BaseManageActivity implements
		View.OnClickListener {

	private TextView mTvTitle;
	private Button mBtnBack;

	private RelativeLayout mRlBalance;// 余额水晶总数
	private TextView mTvBalance;// 余额水晶文字
	private Button mBtnCharge;// 充值按钮
	private Button mBtnWithdraw;// 提现按钮

	/**
	 * The layout must be set before initView, because every findViewById there returns null
	 * otherwise; view data is filled only after the views are bound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		initView();
		initViewData();
		setStatusBarTint(BalanceActivity.this);

	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

		mRlBalance = (RelativeLayout) findViewById(R.id.rl_balance);
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		mBtnCharge = (Button) findViewById(R.id.btn_charge);
		mBtnWithdraw = (Button) findViewById(R.id.btn_withdraw);

		mRlBalance.setOnClickListener(this);
		mBtnCharge.setOnClickListener(this);
		mBtnWithdraw.setOnClickListener(this);
	}

	private void initViewData() {
		mTvTitle.setText(getString(R.string.balance_title));
		// The amount is set as a fixed string here, not read from any account data.
		mTvBalance.setText("￥10000");
	}

	/**
	 * Each case starts a new activity without finishing this one, so returning from it lands back
	 * on the balance screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_balance:
			// 查看余额记录
			startActivity(new Intent(BalanceActivity.this,
					BalanceRecordActivity.class));
			break;
		case R.id.btn_charge:
			// 充值余额
			startActivity(new Intent(BalanceActivity.this,
					BalanceChargeActivity.class));
			break;
		case R.id.btn_withdraw:
			// 提现余额
			startActivity(new Intent(BalanceActivity.this,
					BalanceDepositActivity.class));
			break;
		case R.id.title_back_btn:
			finish();
			break;
		}
	}

}
