/*
 * Runs the SMS confirmation step of a cashier-desk card payment. It reads the order, card-pay data
 * and chosen card from the "cashier", "cardpay" and "bank" extras, shows the card and a masked
 * phone number, and starts a pay license key request during creation. The code button runs
 * PayCardPayCreditTask with that key; on success, the returned order number and amount are written
 * into mCashierDeskData. The next-step button checks that the order number is set and that a code
 * was typed, then runs PayCardPayCreditSmsCodeTask. On success it opens the pay success screen
 * with the updated order and card. A receiver for the pay-success broadcast, registered in
 * onCreate and unregistered in onDestroy, also closes this screen.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.inter.trade.logic.business.LisensekeyTaskHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.PayCardPayCreditSmsCodeTask;
import com.inter.trade.logic.task.PayCardPayCreditTask;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.ui.creditcard.BankRecordListActivity;
import com.inter.trade.util.ListUtils;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CashierDeskSmsCodeActivity extends BaseManageActivity implements
		OnClickListener {
	private Button mBtnBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleLayout;
	private ImageView mIvBankLogo;
	private TextView mTvBankName;
	private TextView mTvUserName;
	private TextView mTvBankCardId4;
	private TextView mTvPhoneNumber;
	private Button mBtnCode;
	private EditText mEtCode;
	private Button mBtnNextStep;

	/**
	 * Shared state across the flow: filled from the intent, updated with the order number and
	 * amount by the code request, read by verifyPay, then passed on to the success screen.
	 */
	private CashierDeskData mCashierDeskData;
	private PayCardPayCreditTask mPayCardPayCreditTask;
	private CardPayData mCardPayData;
	private DefaultBankCardData mDefaultBankData;
	private PayCardPayCreditSmsCodeTask mPayCardPayCreditSmsCodeTask;
	/**
	 * Stays "" until the license key callback stores a key; the code button passes whatever value
	 * is current, so a tap before the key arrives sends "".
	 */
	private String mLicensekey = "";
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;
	/**
	 * Passed as the type argument of the license key request in getLicensekey.
	 */
	private String mType = BankRecordListActivity.TYPECLASS.tfmg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_desk_sms_code);
		initView();
		initData();
		initTheme();
		setStatusBarTint(this);
		// The receiver lives from here until onDestroy, so a pay-success broadcast from the next
		// screen can close this one.
		registerBroadcast();
	}

	private void registerBroadcast() {
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, inFilter);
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
		mBtnBack.setOnClickListener(this);
		mBtnCode.setOnClickListener(this);
		mBtnNextStep.setOnClickListener(this);
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.cashier_sms_code_title));
		/** 接收上一个界面数据 */
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra(
				"cashier");
		mCardPayData = (CardPayData) getIntent()
				.getSerializableExtra("cardpay");
		/** 接收选择的银行卡信息 */
		mDefaultBankData = (DefaultBankCardData) getIntent()
				.getSerializableExtra("bank");
		/** 加载银行卡信息 */
		mBtnCode.setText("点击获取");
		// initBank runs before the license request, so the card details show while the key is
		// still loading.
		initBank();
		/** 获取licensekey */
		getLicensekey();
	}

	private void initBank() {
		if (mDefaultBankData != null) {
			// Numbers of 11 or more characters become seven asterisks plus the last four, e.g.
			// "13812345678" shows as "*******5678"; shorter values are shown unmasked.
			if (mDefaultBankData.getBkcardbankphone().length() >= 11) {
				mTvPhoneNumber.setText("*******"
						+ mDefaultBankData.getBkcardbankphone().substring(
								mDefaultBankData.getBkcardbankphone().length() - 4,
								mDefaultBankData.getBkcardbankphone().length()));
			} else {
				mTvPhoneNumber.setText(mDefaultBankData.getBkcardbankphone());
			}
			mTvUserName.setText(mDefaultBankData.getBkcardbankman()); // 持卡人
			mTvBankName.setText(mDefaultBankData.getBkcardbank()); // 卡名
			// Shows the last four characters of the card number, so the number must have at least
			// four.
			mTvBankCardId4.setText("尾号  "
					+ mDefaultBankData.getBkcardno().substring(
							mDefaultBankData.getBkcardno().length() - 4,
							mDefaultBankData.getBkcardno().length()));

			// Without a logo URL, a bundled drawable is picked from bkcardbanklogo; when the
			// helper returns the generic bank_big, the layout's own image is kept.
			if (StringUtils.isEmpty(mDefaultBankData.getBanklogo())) {
				int drawableOfBigBank = CreditcardInfoHelper
						.getDrawableOfBigBank(mDefaultBankData
								.getBkcardbanklogo());
				if (drawableOfBigBank != R.drawable.bank_big) {
					mIvBankLogo.setImageResource(drawableOfBigBank);
				}
			} else {
				ImageLoader.getInstance().displayImage(
						mDefaultBankData.getBanklogo(), mIvBankLogo);
			}
		}
	}

	/**
	 * 获得licensekey
	 * 
	 */
	private void getLicensekey() {
		LisensekeyTaskHelper.getPayLicenseKey(this, new AsyncLoadWork.AsyncLoadWorkListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object dataList, Bundle dataMap) {
				// The first list element is taken as the key; an empty or null list changes
				// nothing and leaves mLicensekey as "".
				ArrayList<String> lisense = (ArrayList<String>) dataList;
				if (!ListUtils.isEmpty(lisense)) {
					String key = lisense.get(0);
					if (!TextUtils.isEmpty(key)) {
						mLicensekey = key;
					} else {
						// The listener finishes the screen without checking which dialog button
						// was pressed.
						PromptHelper.showTipDialog(
								CashierDeskSmsCodeActivity.this, "提示",
								"您还没有授权码", "重试", "取消", new OnClickListener() {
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
				PromptHelper.showTipDialog(CashierDeskSmsCodeActivity.this,
						"提示", "获取授权码失败", "重试", "取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry starts a new license request through getLicensekey, and
								// cancel closes the screen, because the payment tasks need the
								// key.
								switch (v.getId()) {
								case R.id.dialog_btn_sure:
									getLicensekey();
									break;
								case R.id.dialog_btn_cancel:
									finish();
									break;
								default:
									break;
								}
							}
						});
			}
		}, mType);
	}

	private void initTheme() {
		// The same theme flag as on the success screen, so both steps of the flow share one colour
		// scheme.
		if (mCashierDeskData.isRedTheme()) { // 通道
			mRlTitleLayout
					.setBackgroundColor(getResources().getColor(
							R.color.trench_bg_red)); // 标题栏背景
			mBtnCode.setBackgroundResource(R.drawable.selector_btn_cashier_red); // 获取验证码
			mBtnNextStep.setBackgroundResource(R.drawable.selector_btn_cashier_red); // 下一步
			mBtnBack.setBackgroundResource(R.drawable.trench_btn_bg_selector);
		} else {
			mRlTitleLayout
					.setBackgroundColor(getResources().getColor(
							R.color.common_topbar_color)); // 标题栏背景
			mBtnCode.setBackgroundResource(R.drawable.selector_btn_cashier_blue); // 获取验证码
			mBtnNextStep.setBackgroundResource(R.drawable.selector_btn_cashier_blue); // 下一步
			mBtnBack.setBackgroundResource(R.drawable.selector_btn_back);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step: // 下一步
			// The order number is only filled by a successful code request, so an empty one means
			// no code has been requested yet.
			if (StringUtils.isEmpty(mCashierDeskData.getBkntno())) { // 判断是否获取验证码
				PromptHelper.showToast(this, "请现先获取验证码");
				return;
			}
			/** 输入验证码 */
			String smsCode = mEtCode.getText().toString();
			if (StringUtils.isEmpty(smsCode)) {
				PromptHelper.showToast(this, "请现先输入验证码");
				return;
			}
			/** 上传短信验证码到服务器，验证支付 */
			verifyPay(smsCode);
			break;
		case R.id.btn_code: // 获取验证码
			// A new task is created on every tap, and the button stays enabled until a successful
			// reply, so each earlier tap starts another request.
			mPayCardPayCreditTask = new PayCardPayCreditTask(this,
					new ResponseStateListener() {

						@Override
						public void onSuccess(Object obj, Class cla) {
							// A null result means the server refused the request; the dialog shows
							// the message held in LoginHelper.sResponseData.
							if (obj == null) {
								PromptHelper.showOnlyBtnTipDialog(
										CashierDeskSmsCodeActivity.this,
										"提示",
										LoginHelper.sResponseData.getRetmsg(),
										"确定", null);
							} else {
								CashierDeskData data = (CashierDeskData) obj;
								// Writing into the shared mCashierDeskData lets the next-step
								// check, verifyPay and the success screen all see the returned
								// order number and amount.
								mCashierDeskData.setBkntno(data.getBkntno()); // 返回订单号
								mCashierDeskData.setPayMoney(data.getPayMoney());
								mBtnCode.setText("验证码已发送");
								// After success the button is disabled and greyed out, and nothing
								// in this screen enables it again.
								mBtnCode.setEnabled(false);
								mBtnCode.setTextColor(getResources().getColor(
										R.color.light_text_black));
								mBtnCode.setBackgroundResource(R.drawable.bg_light_gray_code);
							}
						}

					}, mDefaultBankData, mCashierDeskData, mCardPayData,
					mLicensekey);
			mPayCardPayCreditTask.execute("");
			break;
		case R.id.title_back_btn: // 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证支付
	 * 
	 * @param smsCode
	 *            短信验证码
	 */
	private void verifyPay(String smsCode) {
		mPayCardPayCreditSmsCodeTask = new PayCardPayCreditSmsCodeTask(this,
				new ResponseStateListener() {

					@Override
					public void onSuccess(Object obj, Class cla) {
						// On a null result, the listener acts only on the cancel button, which
						// finishes the screen; other buttons do nothing here, so the user can type
						// the code again.
						if (obj == null) {
							PromptHelper.showTipDialog(
									CashierDeskSmsCodeActivity.this,
									"提示",
									LoginHelper.sResponseData.getRetmsg(),
									"重试", "取消", new OnClickListener() {
										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.dialog_btn_cancel:
												finish();
												break;
											default:
												break;
											}
										}
									});
						} else {
							/** 跳到查看界面 */
							gotoPaySuccess();
						}
					}
				}, mCashierDeskData.getBkntno(), smsCode);
		mPayCardPayCreditSmsCodeTask.execute();
	}

	/**
	 * 支付成功页面
	 */
	private void gotoPaySuccess() {
		// The order passed on carries the amount returned by the code request, and finish removes
		// this screen so Back does not return to it.
		Intent it = new Intent(this, CashierDeskPaySuccessActivity.class);
		it.putExtra("cashier", mCashierDeskData); // 传递收银台界面信息
		it.putExtra("bank", mDefaultBankData);
		startActivity(it);
		finish();
	}

	/**
	 * Finishes this screen when the success screen's confirm button broadcasts the pay-success
	 * action.
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check only unregisters a receiver that registerBroadcast actually created.
		if (mPaySuccesssBroadcastReceiver != null) {
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}

}
