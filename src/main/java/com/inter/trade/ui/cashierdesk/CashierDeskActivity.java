/*
 * Shows a checkout screen for the payment described by the serialized "cashier" and "cardpay"
 * intent extras, and pays it with a bank card. onCreate builds the views, reads the extras,
 * applies a red or default color theme and registers a receiver that closes the screen. A
 * background task loads the default card, and initPayBank shows or hides the card section from
 * mDefaultBankData; the card picker result can also replace that card. Confirming sends credit
 * cards to an SMS-code screen, while other cards get a transaction number from PayCardPayTask and
 * open the UnionPay plugin. Any other RESULT_OK result is read as a payment result, and success
 * records the payment and opens the success screen.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.MyBankListData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.InsertMoneyTask;
import com.inter.trade.logic.task.PayCardPayTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.creditcard.MyBankCardNewActivity;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 收银台
 * ClassName: CashierDeskActivity <br/>
 */
public class CashierDeskActivity extends BaseUiActivity implements
		View.OnClickListener {
	/** 选择银行卡 **/
	private static final int REQUEST_CODE_CHOOSE_BANK = 199;
	/**
	 * Title-bar back button; this class only changes its background, in initTheme.
	 */
	private Button mBtnBack;
	/** 确认支付 **/
	private Button mBtnConfirmPay;
	/** 支付金额 **/
	private TextView mTvPayAmount;
	/** 支付银行名 **/
	private TextView mTvBankName;
	/** 支付卡类型 **/
	private TextView mTvPaidCardType;
	/** 支付类别 **/
	private TextView mTvCategory;
	/** 支付流水号 **/
	private TextView mTvSerialNumber;
	/** 支付账号 **/
	private TextView mTvTailNumber;
	/** 支付用户 **/
	private TextView mTvUserName;
	/** 选择银行卡 **/
	private ImageView mIvCardLogo;
	/** 银行图标 **/
	private ImageView mIvLogo;
	/** 是否默认支付银行 **/
	private CheckBox mCbSelectPay;
	/** 添加银行卡提示 **/
	private TextView mTvTips;
	/** 已有银行卡 **/
	private LinearLayout mLlBankInfo;
	/** 标题栏布局 **/
	private RelativeLayout mRlTitleLayout;
	/** 支付单位 **/
	private TextView mTvPayUnit;
	/** 默认支付银行 **/
	private DefaultBankCardData mDefaultBankData;
	/** 收银台数据 **/
	private CashierDeskData mCashierDeskData;
	/** 充值卡数据 **/
	private CardPayData mCardPayData;
	/** 获取默认银行卡 **/
	private GetDefaultTask getDefaultTask;
	/** 支付 **/
	private PayCardPayTask mPayCardPayTask;
	/** 支付成功广播接收者 **/
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier_desk);

		// Order matters: initData writes into views found by initView, and initTheme reads
		// mCashierDeskData, which initData loads.
		initView();
		initData();
		initTheme();
		setStatusBarTint(this);
		registerBroadcast();
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		// Kept in a field so onDestroy can unregister the same instance.
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter
				.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, dynamic_filter);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay);
		mTvPayAmount = (TextView) findViewById(R.id.tv_pay_amount);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvPaidCardType = (TextView) findViewById(R.id.tv_card_type);
		mTvCategory = (TextView) findViewById(R.id.tv_category);
		mTvSerialNumber = (TextView) findViewById(R.id.tv_serial_number);
		mTvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mIvCardLogo = (ImageView) findViewById(R.id.iv_card_logo);
		mIvLogo = (ImageView) findViewById(R.id.iv_logo);
		mCbSelectPay = (CheckBox) findViewById(R.id.cb_select_pay);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		mLlBankInfo = (LinearLayout) findViewById(R.id.ll_bank_info);
		mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mTvPayUnit = (TextView) findViewById(R.id.tv_pay_unit);

		// Only these two views send clicks here; onClick tells them apart by view id.
		mBtnConfirmPay.setOnClickListener(this);
		mIvCardLogo.setOnClickListener(this);

		setTitle(getString(R.string.checkout_counter));
		setBackVisible();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The same "cashier" and "cardpay" keys are used when forwarding these objects to the
		// SMS-code screen and the success screen.
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra(
				"cashier");
		mCardPayData = (CardPayData) getIntent().getSerializableExtra(
				"cardpay");
		if (mCashierDeskData != null) {
			mTvCategory.setText(mCashierDeskData.getCategory());
			// Concatenating with an empty string turns the total into text, so the CharSequence
			// overload of setText is used rather than the resource-id one.
			mTvPayAmount.setText(mCashierDeskData.getTotalMoney() + "");
		}

		// On first creation the field is still null, so the default card is requested here; the
		// card section is only filled once the task's onSuccess calls initPayBank.
		if (mDefaultBankData == null) {
			getDefaultTask = new GetDefaultTask(this,
					new ResponseStateListener() {

						@Override
						public void onSuccess(Object obj, Class cla) {
							mDefaultBankData = (DefaultBankCardData) obj;
							initPayBank();
						}
					});
			getDefaultTask.execute("", "1");
		}

	}

	/**
	 * 初始化主题
	 */
	private void initTheme() {
		// Expects the "cashier" extra to be present, since the theme flag is read from it without
		// a null check.
		if (mCashierDeskData.isRedTheme()) {
			mRlTitleLayout.setBackgroundColor(getResources().getColor(R.color.trench_bg_red));
			mTvPayAmount.setTextColor(getResources().getColor(R.color.trench_bg_red));
			mTvPayUnit.setTextColor(getResources().getColor(R.color.trench_bg_red));
			mBtnConfirmPay.setBackgroundResource(R.drawable.trench_btn_selector);
			mBtnBack.setBackgroundResource(R.drawable.trench_btn_bg_selector);
			mCbSelectPay.setButtonDrawable(R.drawable.trench_checkbox_style);
		} else {
			mRlTitleLayout.setBackgroundColor(getResources().getColor(
					R.color.common_topbar_color));
			mTvPayAmount.setTextColor(getResources().getColor(R.color.common_topbar_color));
			mTvPayUnit.setTextColor(getResources().getColor(R.color.common_topbar_color));
			mBtnConfirmPay.setBackgroundResource(R.drawable.selector_btn_cashier_blue);
			mBtnBack.setBackgroundResource(R.drawable.selector_btn_back);
			mCbSelectPay.setButtonDrawable(R.drawable.selector_rb_blue);
		}
	}

	/**
	 * 初始化是否支付银行
	 */
	private void initPayBank() {
		// No default card: hide the card details and the confirm button, and show the tip to add a
		// card instead.
		if (mDefaultBankData == null) {
			mCbSelectPay.setVisibility(View.GONE);
			mIvLogo.setVisibility(View.GONE);
			mLlBankInfo.setVisibility(View.GONE);
			mBtnConfirmPay.setVisibility(View.GONE);
			mTvTips.setVisibility(View.VISIBLE);
			mCbSelectPay.setChecked(false);
		} else {
			mCbSelectPay.setChecked(true);
			mCbSelectPay.setVisibility(View.VISIBLE);
			mIvLogo.setVisibility(View.VISIBLE);
			mLlBankInfo.setVisibility(View.VISIBLE);
			mBtnConfirmPay.setVisibility(View.VISIBLE);
			mTvTips.setVisibility(View.GONE);
			// The "creditcard" type string chooses the label here and also the payment path in
			// onClick.
			if (mDefaultBankData.getBkcardcardtype().equals(
					"creditcard")) {
				mTvPaidCardType.setText(getString(R.string.credit_card_payment));
			} else {
				mTvPaidCardType.setText(getString(R.string.bank_card_payment));
			}
			// 用户名设置为银行卡的银行户名
			mTvUserName.setText(mDefaultBankData.getBkcardbankman());

			mTvBankName.setText(mDefaultBankData.getBkcardbank());

			// Shows only the last four digits, e.g. card number "6222020200001234" becomes
			// "**1234"; the number needs at least four characters.
			mTvTailNumber.setText("**"
					+ mDefaultBankData.getBkcardno().substring(
							mDefaultBankData.getBkcardno().length() - 4,
							mDefaultBankData.getBkcardno().length()));
			// A non-empty network logo URL is loaded with ImageLoader; otherwise a local drawable
			// is looked up from the bank logo code, and the generic bank_big result is not
			// applied, so the view keeps its current image.
			if (StringUtils.isEmpty(mDefaultBankData.getBanklogo())) {
				// 没有网络logo时使用本地银行图标
				int drawableId = CreditcardInfoHelper
						.getDrawableOfBigBank(mDefaultBankData
								.getBkcardbanklogo());
				if (drawableId != R.drawable.bank_big) {
					mIvLogo.setImageResource(drawableId);
				}
			} else {
				ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvLogo);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm_pay: {
				// The button is hidden when there is no card, but this guard still stops a payment
				// without one.
				if (mDefaultBankData == null) {
					PromptHelper.showToast(this, "请先选择支付银行卡");
					break;
				}
				// Credit cards need an SMS code, so payment continues on another screen that
				// receives the card, cashier and card-pay data.
				if (mDefaultBankData.getBkcardcardtype().equals(
						"creditcard")) {
					Intent it = new Intent(this,
							CashierDeskSmsCodeActivity.class);
					it.putExtra("cardpay",
							mCardPayData);
					it.putExtra("cashier",
							mCashierDeskData);
					it.putExtra("bank",
							mDefaultBankData);
					startActivity(it);
				}
				else {
					// Debit path: the task sends the card, cashier and card-pay data and reports
					// the server's order data to onSuccess.
					mPayCardPayTask = new PayCardPayTask(this,
							new ResponseStateListener() {

								@Override
								public void onSuccess(Object obj, Class cla) {
									// A null result means the request failed; the message shown
									// comes from the shared LoginHelper.sResponseData.
									if (obj == null) {
										PromptHelper.showOnlyBtnTipDialog(
												CashierDeskActivity.this,
												"提示",
												LoginHelper.sResponseData
														.getRetmsg(), "确定",
												null);
									} else {
										CashierDeskData data = (CashierDeskData) obj;
										// Without a transaction number the plugin cannot start, so
										// a generic server-error dialog is shown instead.
										if (StringUtils.isEmpty(data.getBkntno())) {
											PromptHelper.showOnlyBtnTipDialog(
													CashierDeskActivity.this,
													"提示",
													"服务端出错",
													"确定",
													null);
										}  else {
											// Storing the amount and transaction number on
											// mCashierDeskData lets insertMoneyRecord and the
											// success screen use them later.
											mCashierDeskData.setPayMoney(data
													.getPayMoney());
											mCashierDeskData.setBkntno(data
													.getBkntno());
											UnionpayHelper
													.startUnionPlungin(
															mCashierDeskData
																	.getBkntno(),
															CashierDeskActivity.this);
										}
									}
								}
							}, mDefaultBankData, mCashierDeskData,
							mCardPayData);
					mPayCardPayTask.execute("");
				}
			}
				break;
			// Opens the card list with the "hongbaopay" flag; the chosen card returns to
			// onActivityResult under REQUEST_CODE_CHOOSE_BANK.
			case R.id.iv_card_logo: {
				Intent intent = new Intent();
				// 红包使用标志
				intent.putExtra("hongbaopay", true);
				intent.setClass(this, MyBankCardNewActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results, from the picker and from payments alike, are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE_BANK) {
				// Copies the chosen card into mDefaultBankData, replacing null strings with empty
				// ones; the phone and logo fields are copied as they are.
				MyBankListData mBankCardData = (MyBankListData) data
						.getSerializableExtra("bankCardData");
				if (mBankCardData != null) {
					// Created here when the default-card lookup found no card, so a picked card
					// can still be used.
					if (mDefaultBankData == null) {
						mDefaultBankData = new DefaultBankCardData();
					}
					mDefaultBankData
							.setBkcardbankphone(mBankCardData.bkcardbankphone);
					mDefaultBankData
							.setBkcardbankid((mBankCardData.bkcardbankid == null ? ""
									: mBankCardData.bkcardbankid));
					mDefaultBankData
							.setBkcardbankman(mBankCardData.bkcardbankman == null ? ""
									: mBankCardData.bkcardbankman);
					// Only the label "储蓄卡" maps to "bankcard"; every other label becomes
					// "creditcard" and takes the SMS-code path in onClick.
					mDefaultBankData.setBkcardcardtype(mBankCardData.bkcardcardtype
							.equals("储蓄卡") ? "bankcard"
							: "creditcard");
					mDefaultBankData
							.setBkcardbank((mBankCardData.bkcardbank == null ? ""
									: mBankCardData.bkcardbank));
					mDefaultBankData
							.setBkcardidcard((mBankCardData.bkcardidcard == null ? ""
									: mBankCardData.bkcardidcard));
					mDefaultBankData
							.setBkcardno((mBankCardData.bkcardno == null ? ""
									: mBankCardData.bkcardno));
					mDefaultBankData
							.setBkcardyxyear((mBankCardData.bkcardyxyear == null ? ""
									: mBankCardData.bkcardyxyear));
					mDefaultBankData
							.setBkcardyxmonth((mBankCardData.bkcardyxmonth == null ? ""
									: mBankCardData.bkcardyxmonth));
					mDefaultBankData
							.setBkcardcvv((mBankCardData.bkcardcvv == null ? ""
									: mBankCardData.bkcardcvv));
					mDefaultBankData.setBanklogo(mBankCardData.banklogo);
					initPayBank();
				}
			} else {
				// Results for any other request code are treated as payment results carrying a
				// "pay_result" extra.
				payResult(data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 支付结果
	 * @param data
	 */
	private void payResult(Intent data) {
		if (data != null) {
			// Compared case-insensitively with "success", "fail" and "cancel"; any other value is
			// ignored.
			String str = data.getExtras().getString("pay_result");
			if (str != null) {
				if (str.equalsIgnoreCase("success")) {
					// 支付成功后，服务器保存记录
					insertMoneyRecord();
					gotoPaySuccess();
				} else if (str.equalsIgnoreCase("fail")) {
					PromptHelper.showToast(this, "支付失败！");
				} else if (str.equalsIgnoreCase("cancel")) {
					PromptHelper.showToast(this, "用户取消了支付!");
				}
			}
		}
	}

	/**
	 * 服务器保存记录数据接口
	 */
	private void insertMoneyRecord() {
		InsertMoneyTask task = new InsertMoneyTask();
		task.execute(mCashierDeskData.getBkntno());
	}

	/**
	 * 跳转到支付成功
	 */
	private void gotoPaySuccess() {
		// Finishing after starting the success screen keeps back navigation from returning to a
		// paid checkout.
		Intent it = new Intent(this, CashierDeskPaySuccessActivity.class);
		it.putExtra("cashier", mCashierDeskData);
		it.putExtra("bank", mDefaultBankData);
		startActivity(it);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null check mirrors registration in onCreate, so the receiver is unregistered only if it
		// was registered.
		if (mPaySuccesssBroadcastReceiver != null) {
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}
	
	/**
	 * 支付成功广播接收者
	 *
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Closes this checkout when the card-purchase success broadcast arrives, which is the
			// only action in its filter.
			if (intent
					.getAction().equals(
							BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)) {
				finish();
			}
			
		}
	}
}
