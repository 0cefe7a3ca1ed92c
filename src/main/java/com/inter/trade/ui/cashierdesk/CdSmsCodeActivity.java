/*
 * Runs the SMS-code step of a card payment in the cashier desk. onCreate reads the cashier,
 * card-pay and bank objects from the intent, shows the bank card with the phone number masked, and
 * asks the server for a pay license key. Tapping the code button runs PayCardPayCreditTask, which
 * stores the returned bkntno and payMoney into mCashierDeskData. Tapping next step needs both that
 * bkntno and a typed code before it runs PayCardPayCreditSmsCodeTask, whose non-null response
 * opens CdPaySuccessActivity. A receiver registered in onCreate and removed in onDestroy closes
 * this screen when a buy-card-pay-success broadcast arrives.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.PayCardPayCreditSmsCodeTask;
import com.inter.trade.logic.task.PayCardPayCreditTask;
import com.inter.trade.ui.bank.BankRecordListActivity;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CdSmsCodeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRlTitleLayout;
	private Button mBtnBack, mBtnCode, mBtnNextStep;
	private TextView mTvTitle;

	/**
	 * Comes from the "cashier" extra and is shared by every step: the send-code response writes
	 * its bkntno and payMoney, next step checks that bkntno, and the whole object goes on to the
	 * success screen.
	 */
	private CashierDeskData mCashierDeskData;
	private CardPayData mCardPayData;
	private DefaultBankCardData mDefaultBankData;
	
	private ImageView mIvBankLogo;
	private TextView mTvBankName;
	private TextView mTvUserName;
	private TextView mTvBankCardId4;
	private TextView mTvPhoneNumber;
	
	private EditText mEtCode;
	
	private PayCardPayCreditTask mPayCardPayCreditTask;

	private PayCardPayCreditSmsCodeTask mPayCardPayCreditSmsCodeTask;
	
	/**
	 * Set only when the license-key request returns a non-empty first entry. PayCardPayCreditTask
	 * reads it when the code button is tapped, so it gets whatever value has arrived by then.
	 */
	private String mLicensekey = "";
	/**
	 * Sent as the type argument of the license-key request.
	 */
	private String mType = BankRecordListActivity.TYPECLASS.tfmg;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cd_sms_code);
		setStatusBarTint(this);
		
		// initView must run first because initData and initTheme write to the views it looks up.
		// initTheme also needs mCashierDeskData, which initData reads from the intent.
		initView();
		initData();
		initTheme();

		registerBroadcast();
	}
	
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;
	/**
	 * The filter holds one action, so this receiver only hears pay-success broadcasts. onDestroy
	 * unregisters it.
	 */
	private void registerBroadcast() {
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, filter);
	}


	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvBankCardId4 = (TextView) findViewById(R.id.tv_bankCard_id4);
		mTvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
		mBtnCode = (Button) findViewById(R.id.btn_code);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);

		// Listen
		mBtnBack.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
	}
	
	private void initData() {
		mTvTitle.setText(getString(R.string.cashier_sms_code_title));
		
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra("cashier");
		mCardPayData = (CardPayData) getIntent().getSerializableExtra("cardpay");
		mDefaultBankData = (DefaultBankCardData) getIntent().getSerializableExtra("bank");
		
		mBtnCode.setText("点击获取");
		
		initBank();
		
		getLicensekey();
		
	}

	
	/**
	 * An 11-digit phone such as 13812345678 shows as "*******5678"; a shorter one shows unmasked.
	 * The card number is reduced to its last four digits. With no network logo URL, a local
	 * drawable is picked from the bank code, and the generic bank_big result is skipped so the
	 * layout's own image stays.
	 */
	private void initBank() {
		if (mDefaultBankData != null) {
			if (mDefaultBankData.getBkcardbankphone().length() >= 11) {
				mTvPhoneNumber.setText("*******" + mDefaultBankData.getBkcardbankphone().substring(mDefaultBankData.getBkcardbankphone().length() - 4, mDefaultBankData.getBkcardbankphone().length()));
			} else {
				mTvPhoneNumber.setText(mDefaultBankData.getBkcardbankphone());
			}
			mTvUserName.setText(mDefaultBankData.getBkcardbankman());
			mTvBankName.setText(mDefaultBankData.getBkcardbank());
			mTvBankCardId4.setText("尾号  " + mDefaultBankData.getBkcardno().substring(mDefaultBankData.getBkcardno().length() - 4, mDefaultBankData.getBkcardno().length()));

			if (StringUtils.isEmpty(mDefaultBankData.getBanklogo())) {
				// 本地资源图片
				int resId = CreditcardInfoHelper.getDrawableOfBigBank(mDefaultBankData.getBkcardbanklogo());
				if (resId != R.drawable.bank_big) {
					mIvBankLogo.setImageResource(resId);
				}
			} else {
				// 网络图片
				ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvBankLogo);
			}
		}
	}
	
	
	/**
	 * Runs asynchronously. An empty list changes nothing. An empty first key opens a dialog whose
	 * listener finishes the screen. A failed request opens a dialog where sure calls this method
	 * again and cancel finishes.
	 */
	private void getLicensekey() {
		HttpRequestHelper.getInstance().getPayLicenseKey(this, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// The cast assumes the helper returns a list of strings for this request.
				ArrayList<String> licenseKeyList = (ArrayList<String>) protocolDataList;
				if (!ListUtils.isEmpty(licenseKeyList)) {
					String licenseKey = licenseKeyList.get(0);
					if (!TextUtils.isEmpty(licenseKey)) {
						mLicensekey = licenseKey;
					} else {
						PromptHelper.showTipDialog(CdSmsCodeActivity.this, "提示", "您还没有授权码", "重试", "取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				}
			}

			@Override
			public void onFailure(String error) {
				PromptHelper.showTipDialog(CdSmsCodeActivity.this, "提示", "获取授权码失败", "重试", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.dialog_btn_sure:
								getLicensekey();
								break;

							case R.id.dialog_btn_cancel:
								finish();
								break;
						}
					}
				});
			}
		}, mType);

	}
	
	
	/**
	 * Picks a red or a default color set from the cashier data, for the title bar, both action
	 * buttons and the back button.
	 */
	private void initTheme() {
		if (mCashierDeskData.isRedTheme()) {
			mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.trench_bg_red));
			mBtnCode.setBackgroundResource(R.drawable.selector_btn_cashier_red);
			mBtnNextStep.setBackgroundResource(R.drawable.selector_btn_cashier_red);

			mBtnBack.setBackgroundResource(R.drawable.trench_btn_bg_selector);
		} else {
			mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.common_topbar_color));
			mBtnCode.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
			mBtnNextStep.setBackgroundResource(R.drawable.selector_common_btn_blue_round);

			mBtnBack.setBackgroundResource(R.drawable.selector_btn_back);
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				finish();
				break;

			case R.id.btn_next_step:
				// bkntno is only filled by a successful send-code response, so this stops
				// verification before a code has been requested.
				if (StringUtils.isEmpty(mCashierDeskData.getBkntno())) {
					PromptHelper.showToast(this, "请先获取验证码");
					return;
				}

				String code = mEtCode.getText().toString();
				if (StringUtils.isEmpty(code)) {
					PromptHelper.showToast(this, "请先输入验证码");
					return;
				}
				verifyPay(code);
				break;

			case R.id.btn_code:
				// A new task is built on each tap and gets the current bank, cashier, card-pay
				// data and license key.
				mPayCardPayCreditTask = new PayCardPayCreditTask(this, new ResponseStateListener() {
					@Override
					public void onSuccess(Object response, Class clazz) {
						if(response == null) {
							// A null response means the request failed; the server's message is
							// read from the shared LoginHelper.sResponseData.
							PromptHelper.showOnlyBtnTipDialog(CdSmsCodeActivity.this, "提示", LoginHelper.sResponseData.getRetmsg(), "确定", null);
						}else {
							CashierDeskData data = (CashierDeskData) response;
							
							// Copying into the existing object keeps the other cashier fields that
							// came from the intent.
							mCashierDeskData.setBkntno(data.getBkntno());
							mCashierDeskData.setPayMoney(data.getPayMoney());
							mBtnCode.setText("验证码已发送");
							// Disabling the button stops repeat requests; no shown code enables it
							// again while this screen lives.
							mBtnCode.setEnabled(false);
							mBtnCode.setTextColor(getResources().getColor(R.color.light_text_black));
							mBtnCode.setBackgroundResource(R.drawable.bg_light_gray_round);
						}
					}
				}, mDefaultBankData, mCashierDeskData, mCardPayData, mLicensekey);
				mPayCardPayCreditTask.execute("");
				
				break;

			default:
				break;
		}
	}

	
	/**
	 * Sends the bkntno saved by the send-code step together with the typed code.
	 */
	private void verifyPay(String code) {
		mPayCardPayCreditSmsCodeTask = new PayCardPayCreditSmsCodeTask(this, new ResponseStateListener() {
			@Override
			public void onSuccess(Object response, Class clazz) {
				if(response == null) {
					// The listener acts only on the cancel button, which finishes the screen.
					PromptHelper.showTipDialog(CdSmsCodeActivity.this, "提示", LoginHelper.sResponseData.getRetmsg(), "重试", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
								case R.id.dialog_btn_cancel:
									finish();
									break;
							}
						}
					});
				}else {
					gotoPaySuccess();
				}
			}
		}, mCashierDeskData.getBkntno(), code);
		mPayCardPayCreditSmsCodeTask.execute();
	}






	/**
	 * Passes the cashier and bank data on with isShare false, then finishes so Back does not
	 * return to this screen.
	 */
	private void gotoPaySuccess() {
		Intent intent = new Intent(this, CdPaySuccessActivity.class);
		intent.putExtra("cashier", mCashierDeskData);
		intent.putExtra("bank", mDefaultBankData);

		intent.putExtra("isShare", false);
		startActivity(intent);
		finish();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Null only if registerBroadcast never ran.
		if (mPaySuccesssBroadcastReceiver != null) {
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}
	
	
	//接受购买成功的广播
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Closes this payment screen once the purchase succeeds.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)) {
				finish();
			}
		}
	}

}
