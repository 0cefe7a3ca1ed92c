/*
 * Runs the SMS check that confirms a payment. initData reads the card from the bankcard extra and
 * the pending payment from the returnData extra, then shows the cardholder, bank, reserved phone,
 * masked card number and bank logo. Confirming sends the order number, the typed code and the
 * verify token through TrenchSmsCodeTask. A TrenchPayData response whose cached result is success
 * opens TrenchPaySuccessActivity with the payment's share title, url and message.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrenchSmsCodeTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 短信验证码页面:确认支付
 * 
 */
public class TrenchPaymentVerificationActivity extends BaseUiActivity
		implements View.OnClickListener, ResponseStateListener {
	private Button mBtnConfirmPay; // 确定支付
	private DefaultBankCardData mBankCardData; // 银行卡信息
	private ImageView mIvBankLogo; // 银行Logo
	private TextView mTvBankName; // 银行名称
	private TextView mTvPhoneNumber; // 银行预留号
	private TextView mTvTailNum; // 银行卡号尾号
	private TextView mTvUserName; // 银行卡用户名
	private Button mBtnGetCode;// 获取验证码
	private EditText mEtCode;// 验证码
	private TrenchPayData mReturnData;
	/**
	 * A new task is made for each confirm press.
	 */
	private TrenchSmsCodeTask mTrenchSmsCodeTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_payment_verification);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// btn_next is the confirm-payment button.
		mBtnConfirmPay = (Button) findViewById(R.id.btn_next);
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
		mTvTailNum = (TextView) findViewById(R.id.tv_tail_num);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mBtnConfirmPay.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		setBackVisible();
		setTitle(getString(R.string.payment_verification));
	}

	/**
	 * 初始化数据,设置银行卡数据
	 */
	private void initData() {
		// Both extras are used directly below, so the caller must supply them.
		mReturnData = (TrenchPayData) getIntent().getSerializableExtra(
				"returnData");
		mBankCardData = (DefaultBankCardData) getIntent().getSerializableExtra(
				"bankcard");
		mTvUserName.setText(mBankCardData.getBkcardbankman());
		mTvBankName.setText(mBankCardData.getBkcardbank());
		mTvPhoneNumber.setText(mBankCardData.getBkcardbankphone());
		// Shows only the last four digits: a card number ending in 1234 displays as **1234; the
		// number needs at least four characters.
		mTvTailNum.setText("**"
				+ mBankCardData.getBkcardno().substring(
						mBankCardData.getBkcardno().length() - 4,
						mBankCardData.getBkcardno().length()));
		ImageLoader.getInstance().displayImage(mBankCardData.getBanklogo(),
				mIvBankLogo);

	}

	@Override
	public void onClick(View v) {
		String code;
		switch (v.getId()) {
		case R.id.btn_next:
			code = mEtCode.getText().toString();
			// Empty input gets the code_is_not_null toast, and input with any non-digit, for
			// example 12a4, gets the error_code toast; only all-digit input such as 123456 reaches
			// the task.
			if (TextUtils.isEmpty(code)) {
				PromptHelper.showToast(this,
						getString(R.string.code_is_not_null));
			} else {
				if (code.matches("[0-9]+")) {
					mTrenchSmsCodeTask = new TrenchSmsCodeTask(this, this);
					// The task takes the order number, the code and the verify token in this
					// order.
					mTrenchSmsCodeTask.execute(
							mReturnData.getBkordernumber(), code,
							mReturnData.getVerifytoken());
				} else {
					PromptHelper
							.showToast(this, getString(R.string.error_code));
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(Object data, Class clazz) {
		// Only TrenchPayData responses count, and success is read from AppDataCache, not from
		// data; any other result leaves the user on this screen without a message.
		if (clazz.equals(TrenchPayData.class)) {
			if (AppDataCache.getInstance(this).getResult()
					.equals("success")) {
				goPaySuccess();
			}
		}
	}

	private void goPaySuccess() {
		// Passes only the title, url and msg extras to the success page.
		Intent intent = new Intent(this, TrenchPaySuccessActivity.class);
		intent.putExtra("title", mReturnData.getShareTitle());
		intent.putExtra("url", mReturnData.getShareUrl());
		intent.putExtra("msg", mReturnData.getShareMsg());
		startAnimationActivity(intent);
	}
}
