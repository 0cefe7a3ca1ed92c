/*
 * Shows a refund form for one card payment, lets the user choose the bank card that receives the
 * refund, and submits the refund. The payment arrives as the "return" extra, and initData shows
 * its amount. RecordTask then loads the user's cards in the background, and parserResponse passes
 * the first card whose bkcardshoudefault is "1" to changeCardInfo. Picking a card through
 * MyBankCardNewActivity goes through the same changeCardInfo path. Both paths fill
 * mDefaultBankData and then call initPayBank to render it. Confirming runs CardPayReturnTask with
 * that card and the payment's number, and on success moves to CardPayReturnSuccessActivity.
 */
package com.inter.trade.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayReturnData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.MyBankListData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.BankCardHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.CardPayReturnTask;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.creditcard.MyBankCardNewActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Set;

public class CardPayReturnActivity extends BaseUiActivity implements View.OnClickListener {

	private TextView mTvMoney;
	private Button mBtnConfirmPay;
	private ImageView mIvBankLogo;
	private TextView mTvBankName;
	private TextView mTvBankDetail;
	private RelativeLayout mRlBank;
	private TextView mTvDefault;
	/**
	 * Stays null until a receiving card is found or picked; btn_confirm_pay refuses to submit
	 * while it is null.
	 */
	private DefaultBankCardData mDefaultBankData;
	/**
	 * Used by onActivityResult to recognise the result coming back from the card picker.
	 */
	private final static int REQUEST_CODE_CHOOSE_BANK = 199;
	private CardPayReturnTask mCardPayReturnTask;// 退款
	private CardPayReturnData mCardPayReturnData;// 退款数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_return);
		initView();
		initData();
		// Starts the background card lookup only after initView, because its result writes into
		// the views found there.
		getDefaultReceiveCard();
		super.setStatusBarTint(this);
	}

	private void initView() {
		mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvBankDetail = (TextView) findViewById(R.id.tv_bank_detail);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mBtnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay);
		mRlBank = (RelativeLayout) findViewById(R.id.rl_bank);
		mRlBank.setOnClickListener(this);
		mBtnConfirmPay.setOnClickListener(this);
		mTvDefault = (TextView) findViewById(R.id.tv_default);
		setTitle("退款");
		setBackVisible();
	}

	private void initData() {
		mCardPayReturnData = (CardPayReturnData) getIntent().getSerializableExtra("return");
		// Two decimals, so a paymoney of 12.5 shows as "12.50".
		String money = String.format("%.2f", mCardPayReturnData.getPaymoney());
		SpannableString numSpan = new SpannableString("可退款金额：" + money + "元");
		// The span starts after the six-character prefix and covers only the digits. For "12.50"
		// that is characters 6 to 11, so the trailing "元" keeps the default colour.
		numSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_orange)), "可退款金额：".length(), "可退款金额：".length() + money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvMoney.setText(numSpan);
	}

	// 获取默认收款卡信息
	private void getDefaultReceiveCard() {
		// The placeholder stays visible until initPayBank hides it, so it remains if no receiving
		// card is found.
		mTvDefault.setVisibility(View.VISIBLE);
		RecordTask mRecordTask = new RecordTask();
		mRecordTask.execute("");
	}

	private void initPayBank() {
		String type = "";
		// changeCardInfo stores only "bankcard" or "creditcard", and any value other than
		// "creditcard" gets the bank-card label.
		if (mDefaultBankData.getBkcardcardtype().equals("creditcard")) {
			type = getString(R.string.credit_card_payment);
		} else {
			type = getString(R.string.bank_card_payment);
		}
		mTvDefault.setVisibility(View.GONE);
		mTvBankName.setText(mDefaultBankData.getBkcardbank());
		// Shows the last four characters, for example "7890" for "6222001234567890". This requires
		// bkcardno to have at least four characters.
		mTvBankDetail.setText("尾号  "
				+ mDefaultBankData.getBkcardno().substring(mDefaultBankData.getBkcardno().length() - 4, mDefaultBankData.getBkcardno().length()) + "   " + type);
		ImageLoader.getInstance().displayImage(mDefaultBankData.getBanklogo(), mIvBankLogo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bank:
			Intent intent = new Intent();
			// The picker is opened with the "hongbaopay" flag set to true.
			intent.putExtra("hongbaopay", true);
			intent.setClass(this, MyBankCardNewActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
			break;
		case R.id.btn_confirm_pay:
			// Without a receiving card there is nothing to send the refund to, so the task is not
			// started.
			if (mDefaultBankData == null) {
				PromptHelper.showToast(this, "请先选择收款银行卡");
				return;
			}
			// Only success is handled here; the next screen opens only when onSuccess is called.
			mCardPayReturnTask = new CardPayReturnTask(this, new ResponseStateListener() {

				@Override
				public void onSuccess(Object o, Class pClass) {
					gotoReturnResult();
				}
			}, mDefaultBankData, mCardPayReturnData.getNo());
			mCardPayReturnTask.execute();
			break;
		default:
			break;
		}
	}

	// 退款结果
	private void gotoReturnResult() {
		Intent it = new Intent(this, CardPayReturnSuccessActivity.class);
		// The keys "return" and "bank" match the ones CardPayReturnSuccessActivity reads.
		it.putExtra("return", mCardPayReturnData);
		it.putExtra("bank", mDefaultBankData);
		super.startAnimationActivity(it);
		// Finishing removes the refund form, so going back cannot submit the same refund again.
		finish();
	}

	// 用选中的银行卡更新收款卡信息
	private void changeCardInfo(MyBankListData mBankCardData) {
		// A null card is ignored and leaves the current card in place. A non-null card overwrites
		// every field of mDefaultBankData, creating it first if needed.
		if (mBankCardData != null) {
			if(mDefaultBankData==null){
				mDefaultBankData = new DefaultBankCardData();
			}
			mDefaultBankData.setBkcardbankphone(mBankCardData.bkcardbankphone);
			// Optional fields become "" instead of null. The card number, bank name, phone and
			// logo are copied as they are.
			mDefaultBankData.setBkcardbankid(mBankCardData.bkcardbankid == null ? "" : mBankCardData.bkcardbankid);
			mDefaultBankData.setBkcardbankman(mBankCardData.bkcardbankman == null ? "" : mBankCardData.bkcardbankman);
			// "储蓄卡" maps to "bankcard" and every other value maps to "creditcard"; bkcardcardtype
			// must not be null.
			mDefaultBankData.setBkcardcardtype(mBankCardData.bkcardcardtype.equals("储蓄卡") ? "bankcard" : "creditcard");
			mDefaultBankData.setBkcardbank(mBankCardData.bkcardbank);
			mDefaultBankData.setBkcardidcard(mBankCardData.bkcardidcard == null ? "" : mBankCardData.bkcardidcard);
			mDefaultBankData.setBkcardno(mBankCardData.bkcardno);
			mDefaultBankData.setBkcardyxyear(mBankCardData.bkcardyxyear == null ? "" : mBankCardData.bkcardyxyear);
			mDefaultBankData.setBkcardyxmonth(mBankCardData.bkcardyxmonth == null ? "" : mBankCardData.bkcardyxmonth);
			mDefaultBankData.setBkcardcvv(mBankCardData.bkcardcvv == null ? "" : mBankCardData.bkcardcvv);
			mDefaultBankData.setBanklogo(mBankCardData.banklogo);
			initPayBank();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, and in that case super.onActivityResult is not
		// called.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CHOOSE_BANK:// 选择收款卡
				// On RESULT_OK the picker is expected to return an Intent holding the
				// "bankCardData" extra.
				MyBankListData mBankCardData = (MyBankListData) data.getSerializableExtra("bankCardData");
				changeCardInfo(mBankCardData);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Inner class, so it can show dialogs on the activity and call parserResponse directly.
	 */
	public class RecordTask extends AsyncTask<String, Integer, Boolean> {
		FragmentActivity mActivity;

		ProtocolRspHelper mRsp = null;
		private String mResultString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog shown here is dismissed in onPostExecute, whether or not the
			// lookup succeeded.
			PromptHelper.showDialog(CardPayReturnActivity.this, getString(R.string.loading));
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				// Pages are read until one holds the receiving default card or is not full.
				mRsp = GetDefaultTask.readCardPages(new GetDefaultTask.CardMatcher() {
					@Override
					public boolean matches(ProtocolData card) {
						List<ProtocolData> shou = card.mChildren == null ? null : card.mChildren.get("bkcardshoudefault");
						// A card matches when the first value under its bkcardshoudefault key is
						// "1".
						return shou != null && "1".equals(shou.get(0).mValue);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions are logged and leave mRsp null, which onPostExecute reports as a
				// network error.
				Logger.e(e);
			}
			// The Boolean result is unused; success is signalled by whether mRsp is set.
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmiss();
			try {
				if (mRsp == null) {
					PromptHelper.showToast(CardPayReturnActivity.this, getString(R.string.net_error));
				} else {
					List<ProtocolData> mDatas = mRsp.mActions;
					// Parsing runs on the UI thread, so changeCardInfo can update the views
					// directly.
					parserResponse(mDatas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		// A fresh ResponseData is published through LoginHelper.sResponseData before the header is
		// parsed into it.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					// The body's result and message are stored in AppDataCache, overwriting
					// whatever was stored there before.
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> aupic = data.find("/msgchild");
				if (aupic == null) {
					// If the body has no card list, this break leaves the loop over the actions,
					// so any later actions are not read.
					break;
				}
				for (ProtocolData child : aupic) {
					MyBankListData cardData = new MyBankListData();
					// Each child is flattened by key into one MyBankListData. A child with no
					// children still produces an empty card, which cannot match.
					if (child.mChildren != null && child.mChildren.size() > 0) {
						Set<String> keys = child.mChildren.keySet();
						for (String key : keys) {
							List<ProtocolData> rs = child.mChildren.get(key);
							for (ProtocolData item : rs) {
								if (item.mKey.equals("bkcardid")) {
									cardData.bkcardid = item.mValue;
								} else if (item.mKey.equals("bkcardno")) {
									cardData.bkcardno = item.mValue;
								} else if (item.mKey.equals("bkcardbankid")) {
									cardData.bkcardbankid = item.mValue;
								} else if (item.mKey.equals("bkcardbank")) {
									cardData.bkcardbank = item.mValue;
								} else if (item.mKey.equals("bkcardbanklogo")) {
									cardData.bkcardbanklogo = item.mValue;
								} else if (item.mKey.equals("banklogo")) {
									cardData.banklogo = item.mValue;
								} else if (item.mKey.equals("bkcardbankman")) {
									cardData.bkcardbankman = item.mValue;
								} else if (item.mKey.equals("bkcardbankphone")) {
									cardData.bkcardbankphone = item.mValue;
								} else if (item.mKey.equals("bkcardyxmonth")) {
									cardData.bkcardyxmonth = item.mValue;
								} else if (item.mKey.equals("bkcardyxyear")) {
									cardData.bkcardyxyear = item.mValue;
								} else if (item.mKey.equals("bkcardcvv")) {
									cardData.bkcardcvv = item.mValue;
								} else if (item.mKey.equals("bkcardidcard")) {
									cardData.bkcardidcard = item.mValue;
								} else if (item.mKey.equals("bkcardisdefault")) {
									cardData.bkcardisdefault = item.mValue;
								} else if (item.mKey.equals("bkcardfudefault")) {
									cardData.bkcardfudefault = item.mValue;
								} else if (item.mKey.equals("bkcardshoudefault")) {
									cardData.bkcardshoudefault = item.mValue;
								} else if (item.mKey.equals("bkcardcardtype")) {
									// The converted type is the value changeCardInfo later
									// compares against "储蓄卡".
									cardData.bkcardcardtype = BankCardHelper.getCardType(item.mValue);
								}
							}
						}
					}
					// Only the first card marked as receiving default is used; the break skips the
					// remaining cards in this body.
					if (cardData.bkcardshoudefault!=null&&"1".equals(cardData.bkcardshoudefault)) {
						changeCardInfo(cardData);
						break;
					}
				}
			}
		}

	}
}
