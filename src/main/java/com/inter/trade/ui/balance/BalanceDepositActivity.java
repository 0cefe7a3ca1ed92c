/*
 * Lets the user move available balance out to a bank card. onCreate reads the balance from the
 * intent, then starts a limit request and a bank-list request; the bank-list reply picks the
 * default card, which the user may replace through BankCardListActivity. The confirm button runs
 * toDeposit once limit data exists, fetching it first if needed. After its checks, toDeposit opens
 * BalancePayPasswordActivity, and the code and security it returns drive BalanceDepositTask, whose
 * success broadcasts the amount and opens BalanceDepositResultActivity. mDefaultBankData,
 * mBalanceFeeData and mBalanceMoney are the shared state the checks read.
 */
package com.inter.trade.ui.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BalanceFeeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.BalanceDepositTask;
import com.inter.trade.logic.task.BalanceFeeTask;
import com.inter.trade.logic.task.GetBankListTask;
import com.inter.trade.ui.agent.AgentLicenseKeyHistoryActivity;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.check.CheckSetPayPwdActivity;
import com.inter.trade.util.NumberFormatUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.widget.EditItem;
import com.inter.trade.view.widget.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BalanceDepositActivity extends BaseUiActivity implements View.OnClickListener, ResponseStateListener {
	/**
	 * Request codes let onActivityResult tell the card picker's reply apart from the password
	 * screen's reply.
	 */
	private static final int REQUEST_CODE_CHOOSE_BANK = 101;
	private static final int REQUEST_CODE_PAY_PASSWORD = 102;
	private TextView mTvTitle;
	private Button mBtnBack;
	
	private ImageView mIvBankLogo;
	private TextView mTvBankName;
	private TextView mTvBankInfo;
	private TextView mTvDefault;
	private RelativeLayout mRlBank;
	private MenuItem mMiDepositTime;
	private TextView mTvAvailableMoney;
	private EditItem mEiMoney;
	private TextView mTvRate;
	private TextView mTvRateMoney;
	private RelativeLayout mRlRate;
	private RelativeLayout mRlRateMoney;
	private Button mBtnSureDeposit;
	private TextView mTvTip;
	
	/**
	 * Card the deposit goes to; it stays null until a default card arrives or the user picks one,
	 * and toDeposit stops with a toast while it is null.
	 */
	private DefaultBankCardData mDefaultBankData;
	private BalanceDepositTask mBalanceDepositTask;
	private BalanceFeeTask mBalanceFeeTask;
	/**
	 * Set only when confirm is pressed before limit data has loaded, so the fee callback knows to
	 * continue into toDeposit; the initial getFee(false) call never starts a deposit.
	 */
	private boolean mDepositAfterFee;
	/**
	 * Per-transaction minimum and maximum and the daily count from BalanceFeeTask; toDeposit
	 * compares the entered amount against it.
	 */
	private BalanceFeeData mBalanceFeeData;
	/**
	 * Transferable balance from the "money" extra, 0 if absent; toDeposit checks it after the
	 * per-transaction maximum.
	 */
	private double mBalanceMoney;
	/**
	 * Values returned by the password screen and passed on to BalanceDepositTask.
	 */
	private String mPwdcode;
	private String mPwdsecurity;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_balance_deposit);
		setStatusBarTint(this);
		// initView must run before initData because initData writes into the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvBankInfo = (TextView) findViewById(R.id.tv_bank_info);
		mTvDefault = (TextView) findViewById(R.id.tv_default);
		mTvDefault.setOnClickListener(this);
		mRlBank = (RelativeLayout) findViewById(R.id.rl_bank);
		mRlBank.setOnClickListener(this);
		mMiDepositTime = (MenuItem) findViewById(R.id.mi_deposit_time);
		mTvAvailableMoney = (TextView) findViewById(R.id.tv_available_money);
		mEiMoney = (EditItem) findViewById(R.id.ei_money);
		mTvRate = (TextView) findViewById(R.id.tv_rate);
		mTvRateMoney = (TextView) findViewById(R.id.tv_rate_money);
		mRlRate = (RelativeLayout) findViewById(R.id.rl_rate);
		mRlRate.setVisibility(View.GONE);
		mRlRateMoney = (RelativeLayout) findViewById(R.id.rl_rate_money);
		mRlRateMoney.setVisibility(View.GONE);
		mBtnSureDeposit = (Button) findViewById(R.id.btn_sure_deposit);
		mBtnSureDeposit.setOnClickListener(this);
		mTvTip = (TextView) findViewById(R.id.tv_deposit_tip);
	}

	private void initData() {
		// An optional message extra shows a dialog on entry, with this activity as its click
		// listener.
		String showmsg = getIntent().getStringExtra("showmsg");
		if(!TextUtils.isEmpty(showmsg)) {
			PromptHelper.showTipDialog(this, "恭喜您", showmsg, "过去看看", "我知道了", this);
		}
		
		// Fetches limits early so confirm usually finds mBalanceFeeData ready; passing false keeps
		// this fetch from starting a deposit.
		getFee(false);
		mBalanceMoney = getIntent().getDoubleExtra("money", 0);
		String temp = "可转出金额：";
		String money = String.format("%.2f", mBalanceMoney);
		// The label prefix is 6 characters long, so for a balance of 1234.5 the text is prefix +
		// "1234.50" + unit, and characters 6 to 13 are colored orange.
		SpannableString spanText = new SpannableString(temp + money
				+ "元");
		spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), temp.length(), temp
				.length() + money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvAvailableMoney.setText(spanText);
		
		mTvTitle.setText(getString(R.string.balance_deposit));
		
		mMiDepositTime.setValue("T+0个工作日到账");
		mEiMoney.setInputTypeDouble();
		mTvDefault.setVisibility(View.VISIBLE);
		// The rate label and the fee preview below both use a fixed 0.49%, not a rate from the
		// fetched limit data.
		mTvRate.setText("0.49%");
		mEiMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				double money;
				if(StringUtils.isEmpty(s.toString())) {
					money = 0;
				}else{
					try {
						money = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						money = 0;
					}
				}
				// fee at a rate of 0.49%
				mTvRateMoney.setText(NumberFormatUtil.format2(0.49 * money / 100 + ""));
			}
		});
		
		
		// The bank-list reply comes back to this activity's own onSuccess, which selects the
		// default card.
		GetBankListTask task = new GetBankListTask(this, this);
		task.execute("");
	}
	
	/**
	 * Loads limit data; the callback acts only when the cached result is "success" and the object
	 * is non-null, and it then updates the limit tip. When isToDeposit is true and the flag is
	 * still set, it clears the flag before calling toDeposit, so the pending deposit resumes once.
	 */
	private void getFee(final boolean isToDeposit) {
		mBalanceFeeTask = new BalanceFeeTask(this, new ResponseStateListener() {

			@Override
			public void onSuccess(Object obj, Class cla) {

				if(AppDataCache.getInstance(BalanceDepositActivity.this).getResult().equals("success")) {
					if(obj == null)
						return;
					mBalanceFeeData = (BalanceFeeData) obj;
					String tip = "限额说明：单笔限额"+String.format("%.2f", mBalanceFeeData.getMinmoney())+"-"+String.format("%.2f", mBalanceFeeData.getMaxmoney())
							+"元，单日限制" +mBalanceFeeData.getDaylimit()+"次";
					mTvTip.setText(tip);
					if(isToDeposit && mDepositAfterFee) {
						mDepositAfterFee = false;
						toDeposit();
					}
				}
			}
			
		}, "3");
		mBalanceFeeTask.execute();
	}
	
	/**
	 * Shows the selected card: it hides the default-card prompt and shows the bank name and the
	 * last four characters of the card number. The card wording depends on whether the type equals
	 * "creditcard", and the logo loads through ImageLoader.
	 */
	private void initPayBank() {
		String type = "";
		if(mDefaultBankData.getBkcardcardtype().equals("creditcard")) {
			type = getString(R.string.credit_card_payment);
		}else{
			type = getString(R.string.bank_card_payment);
		}
		mTvDefault.setVisibility(View.GONE);
		mTvBankName.setText(mDefaultBankData.getBkcardbank());
		mTvBankInfo.setText("尾号  "+mDefaultBankData.getBkcardno().substring(mDefaultBankData.getBkcardno().length() - 4, 
				mDefaultBankData.getBkcardno().length())+ "   " + type);
		ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvBankLogo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn: {
			finish();
		}
			break;
		// Opens the card list in selection mode; the chosen card comes back in onActivityResult
		// under REQUEST_CODE_CHOOSE_BANK.
		case R.id.rl_bank: {
			Intent intent = new Intent();
			intent.putExtra("selectbank", true);
			intent.setClass(this, BankCardListActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
		}
			break;
		case R.id.btn_sure_deposit: {
			CountHelper.getInstance().countEvent(this, "balance_reposit_sure");
			// toDeposit needs limit data, so a missing value starts a fetch that resumes the
			// deposit when it arrives.
			if(mBalanceFeeData == null) {
				mDepositAfterFee = true;
				getFee(true);
			}else{
				toDeposit();
			}
		}
			break;
			
		// Handled here because the entry dialog was given this listener; it opens the license-key
		// history screen.
		case R.id.dialog_btn_sure: {
			startAnimationActivity(new Intent(this, AgentLicenseKeyHistoryActivity.class));
		}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks in order: a card is chosen, an amount is entered, and the amount is not below the
	 * minimum, not above the maximum and not above mBalanceMoney. Unparsable text becomes 0, so it
	 * fails the minimum check whenever the minimum is positive. Example: with min 10, max 50000
	 * and balance 300, an amount of 500 passes both limits and fails on balance.
	 */
	private void toDeposit() {
		if(mDefaultBankData == null) {
			PromptHelper.showToast(this, "请先选择收款银行卡");
			return;
		}
		String money = mEiMoney.getContent();
		if(StringUtils.isEmpty(money)) {
			PromptHelper.showToast(this, "请先输入提现金额");
			return;
		}
		double mon;
		try {
			mon = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			mon = 0;
		}
		if(mon<mBalanceFeeData.getMinmoney()) {
			PromptHelper.showToast(this, "提现金额至少为"+String.format("%.2f", mBalanceFeeData.getMinmoney())+"元");
		}else if(mon > mBalanceFeeData.getMaxmoney()){
			PromptHelper.showToast(this, "提现金额超出单笔限额");
		}else if(mon > mBalanceMoney) {
			PromptHelper.showToast(this, "提现金额超出可转出金额");
		}else{
			// Only a cached flag of "1" means a pay password exists; otherwise the user is sent to
			// set one and no deposit starts.
			String isSetPayPwd = AppDataCache.getInstance(BalanceDepositActivity.this).getIsSetPayPwd();
			if(!StringUtils.isEmpty(isSetPayPwd) && isSetPayPwd.equals("1")) {
				Intent it = new Intent(this, BalancePayPasswordActivity.class);
				startAnimationActivityForResult(it, REQUEST_CODE_PAY_PASSWORD);
			}else{
				PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
				startAnimationActivity(new Intent(this, CheckSetPayPwdActivity.class));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or password screen returns a non-OK code and is ignored, so the
		// current card and state stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE_BANK) {
				DefaultBankCardData mBankCardData = (DefaultBankCardData) data
						.getSerializableExtra("bankCardData");
				changeCardInfo(mBankCardData);
			}else if(requestCode == REQUEST_CODE_PAY_PASSWORD) {
				mPwdcode = data.getStringExtra("code");
				mPwdsecurity = data.getStringExtra("security");
				// Both values are required before the deposit request is built.
				if(StringUtils.isEmpty(mPwdcode) || StringUtils.isEmpty(mPwdsecurity)) {
					PromptHelper.showToast(this, "请先输入支付密码");
					return;
				}
				// The request uses the amount text currently in the field and the current card;
				// only success is handled here, and it leads to gotoPaySuccess.
				mBalanceDepositTask = new BalanceDepositTask(this, new ResponseStateListener() {
					
					@Override
					public void onSuccess(Object obj, Class cla) {
						gotoPaySuccess();
					}
				}, mDefaultBankData, mEiMoney.getContent(), mPwdcode, mPwdsecurity);
				mBalanceDepositTask.execute();
			}
		}
	}

	@Override
	public void onSuccess(Object obj, Class cla) {
		if (obj == null) {
			return;
		}

		ArrayList<DefaultBankCardData> bankList = (ArrayList<DefaultBankCardData>) obj;
		if (bankList == null || bankList.size() == 0) {
			return;
		}

		for (int i = 0; i < bankList.size(); i++) {
			DefaultBankCardData bankCard = bankList.get(i);
			if (bankCard.getBkcardshoudefault() != null && "1".equals(bankCard.getBkcardshoudefault())) {
				changeCardInfo(bankCard);
				return;
			}
		}
	}
	
	/**
	 * Copies the card's fields into mDefaultBankData, creating it on first use, rather than
	 * keeping the passed object. It turns a null bank id, holder, id card, expiry or CVV into an
	 * empty string and copies the other fields as they are. A null argument leaves the selection
	 * unchanged.
	 */
	private void changeCardInfo(DefaultBankCardData mBankCardData) {
		if (mBankCardData != null) {
			if (mDefaultBankData == null) {
				mDefaultBankData = new DefaultBankCardData();
			}
			mDefaultBankData.setBkcardno(mBankCardData.getBkcardno());
			mDefaultBankData.setBkcardbankphone(mBankCardData.getBkcardbankphone());
			mDefaultBankData.setBkcardbankid(mBankCardData.getBkcardbankid() == null ? "" : mBankCardData.getBkcardbankid());
			mDefaultBankData.setBkcardbankman(mBankCardData.getBkcardbankman() == null ? "" : mBankCardData.getBkcardbankman());
			mDefaultBankData.setBkcardcardtype(mBankCardData.getBkcardcardtype());
			mDefaultBankData.setBkcardbank(mBankCardData.getBkcardbank());
			mDefaultBankData.setBkcardidcard(mBankCardData.getBkcardidcard() == null ? "" : mBankCardData.getBkcardidcard());
			mDefaultBankData.setBkcardno(mBankCardData.getBkcardno());
			mDefaultBankData.setBkcardyxyear(mBankCardData.getBkcardyxyear() == null ? "" : mBankCardData.getBkcardyxyear());
			mDefaultBankData.setBkcardyxmonth(mBankCardData.getBkcardyxmonth() == null ? "" : mBankCardData.getBkcardyxmonth());
			mDefaultBankData.setBkcardcvv(mBankCardData.getBkcardcvv() == null ? "" : mBankCardData.getBkcardcvv());
			mDefaultBankData.setBanklogo(mBankCardData.getBanklogo());
			
			initPayBank();
		}
	}
	
	/**
	 * Parses the amount again to send it as a double in the deposit-success broadcast. It then
	 * passes the raw text and the card's bank name and logo to the result screen and closes this
	 * one.
	 */
	private void gotoPaySuccess() {
		
		String temp = mEiMoney.getContent();
		double money = Double.parseDouble(temp);
		Intent is = new Intent(BroadcastAction.ACTION_BALANCE_DEPOSIT_SUCCESS);
		is.putExtra("depositMoney", money);
		sendBroadcast(is);
		Intent it = new Intent(this, BalanceDepositResultActivity.class);
		it.putExtra("money", mEiMoney.getContent());
		it.putExtra("status", "提现处理中");
		it.putExtra("time", "T+0个工作日到账");
		it.putExtra("bankname", mDefaultBankData.getBkcardbank());
		it.putExtra("banklogo", mDefaultBankData.getBanklogo());

		startActivity(it);
		finishAnimationActivity();
	}
}
