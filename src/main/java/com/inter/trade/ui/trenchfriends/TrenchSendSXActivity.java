/*
 * Sends a batch of "authorized" gift red packets, paid from a gift-credit account rather than by
 * the user. On each resume it fetches fee info and fills in the packet count, the per-packet
 * amount, the total and the remaining gift balance. It enables the next-step button only when the
 * server reports authorization and a nonzero count. Next step opens the pay-password screen, and
 * that screen's result feeds card fields and credentials into the shared mTrenchPayData before the
 * pay task runs. A successful pay opens the share/success screen, and a pay-success broadcast
 * finishes this activity.
 */
package com.inter.trade.ui.trenchfriends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 赠送授信红包
 * 
 */
public class TrenchSendSXActivity extends BaseWorkerActivity implements View.OnClickListener {

	/**
	 * 数量
	 */
	private EditText mEtNum;
	/** 每个红包的金额 */
	private EditText mEtMoney;
	/** 祝福语 */
	private EditText mEtMsg;
	/**
	 * 总金额
	 */
	private TextView mTvMoney;
	/** 下一步 */
	private Button mBtnNextStep;
	/** 收银台余额 */
	private TextView mTvWall;
	/** 赠送余额 */
	private TextView mTvSxMoney;
	/**
	 * Created in registerBroadcast from onCreate and unregistered in onDestroy, so it listens for
	 * the whole lifetime of the activity.
	 */
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

	/**
	 * One request object is built up across several steps: initView sets its defaults, initData
	 * sets the total money, selectPayWAy copies card fields and pay() adds the remaining fields
	 * just before sending.
	 */
	private TrenchPayData mTrenchPayData;
	private TrenchPayTask mTrenchPayTask;
	/**
	 * Set only in the pay task's success callback; payReturn reads its trade number and
	 * goPaySuccess reads its share fields.
	 */
	private TrenchPayData mReturnData;
	private DefaultBankCardData mBankCardData;
	/**
	 * onActivityResult branches on these two codes; any other request code is handled as an
	 * external payment result.
	 */
	private static final int REQUEST_CODE_SELECT_PAYWAY = 102;
	private static final int REQUEST_CODE_PAY_PASSWORD = 101;
	private TrenchReturnTask mReturnTask;
	/**公告的rl*/
	private RelativeLayout mRlNotice;
	/**公告*/
	private TextView mTvNotice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trench_send_sx);
		setStatusBarTint(TrenchSendSXActivity.this, getResources().getColor(R.color.trench_bg_red));
		initView();
		registerBroadcast();
	}

	private void initView() {

		setTitle("赠送红包");
		setBackVisible();

		mEtNum = (EditText) findViewById(R.id.et_num);
		mEtMoney = (EditText) findViewById(R.id.et_money);
		mEtMsg = (EditText) findViewById(R.id.et_msg);
		mTvMoney = (TextView) findViewById(R.id.tv_money);

		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mBtnNextStep.setOnClickListener(this);
		// The button stays disabled until initData confirms authorization and a nonzero count; the
		// amount and count fields are not focusable because their values come from the server.
		mBtnNextStep.setEnabled(false);
		mEtMoney.setFocusable(false);
		mEtNum.setFocusable(false);

		mTvWall = (TextView) findViewById(R.id.tv_wall);
		mTvSxMoney = (TextView) findViewById(R.id.tv_shouxin);
		mTrenchPayData = new TrenchPayData();
		// Unless a pay way is later chosen, the request goes out with this card type and an empty
		// card number.
		mTrenchPayData.setBkcardcardtype("authorized");
		mTrenchPayData.setFucardno("");
		mTvMoney.setText("¥0.00");

		mRlNotice = (RelativeLayout) findViewById(R.id.rl_notice);
		mTvNotice = (TextView) findViewById(R.id.tv_notice);
		// The notice row is hidden when the cached notice is null or empty.
		String notice = AppDataCache.getInstance(this).getRedNotice();
		if(TextUtils.isEmpty(notice)){
			mRlNotice.setVisibility(View.GONE);
		}else{
			mTvNotice.setText(notice);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume updates the amounts after returning from the password or
		// payment screens.
		initData();
	}

	private void initData() {
		TrenchFeeInfoTask mFeeInfoTask = new TrenchFeeInfoTask(this, new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class cla) {
				// Only entries of type "authorized" are used; if several match, the last one's
				// values remain. A parse failure is caught per entry, leaving the earlier values
				// on screen.
				List<TrenchFeeInfoData> list = (List<com.inter.trade.data.enitity.TrenchFeeInfoData>) obj;
				for (int i = 0; i < list.size(); i++) {
					TrenchFeeInfoData feeInfoData = list.get(i);
					boolean isAuthorizedType = feeInfoData.getType().equals("authorized");
					try {
						if (isAuthorizedType) {
							mTvWall.setText("收银台余额：" + NumberFormatUtil.format2(feeInfoData.getWall()) + "\n温馨提醒："
									+ "\n   赠送红包由通付宝提供，代理商无须支付额外费用，请放心使用。");
							mEtNum.setText(feeInfoData.getAuthorizednum());// 红包数量
							mEtMoney.setText(feeInfoData.getEvenlopeseting_fixedprice());
							// Both the isauthorized flag and the count must differ from the string
							// "0" for the button to be enabled.
							if (!feeInfoData.getIsauthorized().equals("0") && !feeInfoData.getAuthorizednum().equals("0")) {
								mBtnNextStep.setEnabled(true);
							} else {
								mBtnNextStep.setEnabled(false);
							}
							// For example, an authorizednum of "5" and a fixedprice of "2.00" give
							// money 10.0; an authorizedmoney of "50" then leaves a balance of
							// 40.0, and "10.0" is stored as the request money.
							double money = Double.parseDouble(feeInfoData.getAuthorizednum())
									* Double.parseDouble(feeInfoData.getEvenlopeseting_fixedprice());
							mTvMoney.setText("¥" + NumberFormatUtil.format2("" + money));
							double balance = (Double.parseDouble(feeInfoData.getAuthorizedmoney()) - money);
							mTvSxMoney.setText("赠送账户余额：" + NumberFormatUtil.format2("" + balance));
							mTrenchPayData.setMoney(money + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
		mFeeInfoTask.execute();

	}

	/**
	 * 注册广播接收
	 */
	private void registerBroadcast() {
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_TRENCH_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent returns early for every request code, so super.onActivityResult is not
		// reached in that case.
		if (null == data) {
			return;
		}
		if (requestCode == REQUEST_CODE_PAY_PASSWORD) {
			if (resultCode != RESULT_OK) {
				return;
			}
			// Both the code and the security extras must be non-empty; otherwise the user is asked
			// for the password and no pay is sent.
			String mPwdcode = data.getStringExtra("code");
			String mPwdsecurity = data.getStringExtra("security");
			if (StringUtils.isEmpty(mPwdcode) || StringUtils.isEmpty(mPwdsecurity)) {
				PromptHelper.showToast(this, "请先输入支付密码");
				return;
			}
			// A pay way returned by the password screen replaces mBankCardData and is copied into
			// the request; without one, the previously chosen card or the defaults are used.
			DefaultBankCardData bankCardData = (DefaultBankCardData) data.getSerializableExtra("payway");
			if (bankCardData != null) {
				mBankCardData = bankCardData;
				selectPayWAy();
			}
			pay(mPwdcode, mPwdsecurity);
		} else if (requestCode == REQUEST_CODE_SELECT_PAYWAY) {
			if (resultCode != RESULT_OK) {
				return;
			}
			mBankCardData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
			selectPayWAy();
		} else {
			if (resultCode != RESULT_OK) {
				return;
			}
			// Other request codes carry a payment result in the "pay_result" extra.
			payResult(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void payResult(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			// "success" reports success with the trade number and then opens the success screen;
			// "fail" is reported to the server as "cancel"; "cancel" only shows a toast. Matching
			// ignores case.
			String payResult = extras.getString("pay_result");
			if (payResult != null) {
				if (payResult.equalsIgnoreCase("success")) {
					payReturn(payResult);
					goPaySuccess();
				} else if (payResult.equalsIgnoreCase("fail")) {
					payReturn("cancel");
					PromptHelper.showToast(this, getString(R.string.pay_failure));
				} else if (payResult.equalsIgnoreCase("cancel")) {
					PromptHelper.showToast(this, getString(R.string.pay_canceled));
				}
			}
		}
	}

	private void payReturn(String state) {
		mReturnTask = new TrenchReturnTask();
		// Sends the trade number from the last successful pay response together with the given
		// state.
		mReturnTask.execute(mReturnData.getBkntno(), state);
	}

	private void selectPayWAy() {
		// Copies every card field into the request, overwriting the default "authorized" card type
		// and the empty card number.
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
	 * 支付请求
	 */
	private void pay(String code, String security) {
		// Type "3" is sent, the money comes from the per-packet field and the count from the count
		// field; an empty message falls back to the field's hint.
		mTrenchPayData.setType("3");
		mTrenchPayData.setPwdcode(code);
		mTrenchPayData.setPwdsecurity(security);
		mTrenchPayData.setMoney(mEtMoney.getText().toString());
		mTrenchPayData.setNum(mEtNum.getText().toString());
		mTrenchPayData.setMsg(TextUtils.isEmpty(mEtMsg.getText().toString()) ? mEtMsg.getHint().toString() : mEtMsg.getText()
				.toString());
		mTrenchPayTask = new TrenchPayTask(this, new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class cla) {
				// Success is decided by the result string cached in AppDataCache; only then is the
				// returned object read.
				String result = AppDataCache.getInstance(TrenchSendSXActivity.this).getResult();
				if (result.equals("success")) {
					mReturnData = (TrenchPayData) obj;
					if (mReturnData != null) {
						goPaySuccess();
					}
				}
			}
		}, mTrenchPayData);
		mTrenchPayTask.execute();
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
			case R.id.btn_next_step:
				String isSetPayPwd = AppDataCache.getInstance(this).getIsSetPayPwd();
				// Only the value "1" counts as a set pay password; anything else sends the user to
				// set one first.
				if (!StringUtils.isEmpty(isSetPayPwd) && isSetPayPwd.equals("1")) {
					it = new Intent(TrenchSendSXActivity.this, TrenchPayPasswordActivity.class);
					it.putExtra("paydata", mTrenchPayData);
					startAnimationActivityForResult(it, REQUEST_CODE_PAY_PASSWORD);
				} else {
					PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
					it = new Intent(this, CheckSetPayPwdActivity.class);
					startAnimationActivity(it);
				}
				break;
			case R.id.dialog_btn_sure:
				// Opens the balance screen.
				startActivity(new Intent(this, BalanceActivity.class));
				break;
			default:
				break;
		}
	}

	private void goPaySuccess() {
		// The share title, URL, message and picture from the pay response are passed to the
		// success screen as extras.
		Intent intent = new Intent(this, TrenchPaySuccessActivity.class);
		intent.putExtra("title",mReturnData.getShareTitle());
		intent.putExtra("url", mReturnData.getShareUrl());
		intent.putExtra("msg", mReturnData.getShareMsg());
		intent.putExtra("pic", mReturnData.getSharePic());
		startAnimationActivity(intent);
	}

	/**
	 * 接收赠送红包成功广播
	 * 
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the pay-success action closes this screen.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPaySuccesssBroadcastReceiver != null) {
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}

}
