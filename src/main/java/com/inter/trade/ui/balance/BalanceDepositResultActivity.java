/*
 * Shows the outcome of a balance deposit using only intent extras: amount, status, arrival time,
 * bank name and bank logo. initViewData formats the amount to two decimals and enlarges its
 * digits, and both the back button and the acknowledge button just close the screen.
 */
package com.inter.trade.ui.balance;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BalanceDepositResultActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTvTitle;
	private Button mBtnBack;
	
	private ImageView mIvBankLogo;
	private TextView mTvBankName;
	private TextView mTvMoney;
	private TextView mTvStatus;
	private TextView mTvTime;
	private Button mBtnKnow;
	
	private String mMoney;
	private String mStatus;
	private String mTime;
	private String mBankname;
	private String mBanklogo;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_balance_deposit_result);
		setStatusBarTint(this);
		
		initView();
		initViewData();
	}


	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mBtnKnow = (Button) findViewById(R.id.btn_know);
		mBtnKnow.setOnClickListener(this);
		
	}

	/**
	 * Must run after initView, since it fills the views found there.
	 */
	private void initViewData() {
		mTvTitle.setText(getString(R.string.balance_deposit_result));
		
		mMoney = getIntent().getStringExtra("money");
		mStatus = getIntent().getStringExtra("status");
		mTime = getIntent().getStringExtra("time");
		mBankname = getIntent().getStringExtra("bankname");
		mBanklogo = getIntent().getStringExtra("banklogo");
		// A missing or empty amount shows as 0.00; "1500" becomes "1500.00", and the span sets
		// those 7 characters at 40 dip while the unit keeps its normal size.
		double temp = 0;
		if(!StringUtils.isEmpty(mMoney)) {
			temp = Double.parseDouble(mMoney);
		}
		String money = String.format("%.2f", temp);
		SpannableString spanText = new SpannableString(money + "元");
		spanText.setSpan(new AbsoluteSizeSpan(40, true), 0, money.length(), 
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvMoney.setText(spanText);
		
		mTvStatus.setText(mStatus);
		mTvTime.setText(mTime);
		mTvBankName.setText(mBankname);
		ImageLoader.getInstance().displayImage(mBanklogo, mIvBankLogo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn: {
			finish();
		}
			break;
			
		// Acknowledging has the same effect as back, and nothing is returned to the caller.
		case R.id.btn_know: {
			finish();
		}
			break;

		default:
			break;
		}
	}
}
