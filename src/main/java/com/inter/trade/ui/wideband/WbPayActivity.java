/*
 * Pays a telephone or broadband bill whose details arrive as a WideBandData in the "wide" extra.
 * The card number can come from a swipe-reader callback, from a card picked in the bank card list,
 * or from typing. checkBankCardType then picks the channel. With no saved card, a dialog lets the
 * user open the credit card pay screen or use UnionPay. A saved card of type "creditcard" goes
 * through WedCreditTask and an SMS code dialog. Any other card goes to the UnionPay plugin, whose
 * result returns through onActivityResult. Each path fills mRecordList first, and the success
 * screen later shows that list. While alive, the activity is the global reader listener in
 * PayApplication. It finishes itself on either broadcast action the success screen can send.
 */
package com.inter.trade.ui.wideband;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.data.enitity.WideBandData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.NegativeListener;
import com.inter.trade.logic.listener.PositiveListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.listener.SwipListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.SmsCodeSwipPayTask;
import com.inter.trade.logic.task.SwipKeyTask;
import com.inter.trade.logic.task.WedCreditTask;
import com.inter.trade.logic.task.WedUnionCallBackTask;
import com.inter.trade.logic.task.WedUnionPayTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.bank.BankCreditcardPayActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonSuccessActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

public class WbPayActivity extends BaseUiActivity implements SwipListener, ResponseStateListener {
	/**
	 * Lets onActivityResult tell the bank-card picker's result apart from any other result, which
	 * is treated as a payment result.
	 */
	private static final int REQUEST_CODE_CHOOSE_BANK = 257;

	private FinishBroadcastReceiver mFinishBroadcastReceiver;

	private Button mBtnBack;
	private TextView mTvTitle;

	// 刷卡图片和提示信息
	private Button mBtnPay;
	private ImageView mIvSwipCard;
	private TextView mTvSwipPrompt;

	// 银行卡号
	private EditText mEtCardNo;

	// 宽带支付信息
	private WideBandData mWideBandData;
	private TextView mTvCompany;
	private TextView mTvType;
	private TextView mTvAccount;
	private TextView mTvChargeMoney;
	private TextView mTvPayMoney;

	private DefaultBankCardData mBankCardData;
	private WedCreditTask mCreditTask;
	private WedUnionPayTask mUnionPayTask;
	private CashierDeskData mCashierDeskData;
	private CreditSmsCodeData mCodeData;

	private Button mBtnChooseCard;

	// 订单记录
	private ArrayList<RecordData> mRecordList = new ArrayList<RecordData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wb_pay);
		setStatusBarTint(this);

		// 使用全局的接口回调
		PayApplication.sSwipListener = this;

		initView();
		initData();

		registerBroadcast();

		// Runs after initView because it writes to the swipe icon and prompt. It shows whether a
		// reader was already plugged in before this screen opened.
		initSwipPic(PayApplication.isSwipIn);
	}

	/**
	 * 初始化View组件
	 */
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		// View
		mBtnBack.setOnClickListener(this);

		mBtnPay = (Button) findViewById(R.id.btn_pay);

		mIvSwipCard = (ImageView) findViewById(R.id.swip_card);
		mTvSwipPrompt = (TextView) findViewById(R.id.swip_prompt);

		mEtCardNo = (EditText) findViewById(R.id.et_card_no);

		// 信息
		mTvType = (TextView) findViewById(R.id.tv_type);
		mTvCompany = (TextView) findViewById(R.id.tv_company);
		mTvAccount = (TextView) findViewById(R.id.tv_account);
		mTvChargeMoney = (TextView) findViewById(R.id.tv_charge_money);
		mTvPayMoney = (TextView) findViewById(R.id.tv_pay_money);

		mBtnPay.setOnClickListener(this);
		mBtnChooseCard = (Button) findViewById(R.id.btn_choose);
		mBtnChooseCard.setOnClickListener(this);
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		mTvTitle.setText("付款");

		// 标题和金额
		mWideBandData = (WideBandData) getIntent().getSerializableExtra("wide");
		// Without the extra, the labels keep their layout defaults.
		if(mWideBandData != null) {
			mTvCompany.setText(mWideBandData.getServiceName());
			// Only the type "ghcz" is labelled as a fixed-line payment; every other type is
			// labelled as broadband.
			if(mWideBandData.getWideType().equals("ghcz")) {
				mTvType.setText("固话缴费");
			}else {
				mTvType.setText("宽带缴费");
			}
			mTvAccount.setText(mWideBandData.getNumber());
			
			// Amounts are shown with two decimals; for example, a charge of 50 appears as 50.00.
			mTvChargeMoney.setText(String.format("%.2f", Double.valueOf(mWideBandData.getChargeMoney())));
			mTvPayMoney.setText(String.format("%.2f", Double.valueOf(mWideBandData.getPayMoney())));
		}
	}

	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		mFinishBroadcastReceiver = new FinishBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastAction.ACTION_WID_FINISHED);
		// The receiver ignores which action arrived, so "finished" and "again" from the success
		// screen both close this screen.
		intentFilter.addAction(BroadcastAction.ACTION_WID_AGAIN);
		registerReceiver(mFinishBroadcastReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			super.finishAnimationActivity();
			break;
		case R.id.btn_choose:
			Intent intent = new Intent();
			// The "selectbank" flag asks the list to return the chosen card. onActivityResult
			// reads it back under "bankCardData".
			intent.putExtra("selectbank", true);
			intent.setClass(WbPayActivity.this, BankCardListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
			break;
		case R.id.btn_pay:
			if (checkInput()) {
				// The channel is chosen only after the card number passes checkInput, and it uses
				// the number currently in the field.
				checkBankCardType(mEtCardNo.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据银行卡类型来判断通道
	 * 
	 * @param bankno
	 *            付款的银行卡号
	 */
	private void checkBankCardType(final String bankno) {
		// mBankCardData is set only when a card was picked from the list. In this branch it is
		// null, so the credit card screen receives a null "bank" extra together with the typed or
		// swiped number and the displayed pay amount.
		if (this.mBankCardData == null) {
			PromptHelper.showTwoButtonDialog("温馨提示", "请根据您的卡类型选择相应的支付通道", new PositiveListener() {

				@Override
				public void onPositive() {
					Intent intent = new Intent(WbPayActivity.this, BankCreditcardPayActivity.class);
					intent.putExtra("weddata", mWideBandData);
					intent.putExtra("bank", mBankCardData);
					intent.putExtra("key", 12);
					intent.putExtra("card_no", bankno);
					intent.putExtra("pay_money", mTvPayMoney.getText().toString());
					startAnimationActivity(intent);
				}
			}, new NegativeListener() {

				@Override
				public void onNegative() {
					unionPay();
				}
			}, this);
		} else if (this.mBankCardData != null) {
			// The card type string "creditcard" selects the credit path; every other type goes
			// through UnionPay.
			if (this.mBankCardData.getBkcardcardtype().equals("creditcard")) {
				gotoCreditpay();
			} else {
				unionPay();
			}
		}
	}

	/**
	 * 信用卡支付
	 */
	private void gotoCreditpay() {
		// 订单记录
		mRecordList.clear();
		// 卡信息
		RecordData recordData = new RecordData();
		recordData.setName("付款卡号:");
		recordData.setValue(mBankCardData.getBkcardno());
		mRecordList.add(recordData);

		recordData = new RecordData();
		recordData.setName("付款银行:");
		recordData.setValue(mBankCardData.getBkcardbank());
		mRecordList.add(recordData);

		recordData = new RecordData();
		recordData.setName("付款人:");
		recordData.setValue(mBankCardData.getBkcardbankman());
		mRecordList.add(recordData);

		// 缴费信息
		RecordData countryRecordData = new RecordData();
		countryRecordData.setName("充值号码:");
		countryRecordData.setValue(mWideBandData.getNumber());
		mRecordList.add(countryRecordData);

		countryRecordData = new RecordData();
		countryRecordData.setName("充值面额:");
		countryRecordData.setValue(String.format("%.2f", Double.valueOf(mWideBandData.getChargeMoney())) + "元");
		mRecordList.add(countryRecordData);

		countryRecordData = new RecordData();
		countryRecordData.setName("支付金额:");
		countryRecordData.setValue(String.format("%.2f", Double.valueOf(mWideBandData.getPayMoney())) + "元");
		mRecordList.add(countryRecordData);

		// This activity is both the context and the ResponseStateListener, so the task's result
		// arrives in onSuccess further down.
		this.mCreditTask = new WedCreditTask(this, this, this.mBankCardData, mWideBandData);
		this.mCreditTask.execute(new String[0]);
	}

	/**
	 * 银联充值
	 */
	private void unionPay() {
		// A null result means the request failed, and the server's message from
		// LoginHelper.sResponseData is shown. A result with an empty bkntno is reported as a
		// server error. Only a non-empty bkntno builds the summary and launches the UnionPay
		// plugin, whose outcome comes back through onActivityResult into payResult.
		mUnionPayTask = new WedUnionPayTask(this, new ResponseStateListener() {

			@Override
			public void onSuccess(Object obj, Class cla) {
				if (obj == null) {
					PromptHelper.showOnlyBtnTipDialog(WbPayActivity.this, "提示", LoginHelper.sResponseData.getRetmsg(), "确定", null);
				} else {
					// Kept in a field because payReturn later reports the plugin outcome against
					// this same bkntno.
					mCashierDeskData = (CashierDeskData) obj;
					String bkntno = mCashierDeskData.getBkntno();

					if (StringUtils.isEmpty(bkntno)) {
						PromptHelper.showOnlyBtnTipDialog(WbPayActivity.this, "提示", "服务端出错", "确定", null);
					} else {
						mRecordList.clear();
						// 卡信息
						RecordData recordData = new RecordData();
						recordData.setName("付款卡号:");
						recordData.setValue(mEtCardNo.getText().toString());
						mRecordList.add(recordData);
						// 缴费信息
						RecordData countryRecordData = new RecordData();
						countryRecordData.setName("充值号码:");
						countryRecordData.setValue(mWideBandData.getNumber());
						mRecordList.add(countryRecordData);

						countryRecordData = new RecordData();
						countryRecordData.setName("充值面额:");
						countryRecordData.setValue(String.format("%.2f", Double.valueOf(mWideBandData.getChargeMoney())) + "元");
						mRecordList.add(countryRecordData);

						countryRecordData = new RecordData();
						countryRecordData.setName("支付金额:");
						countryRecordData.setValue(String.format("%.2f", Double.valueOf(mWideBandData.getPayMoney())) + "元");
						mRecordList.add(countryRecordData);

						UnionpayHelper.startUnionPlungin(bkntno, WbPayActivity.this);
					}
				}
			}
		});
		// The arguments are, in order: wide type, service type, account number, charge amount, pay
		// amount, and card number; the amounts are turned into strings by concatenation.
		mUnionPayTask.execute(new String[] { mWideBandData.getWideType(), mWideBandData.getServiceType(), mWideBandData.getNumber(), mWideBandData.getChargeMoney() + "",
				mWideBandData.getPayMoney() + "", mEtCardNo.getText().toString() });
	}

	/**
	 * 输入验证
	 * 
	 * @return 输入是否有效
	 */
	private boolean checkInput() {
		// The checks run in order and stop at the first failure: empty field, bad card format,
		// then a pending reader key error.
		boolean mResult = false;
		final String cardNumber = mEtCardNo.getText().toString();
		if (null == cardNumber || "".equals(cardNumber)) {
			PromptHelper.showToast(this, "请刷卡或输入卡号");
		} else if (!UserInfoCheckHelper.checkBankCard(cardNumber)) {
			PromptHelper.showToast(this, "卡号格式不正确");
		} else if (PayApplication.isSwipIn && PayApplication.mKeyData.mType == 1) {
			PromptHelper.showToast(this, PayApplication.mKeyData.message);
		} else {
			mResult = true;
		}
		return mResult;
	}

	/**
	 * 初始化刷卡图标和提示
	 * 
	 * @param isCheckd
	 *            刷卡器是否已插入
	 */
	private void initSwipPic(boolean isCheckd) {
		if (isCheckd) {
			mTvSwipPrompt.setText(getString(R.string.has_checked_swip));
			mIvSwipCard.setImageResource(R.drawable.ic_swip_enable);
		} else {
			mTvSwipPrompt.setText(getString(R.string.cridet_insert));
			mIvSwipCard.setImageResource(R.drawable.ic_swip_card_bg);
		}
	}

	/**
	 * 接收刷卡回调：银行卡数据
	 */
	@Override
	public void recieveCard(CardData data) {
		// The swiped card's PAN fills the same field that checkInput, checkBankCardType and
		// unionPay read.
		mEtCardNo.setText(data.pan);
	}

	/**
	 * 刷卡器检测回调，更新刷卡图标和提示
	 */
	@Override
	public void checkedCard(boolean isChecked) {
		if (isChecked) {
			// 重新打开刷卡
			PayApplication.openReaderNow();
			mTvSwipPrompt.setText(getString(R.string.has_checked_swip));
			mIvSwipCard.setImageResource(R.drawable.ic_swip_enable);
		} else {
			mTvSwipPrompt.setText(getString(R.string.cridet_insert));
			mIvSwipCard.setImageResource(R.drawable.ic_swip_card_bg);
		}
	}

	/**
	 * 设置进度
	 */
	@Override
	public void progress(int code, String msg) {
		// Codes 1 and 2 only show the message. Code 3 also starts a SwipKeyTask with the reader's
		// key code, its key data, the current card number and "family". Its listener is empty, so
		// nothing here reacts to that task's result.
		switch (code) {
		case 1:
			PromptHelper.showToast(this, msg);
			break;
		case 2:
			PromptHelper.showToast(this, msg);
			break;
		case 3:
			PromptHelper.showToast(this, msg);
			mKeyTask = new SwipKeyTask(this, PayApplication.mKeyCode, PayApplication.mKeyData, mEtCardNo.getText().toString(), "family", new AsyncLoadWork.AsyncLoadWorkListener() {

				@Override
				public void onSuccess(Object protocolDataList, Bundle bundle) {
				}

				@Override
				public void onFailure(String error) {
				}
			});
			mKeyTask.execute("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results that carry data are handled. The card-picker result updates the card,
		// and any other request code is passed to payResult.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_CHOOSE_BANK) {
				mBankCardData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
				// Picking a card replaces the number in the field and sets mBankCardData, which
				// later steers checkBankCardType away from the channel dialog.
				if (mBankCardData != null) {
					mEtCardNo.setText(mBankCardData.getBkcardno());
				}
			} else {
				payResult(data);
			}
		}
	}

	private void payResult(Intent data) {
		// 获取返回结果比对
		if (data == null)
			return;
		String msg = "";
		// The comparisons ignore case. "success" reports to the server and opens the success
		// screen. "fail" reports and shows a dialog. "cancel" only shows a dialog. Closing any of
		// these dialogs finishes the screen.
		String result = data.getExtras().getString("pay_result");
		if (result != null) {
			if (result.equalsIgnoreCase("success")) {
				payReturn(result);
				goPaySuccess();
			} else {
				if (result.equalsIgnoreCase("fail")) {
					payReturn(result);
					msg = "支付失败！";
				} else if (result.equalsIgnoreCase("cancel")) {
					msg = "用户取消了支付";
				}
				PromptHelper.showOnlyBtnTipDialog(this, "支付结果通知", msg, "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishAnimationActivity();
					}
				});
			}
		}
	}

	private void payReturn(String status) {
		WedUnionCallBackTask callbackTask = new WedUnionCallBackTask();
		// Sends the order number from the earlier UnionPay response together with the plugin
		// status, either "success" or "fail".
		callbackTask.execute(new String[] { mCashierDeskData.getBkntno(), status });
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the global listener stops reader callbacks from reaching a destroyed activity.
		PayApplication.sSwipListener = null;
		
		if (mFinishBroadcastReceiver != null) {
			unregisterReceiver(mFinishBroadcastReceiver);
		}
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		// The result of WedCreditTask. Only a non-null result opens the SMS dialog. The code
		// entered there is submitted with the order id through SmsCodeSwipPayTask, and success
		// opens the success screen.
		mCodeData = (CreditSmsCodeData) obj;
		if (mCodeData != null) {
			PromptHelper.showSmsCodeDialog(this, new SmsCodeSubmitListener() {
				@Override
				public void onPositive(String smsCode) {
					new SmsCodeSwipPayTask(WbPayActivity.this, new ResponseStateListener() {
						@Override
						public void onSuccess(Object obj, Class cla) {
							goPaySuccess();
						}

					}, mCodeData.getOrderId(), smsCode, "ApiLianLian", "payCreditCardCallBack").execute(new String[] {});
				}
			});
		}
	}

	/**
	 * 跳到支付成功界面
	 */
	private void goPaySuccess() {
		Intent intent = new Intent(this, MainCommonSuccessActivity.class);
		// The two action strings let the success screen broadcast back. Both actions are handled
		// by this screen's receiver, and WbMainActivity's receiver handles the finished action.
		intent.putExtra("record", mRecordList);
		intent.putExtra("action_finish", BroadcastAction.ACTION_WID_FINISHED);
		intent.putExtra("action_again", BroadcastAction.ACTION_WID_AGAIN);
		intent.putExtra("title", "支付结果");
		startActivity(intent);
	}

	/**
	 * 接收结束自身界面的广播
	 */
	private class FinishBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishAnimationActivity();
		}
	}
}
