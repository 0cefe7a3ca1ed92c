/*
 * Shows the outcome of a finished refund from the record and card that CardPayReturnActivity
 * passes as the "return" and "bank" extras. The bank name, logo and two-decimal amount come from
 * those objects, while status and time are fixed resource strings. The one exit button broadcasts
 * the success action, which closes the refund list, then opens the record screen and finishes.
 */
package com.inter.trade.ui.cardpay;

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

public class CardPayReturnSuccessActivity extends BaseUiActivity implements
		View.OnClickListener {
	private ImageView mIvBankLogo;
	private TextView mTvReturnMoney;
	private TextView mTvStatus;
	private TextView mTvTime;
	private TextView mTvBank;

	private Button mBtnBack;

	private Button mBtnIKnow;

	private CardPayReturnData mCardPayReturnData;
	private DefaultBankCardData mDefaultBankData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_return_result);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvReturnMoney = (TextView) findViewById(R.id.tv_return_money);
		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvBank = (TextView) findViewById(R.id.tv_bank);
		mBtnIKnow = (Button) findViewById(R.id.btn_i_know);
		mBtnIKnow.setOnClickListener(this);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		// The title back button is hidden, so the button below is the way out.
		mBtnBack.setVisibility(View.GONE);
		this.setTitle(getString(R.string.card_pay_return_result_title));
	}

	private void initData() {
		mCardPayReturnData = (CardPayReturnData) getIntent()
				.getSerializableExtra("return");
		// Both extras must be present; initData reads them without null checks.
		mDefaultBankData = (DefaultBankCardData) getIntent()
				.getSerializableExtra("bank");

		mTvBank.setText(mDefaultBankData.getBkcardbank());
		ImageLoader.getInstance().displayImage(
				mDefaultBankData.getBanklogo(), mIvBankLogo);
		// Same two-decimal format as the refund form, e.g. 12.5 shows as "12.50".
		mTvReturnMoney.setText(String.format("%.2f", mCardPayReturnData.getPaymoney()));
		mTvStatus.setText(getString(R.string.card_pay_return_success));
		mTvTime.setText(getString(R.string.card_pay_return_time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_i_know:
			// The broadcast goes out before the record screen opens, so the refund list finishes
			// and is not left in the back stack.
			this.sendBroadcast(new Intent(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS));
			Intent it = new Intent(this, CardPayRecordActivity.class);
			this.startActivity(it);
			super.finishAnimationActivity();
			break;

		default:
			break;
		}
	}
}
