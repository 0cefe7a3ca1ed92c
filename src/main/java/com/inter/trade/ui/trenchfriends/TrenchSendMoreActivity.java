/*
 * Lets the user send a group red packet by entering a packet count and a per-packet amount, then
 * paying from the wallet or a chosen card. Each resume fetches the wallet limits and balance. The
 * watcher calls checkMoney on every edit, which checks the input against those limits and turns
 * the next-step button on or off. Next step opens the password screen, and its result starts the
 * pay task. A successful payment then goes to the UnionPay plugin, straight to the success page,
 * or to SMS verification, depending on card type. A pay-success broadcast closes the activity.
 */
package com.inter.trade.ui.trenchfriends;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.TrenchFeeInfoData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrenchFeeInfoTask;
import com.inter.trade.logic.task.TrenchPayTask;
import com.inter.trade.logic.task.TrenchReturnTask;
import com.inter.trade.ui.balance.BalanceActivity;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;

import java.util.List;

public class TrenchSendMoreActivity extends BaseWorkerActivity implements View.OnClickListener
{

	private TextView mTvMoney;

	private Button mBtnNextStep;
	
	private EditText mEtNum;

	private EditText mEtMoney;

	private EditText mEtMsg;
	
	/**
	 * Payment request built up across the steps. It starts as a wallet payment with an empty card
	 * number, selectPayWAy overwrites the card fields, and checkMoney keeps its money field equal
	 * to the computed total.
	 */
	private TrenchPayData mTrenchPayData;

	/**
	 * 付款异步任务类
	 */
	private TrenchPayTask mTrenchPayTask;

	/**
	 * Wallet balance from the fee info response. onClick and pay compare it against the total
	 * before a wallet payment, and it stays 0 until the response arrives.
	 */
	private double mBalance;

	private TextView mTvPayWay;

	// 请求code
	private static final int REQUEST_CODE_PAY_PASSWORD = 101;

	// 请求code
	private static final int REQUEST_CODE_SELECT_PAYWAY = 102;

	/**
	 * 广播接受者
	 */
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;
	
	/**
	 * 通知
	 */
	private RelativeLayout mRlNotice;
	
	private TextView mTvNotice;

	private TextView mTvChange;

	/**
	 * Last pay way returned by the selection or password screen. It is null until one of them
	 * returns, and selectPayWAy reads it without a null check.
	 */
	private DefaultBankCardData mBankCardData;

	private TrenchReturnTask mReturnTask;

	/**
	 * Pay task response, set only on success. payReturn, unionPay, goSmsCode and goPaySuccess all
	 * read its fields.
	 */
	private TrenchPayData mReturnData;

	/**
	 * These limits come from the "wallet" fee entry and are 0 until it loads. While maxEacMoney is
	 * 0, checkMoney skips all range checks.
	 */
	private double minEachMoney;

	private double maxEacMoney;

	private double minTotalMoney;

	private double maxTotalMoney;

	/**
	 * While this is still 0, any count above zero fails the count check in checkMoney.
	 */
	private int maxNum;

	private TextView mTvWall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_send_more);
		setStatusBarTint(this,getResources().getColor(R.color.trench_bg_red));
		initView();
		registerBroadcast();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on each resume, not only in onCreate, so limits and balance refresh after returning
		// from another screen, such as the recharge page.
		initData();
	}
	
	private void initView()
	{
		setTitle("群红包");
		setBackVisible();
		mEtNum = (EditText) findViewById(R.id.et_num);
		mEtMoney = (EditText) findViewById(R.id.et_money);
		mEtMsg = (EditText) findViewById(R.id.et_msg);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mBtnNextStep.setOnClickListener(this);
		// Stays off until checkMoney finds a valid count and amount.
		mBtnNextStep.setEnabled(false);
		mTvChange = (TextView) findViewById(R.id.tv_change);
		mTvChange.setOnClickListener(this);
		mTvPayWay = (TextView) findViewById(R.id.tv_payway);

		// Both fields share one watcher, so editing either one re-runs the whole check with the
		// current values of both.
		mEtMoney.addTextChangedListener(textWatcher);
		mEtNum.addTextChangedListener(textWatcher);
		
		mTvWall = (TextView) findViewById(R.id.tv_wall);

		// Wallet is the default pay way until the user picks another one.
		mTrenchPayData = new TrenchPayData();
		mTrenchPayData.setBkcardcardtype("wallet");
		mTrenchPayData.setFucardno("");

		mTvMoney.setText("¥0.00");
		
		mRlNotice = (RelativeLayout) findViewById(R.id.rl_notice);
		mTvNotice = (TextView) findViewById(R.id.tv_notice);
		String notice = AppDataCache.getInstance(this).getRedNotice();
		// With no cached notice the banner is hidden, not shown empty.
		if(TextUtils.isEmpty(notice))
			mRlNotice.setVisibility(View.GONE);
		else
			mTvNotice.setText(notice);
	}

	/**
	 * Computes the total as count times per-packet amount, shows it, and stores it in
	 * mTrenchPayData. Empty fields count as 0.
	 */
	private void checkMoney()
	{
		String number = mEtNum.getText().toString();
		String singlemoney = mEtMoney.getText().toString();
		if(TextUtils.isEmpty(number))
			number = "0";
		if(TextUtils.isEmpty(singlemoney))
			singlemoney = "0";
		// ".5" is rewritten to "0.5". setText fires the watcher again, so a nested checkMoney runs
		// on the corrected text.
		if(singlemoney.startsWith("."))
		{
			singlemoney = "0" + singlemoney;
			mEtMoney.setText(singlemoney);
			mEtMoney.setSelection(mEtMoney.length());
		}
		// Enabled first, then every failed check below turns it off, so any single failure
		// disables the button.
		mBtnNextStep.setEnabled(true);
		int num = Integer.parseInt(number);
		if(num == 0)
		{
			mBtnNextStep.setEnabled(false);
		}
		if(num > maxNum)
		{
			showToast("一次最多发" + 100 + "个红包");
			mBtnNextStep.setEnabled(false);
		}
		double money = Double.parseDouble(singlemoney);
		double totalMoney = money * num;
	
		if (singlemoney.contains(".")) 
		{
		    // This trims to two decimals. For "12.345" the dot is at index 2, and 6-1-2=3 is above
		    // 2, so the text becomes subSequence(0,5)="12.34"; with count 3 the total is
		    // recomputed as 37.02.
		    if (singlemoney.length() - 1 - singlemoney.indexOf(".") > 2) 
		    {
		    	CharSequence s = singlemoney.subSequence(0,singlemoney.indexOf(".") + 3);
		        mEtMoney.setText(s);
		        money = Double.parseDouble(s.toString());
		        totalMoney = money * num;
		        mEtMoney.setSelection(mEtMoney.length());
		    }
		}
		mTvMoney.setText("¥" +String.format("%.2f",totalMoney));
		// Stored by string concatenation of the double, not with the two-decimal format used for
		// the display.
		mTrenchPayData.setMoney(totalMoney + "");
		// Skipped when the per-packet maximum is 0 or equals the minimum. Inside, the else-if
		// chain shows at most one toast per call.
		if(maxEacMoney != 0 && minEachMoney != maxEacMoney)
		{
			if(money > maxEacMoney)
			{
				showToast("单个红包金额不可超过" + maxEacMoney + "元");
				mBtnNextStep.setEnabled(false);
			}
			else if(money == 0 || totalMoney == 0)
			{
				mBtnNextStep.setEnabled(false);
			}
			else if(money < minEachMoney)
			{
				showToast("单个红包金额不可低于" + minEachMoney + "元");
				mBtnNextStep.setEnabled(false);
			}
			else if(totalMoney < minTotalMoney)
			{
				showToast("红包总金额不可低于" + minTotalMoney + "元");
				mBtnNextStep.setEnabled(false);
			}
			else if(totalMoney > maxTotalMoney)
			{
				showToast("红包总金额不可超过" + maxTotalMoney + "元");
				mBtnNextStep.setEnabled(false);
			}
		}
	}
	
	private void initData() 
	{
		TrenchFeeInfoTask mFeeInfoTask = new TrenchFeeInfoTask(this, new ResponseStateListener()
		{
			@Override
			public void onSuccess(Object obj, Class parser) 
			{
				List<TrenchFeeInfoData> list = (List<TrenchFeeInfoData>) obj;
				for(int i=0; i<list.size(); i++)
				{
					TrenchFeeInfoData feeInfoData = list.get(i);
					// Only entries of type "wallet" set the limits. If parsing fails, the catch
					// keeps the earlier values.
					if(feeInfoData.getType().equals("wallet"))
					{
						try
						{
							minEachMoney = Double.parseDouble(feeInfoData.getEachpay());
							maxEacMoney = Double.parseDouble(feeInfoData.getEachtoppay());
							minTotalMoney = Double.parseDouble(feeInfoData.getMinpay());
							maxTotalMoney = Double.parseDouble(feeInfoData.getMaxpay());
							maxNum = Integer.parseInt(feeInfoData.getMaxNum());
							mTvWall.setText("钱包余额：" + NumberFormatUtil.format2(feeInfoData.getWall()));
							mBalance = Double.parseDouble(feeInfoData.getWall());
							// Re-checks the current input against the newly loaded limits and
							// balance.
							checkMoney();
						}
						catch(Exception e)
						{
							e.printStackTrace();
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
	private void registerBroadcast()
	{
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// A result without an intent is dropped entirely, including the call to super.
		if (data != null)
		{
			if (requestCode == REQUEST_CODE_PAY_PASSWORD)
			{
				if(resultCode != Activity.RESULT_OK) 
				{
					// 此处的RESULT_OK是系统自定义得一个常量
					return;
				}
				String mPwdcode = data.getStringExtra("code");
				String mPwdsecurity = data.getStringExtra("security");
				if (StringUtils.isEmpty(mPwdcode) || StringUtils.isEmpty(mPwdsecurity))
				{
					PromptHelper.showToast(TrenchSendMoreActivity.this, "请先输入支付密码");
					return;
				}
				// The password screen may also return a pay way. It is applied before pay, so the
				// request goes out with that card.
				DefaultBankCardData bankCardData = (DefaultBankCardData) data.getSerializableExtra("payway");
				if(bankCardData != null)
				{
					mBankCardData = bankCardData;
					selectPayWAy();
				}

				pay(mPwdcode, mPwdsecurity);
			}
			else if (requestCode == REQUEST_CODE_SELECT_PAYWAY)
			{
				if(resultCode != Activity.RESULT_OK) 
				{
					// 此处的RESULT_OK是系统自定义得一个常量
					return;
				}
				mBankCardData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
				selectPayWAy();
			}
			else
			{
				// Any other request code is treated as a UnionPay plugin result.
				if(resultCode != Activity.RESULT_OK) 
				{
					// 此处的RESULT_OK是系统自定义得一个常量
					return;
				}
				payResult(data);
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 返回支付结果
	 * 
	 * @param data
	 *            支付结果
	 */
	private void payResult(Intent data) {
		// "success" reports success and opens the result page. "fail" reports "cancel" to the
		// server. "cancel" only shows a toast and reports nothing.
		if (data != null) {
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			String str = data.getExtras().getString("pay_result");
			if (str != null) {
				if (str.equalsIgnoreCase("success")) {
					payReturn(str);
					// 成功， 跳转
					goPaySuccess();
				} else if (str.equalsIgnoreCase("fail")) {
					payReturn("cancel");
					PromptHelper.showToast(this, getString(R.string.pay_failure));
				} else if (str.equalsIgnoreCase("cancel")) {
					PromptHelper.showToast(this, getString(R.string.pay_canceled));
				}
			}
		}
	}

	/**
	 * 支付结果回传
	 * @param str
	 */
	private void payReturn(String str) 
	{
		mReturnTask = new TrenchReturnTask();
		// Needs mReturnData from a successful pay task, whose bkntno identifies the order being
		// reported.
		mReturnTask.execute(mReturnData.getBkntno(),str);
	}

	private void selectPayWAy()
	{
		String way = "";
		// The wallet shows a fixed label and clears the card number. Any other type shows the bank
		// name plus credit or debit, based on whether the type is "creditcard".
		if (mBankCardData.getBkcardcardtype().equals("wallet"))
		{
			way = "通付宝钱包";
			mTrenchPayData.setFucardno("");
		}
		else
		{
			way = mBankCardData.getBkcardbank() + (mBankCardData.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡");
		}
		mTvPayWay.setText("使用" + way + "付款，");
		// 需要的付款唯一标记
		mTrenchPayData.setBkcardcardtype(mBankCardData.getBkcardcardtype());
		mTrenchPayData.setBankid(mBankCardData.getBkcardbankid());
		mTrenchPayData.setBkcardcvv(mBankCardData.getBkcardcvv());
		mTrenchPayData.setBkcardexpireMonth(mBankCardData.getBkcardyxmonth());
		mTrenchPayData.setBkcardexpireYear(mBankCardData.getBkcardyxyear());
		mTrenchPayData.setBkcardmanidcard(mBankCardData.getBkcardidcard());
		// 通用所需参数
		mTrenchPayData.setFucardno(mBankCardData.getBkcardno());
		mTrenchPayData.setFucardbank(mBankCardData.getBkcardbank());
		mTrenchPayData.setFucardman(mBankCardData.getBkcardbankman());
		mTrenchPayData.setFucardmobile(mBankCardData.getBkcardbankphone());
	}

	/**
	 * 付款
	 */
	private void pay(String code,String security ) {
		// getMoney still holds the total from checkMoney here, so the balance check compares the
		// whole amount. Only after this step are money and count replaced with the raw field text.
		if(mTrenchPayData.getBkcardcardtype().equals("wallet"))
		{
			double money = Double.parseDouble(mTrenchPayData.getMoney());
			if(mBalance < money)
			{
				// 用户余额不足，去充值
				PromptHelper.showTipDialog(this, "", "收银台余额不足，请先去充值再使用发红包的功能", "去充值", "取消", this);
				return;
			}
		}
		mTrenchPayData.setType("2");
		mTrenchPayData.setPwdcode(code);
		mTrenchPayData.setPwdsecurity(security);
		mTrenchPayData.setMoney(mEtMoney.getText().toString());
		mTrenchPayData.setNum(mEtNum.getText().toString());
		// An empty message falls back to the field's hint text.
		mTrenchPayData.setMsg(TextUtils.isEmpty(mEtMsg.getText().toString())?mEtMsg.getHint().toString():mEtMsg.getText().toString());
		mTrenchPayTask = new TrenchPayTask(this, new ResponseStateListener()
		{
			@Override
			public void onSuccess(Object obj,Class parser) 
			{
				String result = AppDataCache.getInstance(TrenchSendMoreActivity.this).getResult();
				// Success is read from the cached result string, not from obj.
				if (result.equals("success")) 
				{
					mReturnData = (TrenchPayData)obj;
					if (mReturnData != null) 
					{
						String type = mTrenchPayData.getBkcardcardtype();
						// "bankcard" goes to the UnionPay plugin and "wallet" goes straight to the
						// success page. Any other type, such as "creditcard", goes to SMS
						// verification.
						if (type.equals("bankcard")) {
							unionPay();
						} else if (type.equals("wallet")) {
							goPaySuccess();
						} else {
							goSmsCode();
						}
					}
				}
			}
		},mTrenchPayData);
		mTrenchPayTask.execute();
	}
	
	private void goSmsCode() 
	{
		Intent intent = new Intent(this,TrenchPaymentVerificationActivity.class);
		intent.putExtra("returnData", mReturnData);
		intent.putExtra("bankcard", mBankCardData);
		startAnimationActivity(intent);
	}

	private void unionPay()
	{
		UnionpayHelper.startUnionPlungin(mReturnData.getBkntno(), this);
	}
	
	@Override
	protected void handleBackgroundMessage(Message msg) 
	{
		super.handleBackgroundMessage(msg);
		if (msg.what == 101)
		{
			tonglianPay();
		}
	}
	
	private void tonglianPay()
	{

	}

	@Override
	public void onClick(View v)
	{
		Intent it = new Intent();
		switch (v.getId())
		{
			// 下一步
			case R.id.btn_next_step:
				// This repeats the wallet balance check made in pay, so the user is told before
				// entering a password.
				double money = Double.parseDouble(mTrenchPayData.getMoney());
				if(mTrenchPayData.getBkcardcardtype().equals("wallet") && mBalance < money)
				{
					// 用户余额不足，去充值
					PromptHelper.showTipDialog(this, "", "收银台余额不足，请先去充值再使用发红包的功能", "去充值", "取消", this);
					return;
				}

				String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
				// Only the cached value "1" counts as having a payment password. Otherwise the
				// user is sent to set one, and no payment starts.
				if (!StringUtils.isEmpty(isSetPayPwd) && isSetPayPwd.equals("1"))
				{
					it = new Intent(this, TrenchPayPasswordActivity.class);
					it.putExtra("paydata", mTrenchPayData);
					startAnimationActivityForResult(it, REQUEST_CODE_PAY_PASSWORD);
				}
				else
				{
					PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
					startAnimationActivity(new Intent(this,CheckSetPayPwdActivity.class));
				}
				break;
			// The insufficient-balance dialog is given this activity as its listener, so its
			// confirm button arrives here and opens the balance page.
			case R.id.dialog_btn_sure:
				it = new Intent(this, BalanceActivity.class);
				startActivity(it);
				break;
			case R.id.tv_change:
				// 切换付款方式
				it = new Intent();
				it.putExtra("selectbank", true);
				// Passes the displayed total, including the ¥ sign, and the current card number,
				// so the list screen gets the selected pay way.
				it.putExtra("money", mTvMoney.getText().toString());
				it.putExtra("payway_no", mTrenchPayData.getFucardno());
				it.setClass(this, TrenchPayWayListActivity.class);
				startActivityForResult(it, REQUEST_CODE_SELECT_PAYWAY);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 检查输入金额
	 * @return boolean
	 */
	private boolean checkInput() 
	{
		// Returns true only for a nonzero count and an amount of at least 0.01, showing a toast
		// for the first problem found.
		boolean flag = false;
		String num = mEtNum.getText().toString();
		if(TextUtils.isEmpty(num) || Integer.parseInt(num) == 0) 
		{
			showToast("请输入正确的个数");
			return flag;
		}
		String money = mEtMoney.getText().toString();
		if(TextUtils.isEmpty(money) || money.equals("0")) 
		{
			showToast("请输入正确的金额");
			return flag;
		}
		if(Double.parseDouble(money)<0.01){
			showToast("请输入0.01元以上金额");
			return flag;
		}
		flag = true;
		return flag;
	}
	
	/**
	 * 跳转支付完成
	 */
	private void goPaySuccess()
	{
		// The share fields of the pay response go to the success page.
		Intent intent = new Intent(this,TrenchPaySuccessActivity.class);
		intent.putExtra("title", mReturnData.getShareTitle());
		intent.putExtra("url", mReturnData.getShareUrl());
		intent.putExtra("msg", mReturnData.getShareMsg());
		intent.putExtra("pic", mReturnData.getSharePic());
		startAnimationActivity(intent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 取消广播监听
		if (mPaySuccesssBroadcastReceiver != null)
		{
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}
	
	/**
	 * Fires during each edit of either field, including the setText calls inside checkMoney.
	 */
	private TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			checkMoney();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	};

	/**
	 * 支付成功广播接受者
	 * 
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, android.content.Intent intent)
		{
			finish();
		}
	}
}
