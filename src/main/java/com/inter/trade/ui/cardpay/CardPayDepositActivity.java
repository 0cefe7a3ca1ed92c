/*
 * Shows a form for buying units of a term product and passes the order on to the cashier screen.
 * The user picks one of two unit kinds in a radio group (500 or 100 per unit), one of six terms by
 * tapping day labels, and a unit count. Each change recomputes the total, the 0.49% fee, the daily
 * gain, the limit and the refund date. onCreate builds the views and starts an asynchronous load
 * that fills mCardPayDepositData and the agent for the current term; until that load arrives,
 * initChange does nothing. The next-step button runs checkInput and starts CdActivity for a
 * result, and either a successful result or a pay-success broadcast finishes this screen.
 */
package com.inter.trade.ui.cardpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayAgentData;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CardPayDepositData;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.GetCardPayAgentTask;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.ui.cashierdesk.CdActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.TipsLayout;

/**
 * 卡宝理财——定期存款界面
 * 
 * @功能： 1.卡宝理财——定期存款界面
 */
public class CardPayDepositActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by the purchase launch, the retry launch and the check in onActivityResult, so all
	 * three must use this same value.
	 */
	private static final int REQUEST_CODE_PAY_RESULT = 100;

	private TextView mTvTitle;
	private TextView mTvNumber;
	private TextView mTvSum;
	private TextView mTvFee;
	private TextView mTvFeePercent;
	private TextView mTvDayInterest;
	private TextView mTvDeadDate;
	private TextView mTvDay15;
	private TextView mTvDay30;
	private TextView mTvDay60;
	private TextView mTvDay90;
	private TextView mTvDay180;
	private TextView mTvDay360;
	private TextView mTvProtocol;

	private TextView mTvSku;
	private TextView mTvLimit;
	private Button mBtnBack;
	private Button mBtnNextStep;

	private RadioGroup mRgProduct;
	private EditText mEtNumber;
	private CheckBox mCbProtocol;
	private TipsLayout mTlLoading;

	/**
	 * Agent entry for the selected term, which supplies the transaction limit and the interest
	 * rate. It is set by the load callback and by initPeriod, always at list index mCurPeriod - 1.
	 */
	private CardPayAgentData mCardPayAgentData;

	private CardPayDepositData mCardPayDepositData;

	/**
	 * Unit count parsed from the edit text; empty text gives 0.
	 */
	private int mCurNumber = 0;
	/**
	 * 1 means 500 per unit with POS stock; any other value means 100 per unit with code stock.
	 */
	private int mCurProduct = 1;
	/**
	 * Term code from 1 to 6. The codes are not in day order: 1 is 30 days, 2 is 60, 3 is 90, 4 is
	 * 15, 5 is 180 and 6 is 360. The code minus one indexes the agent list.
	 */
	private int mCurPeriod = 1;
	/**
	 * Must stay consistent with mCurPeriod; the defaults pair code 1 with 30 days.
	 */
	private int mDay = 30;

	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_deposit);

		setStatusBarTint(this, getResources().getColor(R.color.bg_cardpay_red));
		initView();
		initData();
		registerBroadcast();
	}

	/**
	 * The receiver stays registered from onCreate until onDestroy, so a pay-success broadcast can
	 * close this screen even while CdActivity is on top.
	 */
	private void registerBroadcast() {
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
		// 注册广播
		registerReceiver(mPaySuccesssBroadcastReceiver, myIntentFilter);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
		mBtnNextStep.setOnClickListener(this);

		mCbProtocol = (CheckBox) findViewById(R.id.cb_protocol);
		mTvProtocol = (TextView) findViewById(R.id.tv_protocol);
		mTvProtocol.setOnClickListener(this);

		mTvSku = (TextView) findViewById(R.id.tv_sku);
		mTvLimit = (TextView) findViewById(R.id.tv_limit);

		mRgProduct = (RadioGroup) findViewById(R.id.rg_product);

		mEtNumber = (EditText) findViewById(R.id.et_number);
		mTvNumber = (TextView) findViewById(R.id.tv_number);
		mTvFeePercent = (TextView) findViewById(R.id.tv_fee_percent);
		mTvDayInterest = (TextView) findViewById(R.id.tv_day_interest);
		mTvSum = (TextView) findViewById(R.id.tv_sum);
		mTvFee = (TextView) findViewById(R.id.tv_fee);
		mTvDeadDate = (TextView) findViewById(R.id.tv_dead_date);
		mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);

		mTvDay15 = (TextView) findViewById(R.id.tv_day_15);
		mTvDay30 = (TextView) findViewById(R.id.tv_day_30);
		mTvDay60 = (TextView) findViewById(R.id.tv_day_60);
		mTvDay90 = (TextView) findViewById(R.id.tv_day_90);
		mTvDay180 = (TextView) findViewById(R.id.tv_day_180);
		mTvDay360 = (TextView) findViewById(R.id.tv_day_360);

		mTvDay15.setOnClickListener(this);
		mTvDay30.setOnClickListener(this);
		mTvDay60.setOnClickListener(this);
		mTvDay90.setOnClickListener(this);
		mTvDay180.setOnClickListener(this);
		mTvDay360.setOnClickListener(this);

		// Marks the 30-day label directly instead of calling initPeriod, because the data and
		// agent list have not loaded yet. This matches the default mCurPeriod of 1.
		mTvDay30.setSelected(true);

		mRgProduct.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb_pos selects product 1 (500 per unit) and rb_key selects product 2 (100 per
				// unit); any other id leaves the product unchanged.
				switch (checkedId) {
				case R.id.rb_pos:
					initProduct(1);
					break;
				case R.id.rb_key:
					initProduct(2);
					break;
				}
			}

		});

		mEtNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit is reparsed and recomputes the summary; for example, typing "3" sets
				// mCurNumber to 3.
				String content = s.toString();
				if (StringUtils.isEmpty(content)) {
					initNumber(0);
				} else {
					initNumber(Integer.parseInt(content));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	private void initData() {
		mTvTitle.setText(getString(R.string.account_card_pay));

		// Tapping the failure layout shows the loading state and repeats the same request.
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					mTlLoading.show(TipsLayout.TYPE_LOADING);
					getData();
					break;
				}
			}
		});
		mTlLoading.show(TipsLayout.TYPE_LOADING);
		getData();
	}

	/**
	 * Sets the term, marks exactly one day label as selected, maps the code to days and agent
	 * index, then recomputes. For example, tapping the 15-day label calls initPeriod(4), which
	 * sets mDay to 15 and takes the agent at index 3. Before the data loads, only mDay and the
	 * selection change.
	 */
	private void initPeriod(int period) {
		mCurPeriod = period;
		mTvDay15.setSelected(mCurPeriod == 4);
		mTvDay30.setSelected(mCurPeriod == 1);
		mTvDay60.setSelected(mCurPeriod == 2);
		mTvDay90.setSelected(mCurPeriod == 3);
		mTvDay180.setSelected(mCurPeriod == 5);
		mTvDay360.setSelected(mCurPeriod == 6);
		switch (mCurPeriod) {
		case 1:
			mDay = 30;
			if (mCardPayDepositData != null
					&& mCardPayDepositData.getAgentDataList() != null)
				mCardPayAgentData = mCardPayDepositData.getAgentDataList()
						.get(0);
			break;
		case 2:
			mDay = 60;
			if (mCardPayDepositData != null
					&& mCardPayDepositData.getAgentDataList() != null)
				mCardPayAgentData = mCardPayDepositData.getAgentDataList()
						.get(1);
			break;
		case 3:
			mDay = 90;
			if (mCardPayDepositData != null
					&& mCardPayDepositData.getAgentDataList() != null)
				mCardPayAgentData = mCardPayDepositData.getAgentDataList()
						.get(2);
			break;
		case 4:
			mDay = 15;
			if (mCardPayDepositData != null
					&& mCardPayDepositData.getAgentDataList() != null)
				mCardPayAgentData = mCardPayDepositData.getAgentDataList()
						.get(3);
			break;
		case 5:
			mDay = 180;
			if (mCardPayDepositData != null
					&& mCardPayDepositData.getAgentDataList() != null)
				mCardPayAgentData = mCardPayDepositData.getAgentDataList()
						.get(4);
			break;
		case 6:
			mDay = 360;
			if (mCardPayDepositData != null
					&& mCardPayDepositData.getAgentDataList() != null)
				mCardPayAgentData = mCardPayDepositData.getAgentDataList()
						.get(5);
			break;
		}
		initChange();
	}

	/**
	 * Stores the unit kind chosen in the radio group and recomputes the summary.
	 */
	private void initProduct(int id) {
		mCurProduct = id;
		initChange();
	}

	/**
	 * Stores the parsed unit count and recomputes the summary.
	 */
	private void initNumber(int number) {
		mCurNumber = number;
		initChange();
	}

	private void initChange() {
		// Until the data has loaded there is nothing to compute; its arrival recomputes the summary.
		if (mCardPayDepositData == null) {
			return;
		}
		if (mCardPayDepositData.getAgentDataList() != null) {
			// Shows the agent's transaction limit with two decimals, for example 5000 as
			// "5000.00".
			mTvLimit.setText(String.format(
					getString(R.string.card_pay_deposit_limit),
					String.format("%.2f",
							Double.valueOf(mCardPayAgentData.getTranlimit()))));
		}
		
		// Total price is the count times the unit price. For example, 3 units of product 1 give
		// 1500, and 3 units of product 2 give 300.
		int amount = 0;
		if (mCurProduct == 1) {
			mTvSku.setText("" + mCardPayDepositData.getPosstock());
			amount = mCurNumber * 500;
		} else {
			mTvSku.setText("" + mCardPayDepositData.getCodestock());
			amount = mCurNumber * 100;
		}

		// Daily gain is the amount times the agent's rate divided by 100. For example, 1500 with a
		// rate of 0.05 gives 0.75.
		double dayInterest = amount*mCardPayAgentData.getFd_cl_interest()/100.0;
		String sumString = String.format("%.2f", Double.valueOf(amount));
		SpannableString totalTv = new SpannableString(String.format(
				getString(R.string.card_pay_deposit_total), sumString));
		// Colours the formatted total orange from index 5 up to the last character, and the last
		// character black.
		totalTv.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_orange)), 5,
				totalTv.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		totalTv.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_black)), totalTv.length() - 1,
				totalTv.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvSum.setText(totalTv);
		
		// The fee is 0.49% of the amount, so 1500 gives 7.35. The prefix "手续费：" is four
		// characters, so the orange span starts at index 4.
		SpannableString tvXfSpan = new SpannableString("手续费："+String.format("%.2f", amount*0.49/100)+"元");
		tvXfSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_orange)), 4,
						tvXfSpan.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tvXfSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_black)), tvXfSpan.length() - 1,
						tvXfSpan.length() , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvFee.setText(tvXfSpan);
		
		// The prefix here is five characters, so the number starts at index 5 and the final unit
		// character stays black.
		SpannableString span = new SpannableString("每日增值："+String.format("%.2f", dayInterest)+"元");
		span.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_orange)), 5,
						span.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		span.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_black)), span.length() - 1,
						span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvDayInterest.setText(span);
		
		// Everything after the five-character prefix is black, including the trailing unit
		// character.
		SpannableString numberSpan = new SpannableString("本次购买："+mCurNumber+"个");
		numberSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_black)), 5,
						numberSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvNumber.setText(numberSpan);
		
		// A fixed label; the same 0.49 rate is hard-coded in this method's fee line and in the
		// next-step handler.
		SpannableString feeSpan = new SpannableString("费率：0.49%");
		feeSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_black)), 3,
						feeSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvFeePercent.setText(feeSpan);
		
		// Passes the loaded server time and mDay + 1 to DateUtil; for the 30-day term that is 31.
		SpannableString dateSpan = new SpannableString("退款时间："+DateUtil.getAfterDate(mCardPayDepositData.getTime(), mDay+1));
		dateSpan.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_text_black)), 5,
						dateSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvDeadDate.setText(dateSpan);
	}

	/**
	 * Runs GetCardPayAgentTask with a listener on this screen. A null result is handled like a
	 * failure and shows the retry layout.
	 */
	private void getData() {
		GetCardPayAgentTask myTask = new GetCardPayAgentTask(
				CardPayDepositActivity.this, new OnRequestResultListener() {

					@Override
					public void onSuccess(Object dataObj, Class objClass) {
						// Loading picks the agent of the term selected so far: the first one, for the
						// 30-day term, unless a day label was tapped before the data arrived.
						mCardPayDepositData = (CardPayDepositData) dataObj;
						mTlLoading.hide();
						if (mCardPayDepositData == null) {
							mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
						} else {
							// Uses mCurPeriod - 1 so that a term tapped during loading is kept
							// instead of reset.
							if (mCardPayDepositData != null
									&& mCardPayDepositData.getAgentDataList() != null)
								mCardPayAgentData = mCardPayDepositData
										.getAgentDataList().get(mCurPeriod - 1);
							initChange();
						}
					}

					@Override
					public void onFail(String errReason) {
						// Switches the tips layout to its failure state, whose click handler calls
						// getData again.
						mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
					}

				}, 1);
		myTask.execute(new String[] { "0", "16.1" });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.btn_next_step:
			// Nothing happens until the data has loaded and every check in checkInput passes.
			if (mCardPayDepositData != null && checkInput()) {
				// Amount and fee follow the same formulas as initChange. For example, 2 units of
				// product 2 give 200, a fee of 0.98 and a total of 200.98.
				double amount = 0;
				if (mCurProduct == 1) {
					amount = mCurNumber * 500;
				} else {
					amount = mCurNumber * 100;
				}
				double fee = 0.49*amount/100;
				CashierDeskData data = new CashierDeskData();
				data.setCategory(getString(R.string.account_card_pay));
				data.setFeeMoney(fee);
				data.setRealMoney(amount);
				data.setTotalMoney(fee+amount);
				data.setRedTheme(false);
				
				// Carries the count, unit kind, term code and the loaded card and credit limits to
				// the cashier screen under the "cardpay" key.
				CardPayData cardPayData = new CardPayData();
				cardPayData.setBuynum(mCurNumber);
				cardPayData.setBuytype(mCurProduct);
				cardPayData.setProtype(mCurPeriod);
				cardPayData.setCardlimit(mCardPayDepositData.getCardlimit());
				cardPayData.setCreditlimit(mCardPayDepositData.getCreditlimit());
				Intent it = new Intent(CardPayDepositActivity.this,
						CdActivity.class);
				it.putExtra("cashier", data);
				it.putExtra("cardpay", cardPayData);
				// The outcome comes back in onActivityResult under REQUEST_CODE_PAY_RESULT.
				startActivityForResult(it, REQUEST_CODE_PAY_RESULT);
			}
			break;
		case R.id.tv_day_15:
			initPeriod(4);
			break;
		case R.id.tv_day_30:
			initPeriod(1);
			break;
		case R.id.tv_day_60:
			initPeriod(2);
			break;
		case R.id.tv_day_90:
			initPeriod(3);
			break;
		case R.id.tv_day_180:
			initPeriod(5);
			break;
		case R.id.tv_day_360:
			initPeriod(6);
			break;
		case R.id.tv_protocol:
			startActivity(new Intent(CardPayDepositActivity.this,
					CardPayProtocolActivity.class));
		}
	}

	/**
	 * Checks the input in a fixed order and returns true only if all checks pass; the first
	 * failure shows a toast and returns false. The order is: empty or zero count, stock for the
	 * chosen kind, the per-term limit, the remaining limit (tranlimit minus paytotal), then the
	 * protocol checkbox. For example, with a tranlimit of 5000, a paytotal of 4000 and 3 units at
	 * 500, the 1500 needed passes the 5000 limit but exceeds the remaining 1000.
	 */
	private boolean checkInput() {
		String buyNumberStr = mEtNumber.getText().toString();
		if (StringUtils.isEmpty(buyNumberStr))
			PromptHelper.showToast(CardPayDepositActivity.this, "请先输入购买数量");
		else {
			int buyNumber = Integer.parseInt(buyNumberStr);
			if (buyNumber == 0) {
				PromptHelper.showToast(CardPayDepositActivity.this, "请先输入购买数量");
			} else {
				int stockNumber = 0;
				int needLimit = 0;
				if (mCurProduct == 1) {
					stockNumber = mCardPayDepositData.getPosstock();
					needLimit = buyNumber * 500;
				} else {
					stockNumber = mCardPayDepositData.getCodestock();
					needLimit = buyNumber * 100;
				}
				if (buyNumber > stockNumber) {
					PromptHelper.showToast(CardPayDepositActivity.this,
							getString(R.string.card_pay_deposit_toast_no_product));
				} else {
					double limit = mCardPayAgentData.getTranlimit();
					if(needLimit > mCardPayAgentData.getTranlimit()){
						PromptHelper.showToast(CardPayDepositActivity.this,
								getString(R.string.card_pay_deposit_toast_out_limit));
					}else{
						double leftLimit = limit - mCardPayDepositData.getPaytotal();
						if(needLimit > leftLimit){
							PromptHelper.showToast(CardPayDepositActivity.this,
									getString(R.string.card_pay_deposit_toast_out_left_limit));
						}else if (!mCbProtocol.isChecked())
							PromptHelper.showToast(CardPayDepositActivity.this,
									getString(R.string.card_pay_deposit_protocol_tip));
						else
							return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for this request is handled, so a cancelled cashier screen leaves this
		// form as it is. A true "result" extra finishes the screen.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PAY_RESULT) {
				boolean isSuccess = data.getBooleanExtra("result",
						false);
				if (isSuccess) {
					finish();
				} else {
					PromptHelper
							.showTipDialog(
									CardPayDepositActivity.this,
									null,
									"支付失败，是否重试",
									"重试",
									"取消",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Retry reopens CdActivity with different extras from
											// the first launch: the login request token as "code",
											// the recomputed amount as "money", and a fixed
											// category. Cancel closes this screen.
											switch (v.getId()) {
											case R.id.dialog_btn_sure:
												Intent it = new Intent(
														CardPayDepositActivity.this,
														CdActivity.class);
												it.putExtra(
														"code",
														LoginHelper.sResponseData
																.getReq_token());
												it.putExtra(
														"money",
														mCurProduct == 1 ? mCurNumber * 500
																: mCurNumber * 100);
												it.putExtra(
														"category",
														"卡息宝理财");
												startActivityForResult(
														it,
														REQUEST_CODE_PAY_RESULT);
												break;
											case R.id.dialog_btn_cancel:
												finish();
												break;
											}
										}

									});
				}
			}
		}
	}

	/**
	 * Finishes the screen whenever the ACTION_BUY_CARD_PAY_SUCCESS broadcast arrives, whichever
	 * path the purchase took.
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in registerBroadcast so that it is not left attached
		// after the activity is gone.
		if (mPaySuccesssBroadcastReceiver != null) {
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}
}
