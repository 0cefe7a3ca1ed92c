/*
 * Runs three network steps in sequence, and each starts from the previous one's result. initData
 * starts GetSalaryInfoTask; its onSuccess fills mPayInfo and calls loadFee. The fee callback fills
 * mFeeInfo and enables the pay button. Tapping pay opens the password screen. Its result carries a
 * code and security pair that pay() sends along with mFeeInfo.paymoney. The pay button starts
 * disabled and is enabled only in the fee callback, so pay() runs only after both mPayInfo and
 * mFeeInfo have been set.
 */
package com.inter.trade.ui.salarypay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PayInfo;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.WageFeeInfo;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetSalaryInfoTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;
import com.inter.trade.util.NumberFormatUtil;

/**
 * 发红包（代发工资）确认支付：显示本月清单的人数、总额、已付与待付金额及手续费，输入支付密码后从通付宝钱包余额支付
 * (ApiWageInfo/payWage)，成功后到支付结果页。
 * Extras: date (yyyy-MM), personnumber (int), wagelistid.
 */
public class SalaryPayConfirmActivity extends BaseUiActivity implements ResponseStateListener {

	/**
	 * Lets onActivityResult tell the password screen's result apart from any other.
	 */
	private static final int REQUEST_CODE_PAY_PASSWORD = 102;

	private TextView mTvMonth;
	private TextView mTvPersonNumber;
	private TextView mTvTotal;
	private TextView mTvPaid;
	private TextView mTvNeed;
	private TextView mTvFee;
	private TextView mTvPayTotal;
	private Button mBtnPay;

	private String mMonth;
	private int mPersonNumber;
	private String mWagelistid;
	/**
	 * Filled by the salary-info callback; loadFee reads needpaymoney from it, and the success page
	 * gets its amounts from it.
	 */
	private PayInfo mPayInfo;
	/**
	 * Filled by the fee callback; pay() sends its paymoney, and the success page receives its
	 * payfee.
	 */
	private WageFeeInfo mFeeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_pay_confirm);
		setStatusBarTint(this, getResources().getColor(R.color.salary_pay_head_color));
		initView();
		initData();
	}

	private void initView() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.title_layout);
		title.setBackgroundColor(getResources().getColor(R.color.salary_pay_head_color));
		((TextView) findViewById(R.id.title_name)).setText("确认支付");
		findViewById(R.id.title_back_btn).setOnClickListener(this);
		mTvMonth = (TextView) findViewById(R.id.tv_month);
		mTvPersonNumber = (TextView) findViewById(R.id.tv_person_number);
		mTvTotal = (TextView) findViewById(R.id.tv_total);
		mTvPaid = (TextView) findViewById(R.id.tv_money_paid);
		mTvNeed = (TextView) findViewById(R.id.tv_money_left);
		mTvFee = (TextView) findViewById(R.id.tv_payfee);
		mTvPayTotal = (TextView) findViewById(R.id.tv_total_pay);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);
		// 金额到齐之前不能支付
		mBtnPay.setEnabled(false);
	}

	private void initData() {
		mMonth = getIntent().getStringExtra("date");
		// If the personnumber extra is missing, the screen shows "0人".
		mPersonNumber = getIntent().getIntExtra("personnumber", 0);
		mWagelistid = getIntent().getStringExtra("wagelistid");
		mTvMonth.setText(mMonth);
		mTvPersonNumber.setText(mPersonNumber + "人");
		// This activity is passed as the ResponseStateListener, so the PayInfo arrives in
		// onSuccess(Object, Class) below, which chains to loadFee.
		new GetSalaryInfoTask(this, this, false).execute(mMonth, mWagelistid);
	}

	/** 手续费与应付总额 (ApiWageInfo/readWageFee) */
	private void loadFee() {
		CommonData data = new CommonData();
		data.putValue("wagelistid", mWagelistid);
		// The server computes the fee on the amount still due (needpaymoney), not on the list
		// total.
		data.putValue("money", mPayInfo.needpaymoney);
		new AsyncLoadWork<WageFeeInfo>(this, new NetParser() {
			@Override
			public Object parserResult(ProtocolData body, Bundle bundle) {
				return toObject(body, WageFeeInfo.class);
			}
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object result, Bundle bundle) {
				mFeeInfo = (WageFeeInfo) result;
				mTvFee.setText(NumberFormatUtil.format2(mFeeInfo.payfee) + "元");
				mTvPayTotal.setText(NumberFormatUtil.format2(mFeeInfo.paymoney) + "元");
				// onFailure is empty, so if the fee request fails the button stays disabled and
				// the only way out is back.
				mBtnPay.setEnabled(true);
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiWageInfo", "readWageFee");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_pay:
			// Any cached flag other than "1", including null, sends the user to set a pay password
			// first. This screen stays open underneath, so they can tap pay again on return.
			if ("1".equals(AppDataCache.getInstance(this).getIsSetPayPwd())) {
				startAnimationActivityForResult(new Intent(this, PayPasswordActivity.class),
						REQUEST_CODE_PAY_PASSWORD);
			} else {
				PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
				startAnimationActivity(new Intent(this, CheckSetPayPwdActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled password entry or a null result intent does nothing, and the button can be
		// tapped again.
		if (requestCode == REQUEST_CODE_PAY_PASSWORD && resultCode == Activity.RESULT_OK
				&& data != null) {
			pay(data.getStringExtra("code"), data.getStringExtra("security"));
		}
	}

	/** 钱包余额支付 (ApiWageInfo/payWage) */
	private void pay(String code, String security) {
		CommonData data = new CommonData();
		data.putValue("wagelistid", mWagelistid);
		data.putValue("month", mMonth);
		// Sends the fee-inclusive total from readWageFee, not the wage total.
		data.putValue("paymoney", mFeeInfo.paymoney);
		data.putValue("pwdcode", code);
		data.putValue("pwdsecurity", security);
		// No parserResult override is given; the success callback relies only on fields already
		// held by the activity.
		new AsyncLoadWork<Void>(this, new NetParser() {
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object result, Bundle bundle) {
				Intent it = new Intent(SalaryPayConfirmActivity.this, SalaryPaySuccessActivity.class);
				// personnumber came in as an int but is sent on as a String.
				it.putExtra("personnumber", "" + mPersonNumber);
				it.putExtra("wageallmoney", mPayInfo.wageallmoney);
				// The success page's "paidmoney" is the amount that was still due, which is
				// exactly what this payment covered.
				it.putExtra("paidmoney", mPayInfo.needpaymoney);
				it.putExtra("wagemonth", mMonth);
				it.putExtra("wagelistid", mWagelistid);
				it.putExtra("fee", mFeeInfo.payfee);
				startAnimationActivity(it);
				// Finishing here means going back from the result page can't return to a confirm
				// screen for a list that has already been paid.
				finish();
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiWageInfo", "payWage");
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		// Fills the three amount fields from the task's PayInfo, then starts the fee request,
		// which is the second step of the chain.
		mPayInfo = (PayInfo) obj;
		mTvTotal.setText(NumberFormatUtil.format2(mPayInfo.wageallmoney) + "元");
		mTvPaid.setText(NumberFormatUtil.format2(mPayInfo.wagepaymoney) + "元");
		mTvNeed.setText(NumberFormatUtil.format2(mPayInfo.needpaymoney) + "元");
		loadFee();
	}
}
