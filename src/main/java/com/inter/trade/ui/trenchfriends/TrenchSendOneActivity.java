/*
 * Runs a screen for sending one personal red packet to one 11-digit phone number. Each edit of the
 * phone or amount field runs checkState. checkState looks the number up through
 * TrenchFriendsInfoTask and checks the amount against limits that initData loads from
 * TrenchFeeInfoTask on every resume. The next-step button checks the wallet balance, then opens
 * the pay-password screen, whose result feeds pay. pay fills the shared mTrenchPayData and sends
 * it with TrenchPayTask, and the reply goes to the UnionPay plugin, the success screen or SMS
 * verification depending on card type; a pay-success broadcast finishes the activity.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.PhoneData;
import com.inter.trade.data.enitity.TrenchFeeInfoData;
import com.inter.trade.data.enitity.TrenchFriendsInfoData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrenchFeeInfoTask;
import com.inter.trade.logic.task.TrenchFriendsInfoTask;
import com.inter.trade.logic.task.TrenchPayTask;
import com.inter.trade.logic.task.TrenchReturnTask;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrenchSendOneActivity extends BaseWorkerActivity implements
		View.OnClickListener {

	private EditText mEtPhone;
	private EditText mEtMoney;
	private EditText mEtMsg;
	private ImageView mTvAddFriend;
	private TextView mTvMoney;
	private Button mBtnNextStep;
	private TextView mTvChange;

	/**
	 * Distinct request codes that onActivityResult uses to tell which launched screen is
	 * returning; any other code is handled as a UnionPay plugin result.
	 */
	private final static int REQUEST_CODE_ADD_FRIENDS = 0x65;
	private final static int REQUEST_CODE_PAY_PASSWORD = 0x66;
	private final static int REQUEST_CODE_SELECT_PAYWAY = 0x67;

	private TrenchFriendsInfoTask mFriendsInfoTask;
	private TrenchFeeInfoTask mFeeInfoTask;
	private TrenchPayTask mTrenchPayTask;
	private DefaultBankCardData mBankCardData;
	private TrenchFriendsInfoData trenchData;
	private ArrayList<PhoneData> phoneDataList = new ArrayList<>();
	/** 最大发送金额 */
	private double maxTotalMoney;
	/** 最小发送金额 */
	private double minTotalMoney;
	/** 单个最大发送金额 */
	private double maxEacMoney;
	/** 单个最小发送金额 */
	private double minEachMoney;
	private TextView mTvPayWay;
	/**
	 * The request built up across the screen: initView seeds it with the wallet type and an empty
	 * card number, check stores the amount, selectPayWAy copies the chosen card, and pay adds the
	 * password and message before sending it.
	 */
	private TrenchPayData mTrenchPayData;
	/**
	 * Reply from TrenchPayTask; payReturn reports its bkntno and goPaySuccess reads its share
	 * fields, so it must be set before either runs.
	 */
	private TrenchPayData mReturnData;
	private TrenchReturnTask mReturnTask;
	private TextView mTvWall;
	/**
	 * Wallet balance parsed from the fee reply; it is 0 until that reply arrives, so before then
	 * any positive wallet payment is refused.
	 */
	private double mBalance;
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;
	/**
	 * Whether the server accepted the number looked up last; check keeps the button off while it
	 * is false and limits are loaded.
	 */
	private boolean mIsPhonePass;
	/**
	 * Number whose lookup reply has been applied; an empty value makes the next edit start a fresh
	 * lookup.
	 */
	private String mLastphone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_send_one);
		setStatusBarTint(this, getResources().getColor(R.color.trench_bg_red));
		initView();
		
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerBroadcast();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Limits and balance are fetched again on each resume, so a balance changed by a top-up is
		// seen on return.
		initData();
	}

	private void initView() {
		setTitle("个人红包");
		setBackVisible();
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtMoney = (EditText) findViewById(R.id.et_money);
		mEtMsg = (EditText) findViewById(R.id.et_msg);
		mTvAddFriend = (ImageView) findViewById(R.id.iv_add_friend);
		mTvAddFriend.setOnClickListener(this);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mBtnNextStep.setOnClickListener(this);
		// Starts disabled; only checkState, check and the lookup reply change it afterwards.
		mBtnNextStep.setEnabled(false);
		mTvChange = (TextView) findViewById(R.id.tv_change);
		mTvChange.setOnClickListener(this);
		mTvPayWay = (TextView) findViewById(R.id.tv_payway);
		// Both fields share one watcher, so editing either re-runs the whole phone and amount
		// check.
		mEtMoney.addTextChangedListener(textWatcher);
		mEtPhone.addTextChangedListener(textWatcher);
		mTvWall = (TextView) findViewById(R.id.tv_wall);

		mTrenchPayData = new TrenchPayData();
		// Wallet is the default pay method, matching the wallet branches in pay and onClick until
		// a card is chosen.
		mTrenchPayData.setBkcardcardtype("wallet");
		mTrenchPayData.setFucardno("");
		mTvMoney.setText("¥0.00");
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit, including the setText calls made inside checkState, check and
			// goPaySuccess, which re-enter this watcher.
			checkState();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * 输出状态check
	 */
	private void checkState() {
		// Turned on first; the phone and amount checks below and in check turn it off when either
		// fails.
		mBtnNextStep.setEnabled(true);
		CharSequence text = mEtMoney.getText();
		if(TextUtils.isEmpty(text)){
			// An empty amount counts as zero so parseDouble in check has a number; once limits are
			// loaded, zero keeps the button off.
			text = "0";
		}
		
		// A leading dot gets a zero in front, e.g. '.5' becomes '0.5'; the setText re-enters this
		// method through the watcher.
		if(text.toString().startsWith(".")){
			text = "0" + text;
			mEtMoney.setText(text.toString());
			mEtMoney.setSelection(mEtMoney.length());
		}
		
		final String content = mEtPhone.getText().toString().trim();
		// Only an 11-character trimmed number is looked up; anything else disables the button
		// without a request.
		if (StringUtils.isEmpty(content) || content.length() != 11) {
			mBtnNextStep.setEnabled(false);
		} else {
			if (!mLastphone.equals(content)) {
				// Until the reply for this number comes back, the number is not treated as passed.
				mIsPhonePass = false;
				mLastphone = "";
				mFriendsInfoTask = new TrenchFriendsInfoTask(this,
						new ResponseStateListener() {

							@Override
							public void onSuccess(Object data, Class cls) {
								// A reply for a number that is no longer in the field is ignored.
								if (!content.equals(mEtPhone.getText().toString().trim())) {
									return;
								}
								// The outcome is read from the shared AppDataCache result string,
								// not from the data passed to this callback.
								if (AppDataCache
										.getInstance(TrenchSendOneActivity.this)
										.getResult().equals("success")) {
									mIsPhonePass = true;
									if(!mBtnNextStep.isEnabled()){
										mBtnNextStep.setEnabled(true);
									}
								} else {
									mIsPhonePass = false;
									mBtnNextStep.setEnabled(false);
								}
								mLastphone = content;
								// The reply re-checks the amount currently in the field.
								check(TextUtils.isEmpty(mEtMoney.getText()) ? "0" : mEtMoney.getText());
							}
						});
				// The lookup is asynchronous; check below sees mIsPhonePass already set to false,
				// so with limits loaded the button stays off until the reply.
				mFriendsInfoTask.execute(new String[] { content });
			}
		}
		check(text);
	}

	/**
	 * 检测金额
	 * 
	 * @param s
	 */
	private void check(CharSequence s) {
		// Parsed before truncation: for '1.239', money stays 1.239 for the limit checks while the
		// field and label are cut to 1.23.
		Double money = Double.parseDouble(s.toString());

		mTvMoney.setText("¥" + String.format("%.2f", money));

		if (s.toString().contains(".")) {
			// More than two digits after the dot are cut off: '12.345' has 3 digits after the dot
			// at index 2, so it is cut to index 5, giving '12.34'.
			if (s.length() - 1 - s.toString().indexOf(".") > 2) {
				s = s.toString().subSequence(0,
						s.toString().indexOf(".") + 3);
				mEtMoney.setText(s);
				mTvMoney.setText("¥" + String.format("%.2f", Double.parseDouble(s.toString())));
				mEtMoney.setSelection(mEtMoney.length());
			}
		}

		// Stores the possibly truncated text, so the amount sent and the balance checks use at
		// most two decimals.
		mTrenchPayData.setMoney(s.toString());

		// Limits apply only after the fee reply has set a non-zero per-packet maximum that differs
		// from the minimum; otherwise the button keeps the state checkState left.
		if (maxEacMoney != 0 && minEachMoney != maxEacMoney) {

			// The branches are tried in order and only the first failing limit shows a toast; e.g.
			// with 0.01 to 200 per packet and 1 to 200 in total, 0.5 passes the per-packet minimum
			// but fails the total minimum.
			if (money > maxEacMoney) {// 数额单个上限判断
				showToast("单个红包金额不可超过" + maxEacMoney + "元");
				mBtnNextStep.setEnabled(false);
			} else if (money == 0.0) {
				mBtnNextStep.setEnabled(false);
			} else if (money < minEachMoney) {// 数额单个下限判断
				showToast("单个红包金额不可低于" + minEachMoney + "元");
				mBtnNextStep.setEnabled(false);
			} else if (money < minTotalMoney) {// 数额总额下限判断
				showToast("红包总金额不可低于" + minTotalMoney + "元");
				mBtnNextStep.setEnabled(false);
			} else if (money > maxTotalMoney) {// 数额总额上限判断
				showToast("红包总金额不可超过" + maxTotalMoney + "元");
				mBtnNextStep.setEnabled(false);
			}
			// Applied after the amount checks, so an accepted amount still leaves the button off
			// until the phone lookup succeeds.
			if (!mIsPhonePass) {
				mBtnNextStep.setEnabled(false);
			}

		}
	}

	/**
	 * 获取费用信息
	 */
	private void initData() {
		mFeeInfoTask = new TrenchFeeInfoTask(this, new ResponseStateListener() {

			@Override
			public void onSuccess(Object data, Class cls) {
				// The reply is a list of fee entries, one per pay type; only the 'wallet' entry is
				// read, and it supplies all four limits and the balance.
				List<TrenchFeeInfoData> list = (List<TrenchFeeInfoData>) data;
				for (int i = 0; i < list.size(); i++) {
					TrenchFeeInfoData databean = list.get(i);
					if (databean.getType().equals("wallet")) {
						// 钱包
						minEachMoney = Double.parseDouble(databean.getEachpay());
						maxEacMoney = Double.parseDouble(databean
								.getEachtoppay());
						minTotalMoney = Double.parseDouble(databean.getMinpay());
						maxTotalMoney = Double.parseDouble(databean.getMaxpay());
						mTvWall.setText("钱包余额："
								+ NumberFormatUtil.format2(databean.getWall()));
						mBalance = Double.parseDouble(databean.getWall());
						// Re-checks an amount typed before the limits arrived, so the new limits
						// and button state take effect.
						if (!TextUtils.isEmpty(mEtMoney.getText().toString())) {// 触发check
							check(mEtMoney.getText().toString());
						}
					}
				}
			}
		});
		mFeeInfoTask.execute();
	}
	
	
	/**
	 * 注册广播
	 */
	private void registerBroadcast(){
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter intentFilter_dynamic = new IntentFilter();
		intentFilter_dynamic.addAction(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, intentFilter_dynamic);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no Intent are dropped entirely, including the call to super.
		if (data != null) {
			if (requestCode == REQUEST_CODE_ADD_FRIENDS) {// 添加好友
				if (resultCode != RESULT_OK) {
					return;
				}
				String phone = data.getStringExtra("phone");

				mEtPhone.setText(phone);
				// Setting the text fires the watcher, which starts the lookup for the chosen
				// number.
				mEtPhone.setSelection(phone.length());
			} else if (requestCode == REQUEST_CODE_PAY_PASSWORD) {
				if (resultCode != RESULT_OK) {
					return;
				}
				String mPwdcode = data.getStringExtra("code");
				String mPwdsecurity = data.getStringExtra("security");

				// pay needs both the code and the security value; if either is missing, nothing is
				// sent.
				if (StringUtils.isEmpty(mPwdcode)
						|| StringUtils.isEmpty(mPwdsecurity)) {
					PromptHelper.showToast(this, "请先输入支付密码");
					return;
				}
				DefaultBankCardData payway = (DefaultBankCardData) data
						.getSerializableExtra("payway");
				// The password screen may return a pay method; when present it replaces the
				// current one before paying.
				if (payway != null) {
					mBankCardData = payway;
					selectPayWAy();
				}

				pay(mPwdcode, mPwdsecurity);
			} else if (requestCode == REQUEST_CODE_SELECT_PAYWAY) {// 选择支付方式
				if (resultCode != RESULT_OK) {
					return;
				}
				mBankCardData = (DefaultBankCardData) data
						.getSerializableExtra("bankCardData");
				selectPayWAy();
			} else {
				// Any other request code is treated as the result of the UnionPay plugin started
				// from unionPay.
				if (resultCode != RESULT_OK) {
					return;
				}
				// 调用银联返回结果
				payResult(data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * 支付结果
	 */
	private void payResult(Intent data) {
		if (data != null) {
			String result = data.getExtras().getString("pay_result");
			if (null != result) {
				// Success reports the result and opens the success screen; 'fail' is reported to
				// the server as 'cancel'; a user cancel only shows a toast and reports nothing.
				if (result.equalsIgnoreCase("success")) {
					payReturn(result);
					goPaySuccess();
				} else if (result.equalsIgnoreCase("fail")) {
					payReturn("cancel");
					PromptHelper.showToast(TrenchSendOneActivity.this,
							getString(R.string.pay_failure));
				} else if (result.equalsIgnoreCase("cancel")) {
					PromptHelper.showToast(TrenchSendOneActivity.this,
							getString(R.string.pay_canceled));
				}
			}
		}
	}

	/**
	 * 返回支付结果
	 * 
	 * @param result
	 */
	private void payReturn(String result) {
		mReturnTask = new TrenchReturnTask();
		// Depends on mReturnData from the pay reply; its transaction number and the result go to
		// TrenchReturnTask.
		mReturnTask.execute(mReturnData.getBkntno(), result);
	}

	/**
	 * 选择支付方式
	 */
	private void selectPayWAy() {
		String payway = "";
		// The label shows the wallet name for type 'wallet'; for cards it joins the bank name with
		// credit card for 'creditcard' and debit card for any other type.
		if (mBankCardData.getBkcardcardtype().equals("wallet")) {
			payway = "通付宝钱包";
			mTrenchPayData.setFucardno("");
		} else {
			payway = mBankCardData.getBkcardbank()
					+ (mBankCardData.getBkcardcardtype().equals(
							"creditcard") ? "信用卡" : "储蓄卡");

		}

		mTvPayWay.setText("使用" + payway + "付款，");

		// Card fields are copied for every pay method, so the request reflects the last selection.
		mTrenchPayData.setBkcardcardtype(mBankCardData.getBkcardcardtype());
		mTrenchPayData.setBankid(mBankCardData.getBkcardbankid());
		mTrenchPayData.setBkcardcvv(mBankCardData.getBkcardcvv());
		mTrenchPayData.setBkcardexpireMonth(mBankCardData.getBkcardyxmonth());
		mTrenchPayData.setBkcardexpireYear(mBankCardData.getBkcardyxyear());
		mTrenchPayData.setBkcardmanidcard(mBankCardData.getBkcardidcard());
		mTrenchPayData.setFucardno(mBankCardData.getBkcardno());
		mTrenchPayData.setFucardbank(mBankCardData.getBkcardbank());
		mTrenchPayData.setFucardman(mBankCardData.getBkcardbankman());
		mTrenchPayData.setFucardmobile(mBankCardData.getBkcardbankphone());
	}

	/**
	 * 发送红包
	 */
	private void pay(final String mPwdcode, String mPwdsecurity) {
		// The wallet balance is checked again here because the password screen can return a
		// different pay method.
		if (mTrenchPayData.getBkcardcardtype().equals("wallet")) {
			double payMoney = Double.parseDouble(mTrenchPayData.getMoney());
			if (mBalance < payMoney) {
				PromptHelper.showTipDialog(this, "", "收银台余额不足，请先去充值再使用发红包的功能", "去充值",
						"取消", this);
				return;
			}
		}
		// Type '1' and a count of one mark this as a single personal packet.
		mTrenchPayData.setType("1");// 个人
		mTrenchPayData.setPwdcode(mPwdcode);
		mTrenchPayData.setPwdsecurity(mPwdsecurity);
		mTrenchPayData.setNum("1");
		mTrenchPayData.setPhonemsg(mEtPhone.getText().toString());
		// An empty message falls back to the field's hint text.
		mTrenchPayData.setMsg(TextUtils.isEmpty(mEtMsg.getText().toString()) ? mEtMsg
				.getHint().toString() : mEtMsg.getText().toString());
		mTrenchPayTask = new TrenchPayTask(this, new ResponseStateListener() {

			@Override
			public void onSuccess(Object data, Class cls) {
				if (AppDataCache.getInstance(TrenchSendOneActivity.this)
						.getResult().equals("success")) {
					mReturnData = (TrenchPayData) data;
					if (mReturnData != null) {
						String payWay = mTrenchPayData.getBkcardcardtype();
						// The card type picks the next step: 'bankcard' opens the UnionPay plugin,
						// 'wallet' needs nothing more and shows success, and any other type goes
						// to SMS verification.
						if (payWay.equals("bankcard")) {// 银联
							unionPay();
						} else if (payWay.equals("wallet")) {// 钱包
							goPaySuccess();
						} else {// 通联
							goSmsCode();
						}
					}

				}
			}
		}, mTrenchPayData);
		mTrenchPayTask.execute();
	}

	/**
	 * 去短信验证页面
	 */
	private void goSmsCode() {

		Intent intent = new Intent(this, TrenchPaymentVerificationActivity.class);
		intent.putExtra("returnData", mReturnData);
		intent.putExtra("bankcard", mBankCardData);
		startAnimationActivity(intent);
	}

	/**
	 * 银联支付
	 */
	private void unionPay() {
		UnionpayHelper.startUnionPlungin(mReturnData.getBkntno(), this);
	}

	/**
	 * 通联支付
	 */
	private void tonglianPay() {

	}

	/**
	 * 跳转到付款成功
	 */
	private void goPaySuccess() {
		Intent intent = new Intent(this, TrenchPaySuccessActivity.class);
		intent.putExtra("title", mReturnData.getShareTitle());
		intent.putExtra("url", mReturnData.getShareUrl());
		intent.putExtra("msg", mReturnData.getShareMsg());
		intent.putExtra("pic", mReturnData.getSharePic());

		startAnimationActivity(intent);
		// Clearing both fields fires the watcher, which resets the label to ¥0.00 and disables the
		// button because the phone is empty.
		mEtPhone.setText("");
		mEtMoney.setText("");
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 101:// 通联支付成功
			tonglianPay();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_add_friend:// add friends

			Intent intent = new Intent(this, TrenchAddFriendsActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD_FRIENDS);
			break;
		case R.id.btn_next_step:
			// This compares the amount with the wallet balance when paying from the wallet.
			double money = Double.parseDouble(mTrenchPayData.getMoney());
			if (mTrenchPayData.getBkcardcardtype().equals("wallet") && mBalance < money) {
				PromptHelper.showTipDialog(this, "", "收银台余额不足，请先去充值再使用发红包的功能",
						"去充值", "取消", this);
				return;
			}

			// Only the value '1' counts as a set pay password; otherwise the user is sent to set
			// one and no payment starts.
			String isSetPayPwd = AppDataCache.getInstance(this)
					.getIsSetPayPwd();
			if (!StringUtils.isEmpty(isSetPayPwd) && isSetPayPwd.equals("1")) {// 已设置支付密码
				Intent it = new Intent(this, TrenchPayPasswordActivity.class);
				it.putExtra("paydata", mTrenchPayData);
				startAnimationActivityForResult(it, REQUEST_CODE_PAY_PASSWORD);
			} else {
				PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
				Intent in = new Intent(this, CheckSetPayPwdActivity.class);
				startAnimationActivity(in);
			}
			break;
		// The confirm button of the low-balance dialog, which gets this activity as its listener,
		// opens the balance screen for a top-up.
		case R.id.dialog_btn_sure:
			Intent it = new Intent(this, BalanceActivity.class);
			startActivity(it);
			break;
		case R.id.tv_change:// 选择支付方式
			Intent changeIntent = new Intent();
			changeIntent.putExtra("selectbank", true);
			// The list screen gets the formatted label, e.g. '¥12.50', and the current card
			// number.
			changeIntent.putExtra("money", mTvMoney.getText().toString());
			changeIntent.putExtra("payway_no", mTrenchPayData.getFucardno());
			changeIntent.setClass(this, TrenchPayWayListActivity.class);
			startActivityForResult(changeIntent, REQUEST_CODE_SELECT_PAYWAY);
			break;
		default:
			break;
		}
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null only if onCreate did not reach registerBroadcast.
		if(mPaySuccesssBroadcastReceiver != null){
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}

	
	
	/**
	 * 注册支付成功可以推出当前activity
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any pay-success broadcast closes this screen.
			finish();
		}
	}
}
