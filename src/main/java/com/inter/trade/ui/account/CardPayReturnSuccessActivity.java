/*
 * Shows the result of a completed refund, using the payment and card that CardPayReturnActivity
 * passes as the "return" and "bank" extras. The title's back button is hidden, so the screen is
 * left through btn_i_know. That button broadcasts the success action, which closes
 * CardPayReturnListActivity, then opens CardPayRecordActivity and finishes this screen.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayReturnData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.ui.base.BaseUiActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 退款成功
 */
public class CardPayReturnSuccessActivity extends BaseUiActivity implements View.OnClickListener {

	private Button mBtnBack;
	private TextView mTvReturnMoney;
	private TextView mTvStatus;
	private TextView mTvTime;
	private Button mBtnIKnow;
	private ImageView mIvBankLogo;
	private TextView mTvBank;
	private CardPayReturnData mCardPayReturnData;
	private DefaultBankCardData mDefaultBankData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_return_result);
		initView();
		initData();
		super.setStatusBarTint(this);
	}

	private void initView() {
		mIvBankLogo = (ImageView)findViewById(R.id.iv_bank_logo);
		mTvReturnMoney = (TextView)findViewById(R.id.tv_return_money);
		mTvStatus = (TextView)findViewById(R.id.tv_status);
		mTvTime = (TextView)findViewById(R.id.tv_time);
		mTvBank = (TextView)findViewById(R.id.tv_bank);
		mBtnIKnow = (Button)findViewById(R.id.btn_i_know);
		mBtnIKnow.setOnClickListener(this);
		mBtnBack = (Button)findViewById(R.id.title_back_btn);
		// Hiding the title back button leaves btn_i_know as this layout's way out.
		mBtnBack.setVisibility(View.GONE);
		setTitle(getString(R.string.card_pay_return_result_title));
	}
	
	private void initData(){
		mCardPayReturnData = (CardPayReturnData) getIntent().getSerializableExtra("return");
		// Both extras must be present, because they are dereferenced right away below.
		mDefaultBankData = (DefaultBankCardData) getIntent().getSerializableExtra("bank");
		mTvBank.setText(mDefaultBankData.getBkcardbank());
		ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvBankLogo);
		// Same two-decimal format as the refund form, so 12.5 shows as "12.50".
		mTvReturnMoney.setText(String.format("%.2f", mCardPayReturnData.getPaymoney()));
		mTvStatus.setText(getString(R.string.card_pay_return_success));
		// The status and time texts come from fixed string resources, not from the refund data.
		mTvTime.setText(getString(R.string.card_pay_return_time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_i_know:
			// The broadcast is sent before the record screen starts, so the refund list is already
			// closing while the user moves on.
			sendBroadcast(new Intent(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS));
			Intent it = new Intent(this, CardPayRecordActivity.class);
			startActivity(it);
			super.finishAnimationActivity();
			break;
		}
	}
}
