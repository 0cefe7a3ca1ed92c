/*
 * Runs the checkout screen for a balance top-up: it reads the order and fee terms from the
 * launching intent, fetches the user's default bank card in the background, and shows the amount
 * and card details. Confirming sends non-credit cards to a UnionPay flow and credit cards to an
 * SMS-verified flow. The UnionPay path asks the server for a serial number, launches the payment
 * plugin, and handles its verdict in onActivityResult. The credit path gets a serial number,
 * prompts for an SMS code and submits it. Both success paths end in paySuccess, which broadcasts
 * the charged amount and closes the screen; mCashierDeskData and mDefaultBankData are the state
 * shared across these steps.
 */
package com.inter.trade.ui.balance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.task.BalanceChargeCallBackTask;
import com.inter.trade.logic.task.BalanceChargePayCreditTask;
import com.inter.trade.logic.task.BalanceChargePaySmsCodeTask;
import com.inter.trade.logic.task.BalanceChargePayTask;
import com.inter.trade.logic.task.BalanceTongLianPayTask;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @ClassName: BalanceChargePayActivity
 */

public class BalanceChargePayActivity extends BaseWorkerActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Button mBtnBack;
	private Button mBtnConfirmPay;
	private TextView mTvPayAmount;
	private TextView mTvBankName;
	private TextView mTvPaidCardType;
	private TextView mTvCategory;
	private TextView mTvSerialNumber;
	private TextView mTvTailNumber;
	private TextView mTvUserName;

	/**
	 * The task fields hold the most recent request of each kind; each confirm press replaces the
	 * field with a new task instance.
	 */
	private BalanceChargePayTask mBalanceChargePayTask;
	private BalanceChargePaySmsCodeTask mBalanceChargePaySmsCodeTask;
	private BalanceChargePayCreditTask mBalanceChargePayCreditTask;
	/**
	 * Order passed in under the "cashier" extra; during payment it also collects the server's
	 * serial number (bkntno), pay money and verify code, which later steps read back.
	 */
	private CashierDeskData mCashierDeskData;
	private GetDefaultTask getDefaultTask;
	/**
	 * Stays null until GetDefaultTask succeeds or the user picks a card; initPayBank and onClick
	 * branch on whether it is null.
	 */
	private DefaultBankCardData mDefaultBankData;

	/**
	 * Separates the card-picker result from the payment plugin's result, which onActivityResult
	 * handles under any other request code.
	 */
	private static final int REQUEST_CODE_CHOOSE_BANK = 199;
	private ImageView mIvCardLogo;
	private CheckBox mCbUnionPay;
	private TextView mTvTips;
	private LinearLayout mLlBankInfo;
	private RelativeLayout mRlTitleLayout;
	private TextView mTvPayUnit;
	private TextView mTvFeeTip;
	private CheckBox mCbTongLianPay;
	private BalanceTongLianPayTask mBalTongLianPayTask;
	private String mShowMsg = "";
	/**
	 * Filled by the TongLian task callback and read at index 2 when background message 101 is
	 * handled.
	 */
	List<String> list;
	private ImageView mIvLogo;// 银行图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_cashier_desk);
		setStatusBarTint(this);
		// Views must be bound before initData writes to them. initTheme runs last because it reads
		// mCashierDeskData, which initData sets.
		initView();
		initData();
		initTheme();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn); // 返回键
		mBtnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay); // 确认支付
		mTvPayAmount = (TextView) findViewById(R.id.tv_pay_amount); // 支付额
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name); // 银行名称
		mTvPaidCardType = (TextView) findViewById(R.id.tv_card_type); // 卡类型
		mTvCategory = (TextView) findViewById(R.id.tv_category); // 账户类别名称
		mTvSerialNumber = (TextView) findViewById(R.id.tv_serial_number); // 流水号
		mTvTailNumber = (TextView) findViewById(R.id.tv_tail_number); // 信用卡尾号
		mTvUserName = (TextView) findViewById(R.id.tv_user_name); // 户名
		mIvCardLogo = (ImageView) findViewById(R.id.iv_card_logo);
		mIvLogo = (ImageView) findViewById(R.id.iv_logo);
		mCbUnionPay = (CheckBox) findViewById(R.id.cb_select_pay);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		mLlBankInfo = (LinearLayout) findViewById(R.id.ll_bank_info);
		mRlTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mTvPayUnit = (TextView) findViewById(R.id.tv_pay_unit);
		mTvFeeTip = (TextView) findViewById(R.id.tv_fee_tip);
		mBtnConfirmPay.setOnClickListener(this);
		mIvCardLogo.setOnClickListener(this);
		mCbTongLianPay = (CheckBox) findViewById(R.id.cb_tonglian_pay);
		setTitle(getString(R.string.checkout_counter));
		setBackVisible();
		mCbUnionPay.setOnCheckedChangeListener(this);
		mCbTongLianPay.setOnCheckedChangeListener(this);
	}

	private void initData() {
		mCashierDeskData = (CashierDeskData) getIntent().getSerializableExtra(
				"cashier");
		// The rate arrives as a fraction and is scaled to a percentage for display, e.g. 0.006
		// becomes "0.60" in the fee note.
		double perfee = getIntent().getDoubleExtra("perfee", 0) * 100;
		String minfee = String.format("%.2f", getIntent().getDoubleExtra(
				"minfee", 0));
		mTvFeeTip.setText("手续费说明：\n1.交易按费率"
				+ String.format("%.2f", perfee) + "%计算收取。\n2.手续费最低限额为"
				+ minfee + "元");
		if (mCashierDeskData != null) {
			mTvCategory.setText(mCashierDeskData.getCategory());
			mTvPayAmount.setText(String.format("%.2f",
					mCashierDeskData.getTotalMoney()));

			// Both branches give the same result: card payment is forced on, locked, and the
			// TongLian row is hidden, so the card checkbox is the only payment choice.
			if (mCashierDeskData.isPayWay()) {
				mCbUnionPay.setChecked(true);
				mCbUnionPay.setEnabled(false);// 无绑卡时不可点击
				findViewById(R.id.ll_tonglian).setVisibility(View.GONE); // 隐藏同联支付
			} else {
				mCbUnionPay.setChecked(true);
				mCbUnionPay.setEnabled(false);// 无绑卡时不可点击
				findViewById(R.id.ll_tonglian).setVisibility(View.GONE); // 隐藏同联支付
			}
		}
		// mDefaultBankData is still null during onCreate, so the default card is always requested
		// here. The callback then fills the card section through initPayBank.
		if (mDefaultBankData == null) {
			getDefaultTask = new GetDefaultTask(this,
					new ResponseStateListener() {
						@Override
						public void onSuccess(Object obj, Class dataClass) {
							mDefaultBankData = (DefaultBankCardData) obj;
							initPayBank();
							return;
						}
					});
			getDefaultTask.execute(new String[] { "", "1" });
		}
	}

	private void initTheme() {
		if (mCashierDeskData.isRedTheme()) {
			mRlTitleLayout.setBackgroundColor(getResources().getColor(
					R.color.trench_bg_red));
			mTvPayAmount
					.setTextColor(getResources().getColor(R.color.trench_bg_red));
			mTvPayUnit
					.setTextColor(getResources().getColor(R.color.trench_bg_red));
			mBtnConfirmPay
					.setBackgroundResource(R.drawable.trench_btn_selector);
			mBtnBack.setBackgroundResource(R.drawable.trench_btn_bg_selector);
			mCbUnionPay.setButtonDrawable(R.drawable.trench_checkbox_style);
			mCbTongLianPay.setButtonDrawable(R.drawable.trench_checkbox_style);
		} else {
			// 充值为默认的蓝色主题
			mRlTitleLayout.setBackgroundColor(getResources().getColor(
					R.color.common_topbar_color));
			mTvPayAmount.setTextColor(getResources().getColor(
					R.color.common_topbar_color));
			mTvPayUnit.setTextColor(getResources().getColor(
					R.color.common_topbar_color));
			mBtnConfirmPay
					.setBackgroundResource(R.drawable.selector_common_btn_blue_round);
			mBtnBack.setBackgroundResource(R.drawable.selector_btn_back);
			mCbUnionPay.setButtonDrawable(R.drawable.selector_rb_blue);
			mCbTongLianPay.setButtonDrawable(R.drawable.selector_rb_blue);
		}
	}

	/**
	 * @Description:根据是否绑定银行卡刷新界面
	 */
	private void initPayBank() {
		// With no card, the card section and confirm button are hidden and the tip is shown
		// instead. Unchecking mCbUnionPay also disables the card-picker icon through
		// onCheckedChanged.
		if (mDefaultBankData == null) {
			mCbUnionPay.setVisibility(View.GONE);
			mIvLogo.setVisibility(View.GONE);
			mLlBankInfo.setVisibility(View.GONE);
			mBtnConfirmPay.setVisibility(View.GONE);
			mTvTips.setVisibility(View.VISIBLE);
			mCbUnionPay.setChecked(false);
		} else {
			mCbUnionPay.setChecked(true);
			mCbUnionPay.setVisibility(View.VISIBLE);
			mIvLogo.setVisibility(View.VISIBLE);
			mLlBankInfo.setVisibility(View.VISIBLE);
			mBtnConfirmPay.setVisibility(View.VISIBLE);
			mTvTips.setVisibility(View.GONE);

			if (mDefaultBankData.getBkcardcardtype()
					.equals("creditcard")) {
				mTvPaidCardType.setText(getString(R.string.credit_card_payment));
				mTvPayAmount.setText(String.format("%.2f",
						mCashierDeskData.getTotalMoney()));
			} else {
				// For non-credit cards, a fee below 2 is shown as a 2-unit minimum. For example,
				// real money 100 with fee 1.5 shows 102.00, while a fee of 3 shows the total money
				// as is.
				if (mCashierDeskData.getFeeMoney() < 2) {
					mTvPayAmount.setText(String.format("%.2f",
							mCashierDeskData.getRealMoney() + 2));
				} else {
					mTvPayAmount.setText(String.format("%.2f",
							mCashierDeskData.getTotalMoney()));
				}
				mTvPaidCardType.setText(getString(R.string.bank_card_payment));
			}
			mTvUserName.setText(mDefaultBankData.getBkcardbankman());
			mTvBankName.setText(mDefaultBankData.getBkcardbank());
			// Shows only the last four characters of the card number, e.g. "**1234". This relies
			// on the number having at least four characters, or substring throws.
			mTvTailNumber.setText("**"
					+ mDefaultBankData
							.getBkcardno()
							.substring(
									mDefaultBankData.getBkcardno().length() - 4,
									mDefaultBankData.getBkcardno().length()));
			// With no logo URL, a bundled drawable is looked up from the bank logo key. When the
			// helper returns the generic bank_big image, the current image is left unchanged.
			if (StringUtils.isEmpty(mDefaultBankData.getBanklogo())) { // 若一开始传递的logo为空，则使用系统默认的
				int drawableId = CreditcardInfoHelper
						.getDrawableOfBigBank(mDefaultBankData
								.getBkcardbanklogo());
				if (drawableId != R.drawable.bank_big) {
					mIvLogo.setImageResource(drawableId);
				}
			} else {
				ImageLoader.getInstance().displayImage(
						mDefaultBankData.getBanklogo(), mIvLogo);
			}
		}
	}

	/**
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
	 *      boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_select_pay: // 银行卡支付方式
			if (isChecked) {
				// Setting the other box to the opposite of this one unchecks it, keeping the two
				// options mutually exclusive. That nested callback arrives with isChecked false
				// and does nothing further.
				mCbTongLianPay.setChecked(!mCbUnionPay.isChecked());
				// The card-picker icon is only usable while card payment is selected.
				mIvCardLogo.setEnabled(true);
			} else {
				mIvCardLogo.setEnabled(false);
			}
			break;
		case R.id.cb_tonglian_pay: // 同联支付方式
			// Unchecking TongLian does not re-check the card option, so both boxes can end up
			// unchecked; onClick then shows the choose-a-method toast.
			if (isChecked) {
				mCbUnionPay.setChecked(!mCbTongLianPay.isChecked());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_pay: // 确认支付
			// Card payment needs a card. Credit cards take the SMS-code path, and every other card
			// type takes the UnionPay plugin path.
			if (mCbUnionPay.isChecked()) {
				if (mDefaultBankData == null) {
					PromptHelper.showToast(this, "请先选择支付银行卡");
				} else {
					if (mDefaultBankData.getBkcardcardtype().equals(
							"creditcard")) {
						creditPay(); // 信用卡支付
					} else {
						unionPay(); // 银联支付
					}
				}
			} else {
				PromptHelper.showToast(this, "请先选择支付方式");
			}
			break;
		case R.id.iv_card_logo: // 银行卡选择图标
			Intent intent = new Intent();
			// Asks the card list to return a selection. The chosen card comes back in
			// onActivityResult as the "bankCardData" extra.
			intent.putExtra("selectbank", true);
			intent.setClass(BalanceChargePayActivity.this,
					BankCardListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
			break;
		}
	}

	/**
	 * @Description:银联支付
	 */
	private void unionPay() {
		mBalanceChargePayTask = new BalanceChargePayTask(this,
				new ResponseStateListener() {

					@Override
					public void onSuccess(Object obj, Class dataClass) {
						// A null result means the request failed; the message shown comes from the
						// last server response kept in LoginHelper.
						if (obj == null) {
							PromptHelper.showOnlyBtnTipDialog(
									BalanceChargePayActivity.this, "提示",
									LoginHelper.sResponseData.getRetmsg(),
									"确定", null);
						} else {
							CashierDeskData data = (CashierDeskData) obj;
							if (StringUtils.isEmpty(data.getBkntno())) {
								PromptHelper.showOnlyBtnTipDialog(
										BalanceChargePayActivity.this, "提示",
										"服务端出错", "确定", null);
							} else {
								// The serial number is stored before the plugin launches, because
								// insertMoneyRecord sends it after the plugin reports success.
								mCashierDeskData.setPayMoney(data.getPayMoney());
								mCashierDeskData.setBkntno(data.getBkntno());
								// 启动安全支付控件
								UnionpayHelper.startUnionPlungin(mCashierDeskData.getBkntno(),
										BalanceChargePayActivity.this);
							}
						}
					}
				}, mDefaultBankData, mCashierDeskData.getRealMoney() + "",
				mCashierDeskData.getFeeMoney() + "");

		mBalanceChargePayTask.execute(new String[] { "" });
	}

	/**
	 * @Description:信用卡支付
	 */
	private void creditPay() {
		mBalanceChargePayCreditTask = new BalanceChargePayCreditTask(this,
				new ResponseStateListener() {
					@Override
					public void onSuccess(Object obj, Class dataClass) {
						if (obj == null) {
							PromptHelper.showOnlyBtnTipDialog(
									BalanceChargePayActivity.this, "提示",
									LoginHelper.sResponseData.getRetmsg(),
									"确定", null);
						} else {
							CashierDeskData data = (CashierDeskData) obj;
							if (StringUtils.isEmpty(data.getBkntno())) {
								PromptHelper.showOnlyBtnTipDialog(
										BalanceChargePayActivity.this, "提示",
										"服务端出错", "确定", null);
							} else {
								// The server's verify code is kept for now. smsCode overwrites it
								// with whatever the user types before the final submission.
								mCashierDeskData.setVerifyCode(data
										.getVerifyCode());
								mCashierDeskData
										.setPayMoney(data.getPayMoney());
								mCashierDeskData.setBkntno(data.getBkntno());
								PromptHelper.showSmsCodeDialog(
										BalanceChargePayActivity.this,
										new SmsCodeSubmitListener() {
											@Override
											public void onPositive(
													String smsCode) {
												smsCode(smsCode);
											}
										});
							}
						}
					}
				}, mDefaultBankData, "" + mCashierDeskData.getRealMoney(), ""
						+ mCashierDeskData.getFeeMoney());
		mBalanceChargePayCreditTask.execute();
	}

	/**
	 * @Description:验证码
	 */
	private void smsCode(String smsCode) {
		// The submit task sends the whole order object, so the typed code must be set on it first.
		// Success here calls paySuccess directly, without the insertMoneyRecord call that the
		// UnionPay path makes.
		mCashierDeskData.setVerifyCode(smsCode);
		mBalanceChargePaySmsCodeTask = new BalanceChargePaySmsCodeTask(this,
				new ResponseStateListener() {

					@Override
					public void onSuccess(Object obj, Class dataClass) {
						paySuccess();
					}
				}, mCashierDeskData);

		mBalanceChargePaySmsCodeTask.execute();
	}

	/**
	 * @Description:同联支付功能
	 */
	private void tongLianPayData(String cartype) {
		mBalTongLianPayTask = new BalanceTongLianPayTask(this,
				new ResponseStateListener() {

					@Override
					public void onSuccess(Object obj, Class dataClass) {
						if (obj != null) {
							// The response is a list of strings. Posting message 101 hands
							// processing to handleBackgroundMessage on the worker thread.
							list = (List<String>) obj;
							// 发送异步消息,启动后续流程
							sendEmptyBackgroundMessage(101);
						}
					}
				}, mDefaultBankData);
		mBalTongLianPayTask.execute("" + mCashierDeskData.getRealMoney(),
				cartype);
	}

	/**
	 * @see com.inter.trade.ui.base.BaseWorkerActivity#handleBackgroundMessage(android.os.Message)
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		if (msg.what == 101) {
			try {
				// A list with fewer than three items throws here; the exception is printed and
				// mShowMsg keeps its previous value.
				mShowMsg = list.get(2);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no intent returns before super.onActivityResult, as do the early returns
		// for non-OK result codes below.
		if (data == null) {
			return;
		}
		if (requestCode == REQUEST_CODE_CHOOSE_BANK) { // 银行卡列表，默认银行卡
			if (resultCode != RESULT_OK) {
				return;
			}
			DefaultBankCardData mBankCardData = (DefaultBankCardData) data
					.getSerializableExtra("bankCardData"); // 获取所选中的银行卡信息
			if (mBankCardData != null) {
				// Fields are copied one by one into the existing object, or into a new one when
				// none was loaded. Most text fields map null to "", but phone, card type and both
				// logos are copied unchanged.
				if (mDefaultBankData == null) {
					mDefaultBankData = new DefaultBankCardData();
				}
				mDefaultBankData.setBkcardbankphone(mBankCardData
						.getBkcardbankphone());
				mDefaultBankData
						.setBkcardbankid((mBankCardData.getBkcardbankid() == null) ? ""
								: mBankCardData.getBkcardbankid());
				mDefaultBankData
						.setBkcardbankman((mBankCardData.getBkcardbankman() == null) ? ""
								: mBankCardData.getBkcardbankman());
				mDefaultBankData.setBkcardcardtype(mBankCardData
						.getBkcardcardtype());
				mDefaultBankData
						.setBkcardbank((mBankCardData.getBkcardbank() == null) ? ""
								: mBankCardData.getBkcardbank());
				mDefaultBankData
						.setBkcardidcard((mBankCardData.getBkcardidcard() == null) ? ""
								: mBankCardData.getBkcardidcard());
				mDefaultBankData
						.setBkcardno((mBankCardData.getBkcardno() == null) ? ""
								: mBankCardData.getBkcardno());
				mDefaultBankData
						.setBkcardyxyear((mBankCardData.getBkcardyxyear() == null) ? ""
								: mBankCardData.getBkcardyxyear());
				mDefaultBankData
						.setBkcardyxmonth((mBankCardData.getBkcardyxmonth() == null) ? ""
								: mBankCardData.getBkcardyxmonth());
				mDefaultBankData
						.setBkcardcvv((mBankCardData.getBkcardcvv() == null) ? ""
								: mBankCardData.getBkcardcvv());
				mDefaultBankData.setBanklogo(mBankCardData.getBanklogo());
				mDefaultBankData.setBkcardbanklogo(mBankCardData.getBkcardbanklogo());

				initPayBank();
			}
		} else {
			if (resultCode != RESULT_OK) {
				return;
			}
			// Any request code other than the card picker is treated as the payment plugin's
			// reply.
			payResult(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void payResult(Intent data) {
		// The plugin reports "success", "fail" or "cancel", compared case-insensitively. Any other
		// value, or a missing one, is ignored without feedback.
		String str = data.getExtras().getString("pay_result");
		if (str != null) {
			if (str.equalsIgnoreCase("success")) {
				// The callback is sent before the toast and before paySuccess closes the screen.
				insertMoneyRecord();
				PromptHelper.showToast(this, "支付成功！");
				paySuccess();
			} else if (str.equalsIgnoreCase("fail")) {
				PromptHelper.showToast(this, "支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				PromptHelper.showToast(this, "用户取消了支付!");
			}
		}
	}

	private void insertMoneyRecord() {
		// 插入商户充值：金额变化
		BalanceChargeCallBackTask mBalanceChargeCallBackTask = new BalanceChargeCallBackTask();
		// The callback is keyed by the serial number saved in unionPay.
		mBalanceChargeCallBackTask.execute(mCashierDeskData.getBkntno());
	}

	private void paySuccess() {
		// 发送更新账户余额的通知
		Intent it = new Intent(BroadcastAction.ACTION_CHARGE_BALANCE_SUCCESS);
		// The amount broadcast is the real (pre-fee) money as a double, not the displayed total.
		it.putExtra("chargeMoney", mCashierDeskData.getRealMoney());// 充值金额
		sendBroadcast(it);
		finishAnimationActivity();
	}
}
