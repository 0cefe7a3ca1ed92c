/*
 * Shows the amount due for an order and the bank card it will be paid from, then hands the order
 * to the verification screen. initData reads the order from the intent and either fills the card
 * views or disables the pay button. onClick passes the same object on as "payData". The screen
 * registers on the default EventBus in onCreate, unregisters in onDestroy, and closes when
 * onEventMainThread receives an event.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * 红包收银台：显示红包订单（"hongBaoData"，AddRedOrder 的返回）要付的金额和付款银行卡，
 * 确认后到 PaymentVerificationActivity 用短信验证码付款。没有银行卡的订单不能付款。
 */
public class CheckoutCounterActivity extends BaseUiActivity implements View.OnClickListener {

	private TextView mTvPayMoney, mTvHbAmount, mTvBankName, mTvTailNumber, mTvUserName, mTvNoCard;
	private ImageView mIvBankLogo;
	private Button mBtnPay;
	/**
	 * Read once in initData; it is both the source of the displayed amounts and the object handed
	 * to the next screen.
	 */
	private HongBaoData mHongBaoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_counter);
		initView();
		initData();
		// While registered, onEventMainThread receives every String posted to the default bus.
		EventBus.getDefault().register(this);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
	}

	private void initView() {
		setTitle(getString(R.string.checkout_counter));
		setBackVisible();
		mTvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		mTvHbAmount = (TextView) findViewById(R.id.tv_hb_amount);
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvNoCard = (TextView) findViewById(R.id.tv_no_card);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);
	}

	private void initData() {
		mHongBaoData = (HongBaoData) getIntent().getSerializableExtra("hongBaoData");
		if (mHongBaoData == null) {
			// 没有订单可付
			PromptHelper.showToast(this, getString(R.string.no_order_to_pay));
			finish();
			return;
		}
		// Both amounts are shown as the order holds them, without number formatting, followed by
		// the currency unit.
		mTvPayMoney.setText(mHongBaoData.getPayMoney() + getString(R.string.yuan));
		mTvHbAmount.setText(mHongBaoData.getHbAmount() + getString(R.string.yuan));
		BankRecordData bankData = mHongBaoData.getBankRecordData();
		// A card number shorter than 4 characters counts as no card because the tail below takes
		// the last 4. The pay button is then disabled, so onClick only fires when a card is shown.
		if (bankData == null || TextUtils.isEmpty(bankData.shoucardno) || bankData.shoucardno.length() < 4) {
			mTvNoCard.setVisibility(View.VISIBLE);
			mBtnPay.setEnabled(false);
			return;
		}
		mTvNoCard.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(bankData.bkcardbanklogo, mIvBankLogo);
		mTvBankName.setText(bankData.shoucardbank);
		mTvUserName.setText(bankData.shoucardman);
		// Example: card number 6222001234 shows as **1234.
		mTvTailNumber.setText("**" + bankData.shoucardno.substring(bankData.shoucardno.length() - 4));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			Intent intent = new Intent(this, PaymentVerificationActivity.class);
			// The same order object goes on, so the next screen gets the card data shown here.
			intent.putExtra("payData", mHongBaoData);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 付款成功后（PaymentVerificationActivity 发出的事件）关闭收银台
	 */
	public void onEventMainThread(String bus) {
		// The event's text is ignored; only its arrival matters.
		finish();
	}
}
