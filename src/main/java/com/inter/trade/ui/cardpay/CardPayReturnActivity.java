/*
 * Lets the user send a refund for one card-pay record to a receiving bank card. The record arrives
 * as the "return" extra and fills the amount and account-holder text. The receiving card comes
 * from one of two places: BankTask reads the default card from the server on resume while none is
 * loaded, or the user picks a card in BankCardListActivity and changeCardInfo copies it in. Both
 * routes write mDefaultBankData and then call initPayBank to display it. Confirming runs
 * CardPayReturnTask with that card and the record's number; on success it hands both objects to
 * CardPayReturnSuccessActivity and closes this screen.
 */
package com.inter.trade.ui.cardpay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayReturnData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.MyBankParser;
import com.inter.trade.logic.task.CardPayReturnTask;
import com.inter.trade.ui.bank.BankCardListActivity;
import com.inter.trade.ui.bank.BankReceiveCardActivity;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class CardPayReturnActivity extends BaseUiActivity implements
		View.OnClickListener {
	private TextView mTvBankName;
	private TextView mTvBankDetail;
	private TextView mTvDefault;
	private TextView mTvMoney;
	private TextView mTvMan;

	/**
	 * Request code matched in onActivityResult to tell a card-pick result apart from other
	 * results.
	 */
	private static final int REQUEST_CODE_CHOOSE_BANK = 199;
	private Button mBtnConfirmPay;
	private CardPayReturnTask mCardPayReturnTask;
	/**
	 * Refund record from the launching intent; set once in initData and read by the confirm
	 * handler and gotoReturnResult.
	 */
	private CardPayReturnData mCardPayReturnData;
	/**
	 * Receiving card; null until BankTask parses a body or a card is chosen, and replaced by a new
	 * object on each BankTask parse.
	 */
	private DefaultBankCardData mDefaultBankData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_return);
		setStatusBarTint(this,
				this.getResources().getColor(R.color.bg_cardpay_red));
		initView();
		// initView must run first, since initData writes into the views it looks up.
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on resume while no card is loaded, so coming back from BankReceiveCardActivity
		// after setting a default card loads that card, and a chosen card is kept.
		if (mDefaultBankData == null
				|| TextUtils.isEmpty(mDefaultBankData.getBkcardno())) {
			getDefaultReceiveCard();
		}
	}

	private void initView() {
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvBankDetail = (TextView) findViewById(R.id.tv_bank_detail);
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mTvMan = (TextView) findViewById(R.id.tv_man);
		mBtnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay);
		mBtnConfirmPay.setOnClickListener(this);
		mTvDefault = (TextView) findViewById(R.id.tv_default);
		this.setTitle("退款");
		this.setBackVisible();
	}

	private void initData() {
		// The caller must put a CardPayReturnData under "return", or the next line fails on null;
		// the list screen does so for records with status 1.
		mCardPayReturnData = (CardPayReturnData) getIntent()
				.getSerializableExtra("return");

		// Two decimals, e.g. paymoney 12.5 gives "12.50", so the highlighted span covers indices 6
		// to 11.
		String money = String.format("%.2f", mCardPayReturnData.getPaymoney());
		SpannableString numSpan = new SpannableString("可退款金额：" + money
				+ "元");
		// highlight the amount that follows the 6-character prefix
		numSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.common_text_orange)), 6, money.length() + 6,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvMoney.setText(numSpan);
		mTvDefault.setVisibility(View.VISIBLE);
		// The required account holder is the cached real name, wrapped in Chinese quotation marks.
		mTvMan.setText("转出的银行卡开户名必须为"
				+ "“"
				+ AppDataCache.getInstance(CardPayReturnActivity.this)
						.getRealname() + "”");
	}

	private void getDefaultReceiveCard() {
		// A new task is made per call because an AsyncTask can be executed only once;
		// doInBackground ignores the string argument.
		BankTask task = new BankTask();
		task.execute("");
	}

	private void initPayBank() {
		// Hides the default-card notice that initData made visible, now that a card is on screen.
		mTvDefault.setVisibility(View.GONE);
		mTvBankName.setText(mDefaultBankData.getBkcardbank());
		// Detail is the holder name plus the last four characters of the card number, e.g. a
		// number ending 4321 shows "尾号  4321"; substring needs a number of at least four
		// characters.
		mTvBankDetail.setText(mDefaultBankData.getBkcardbankman()
				+ "  尾号  "
				+ mDefaultBankData.getBkcardno().substring(
						mDefaultBankData.getBkcardno().length() - 4,
						mDefaultBankData.getBkcardno().length()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bank:
			Intent intent = new Intent();
			intent.putExtra("selectbank", true);
			intent.setClass(this, BankCardListActivity.class);
			this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
			break;
		case R.id.btn_confirm_pay:
			// Without a receiving card the refund is not sent and a toast asks the user to choose
			// one.
			if (mDefaultBankData == null) {
				PromptHelper.showToast(this, "请先选择收款银行卡");
				return;
			}
			// The listener handles only success, which moves on to the result screen; the refund
			// is identified by the record's number.
			mCardPayReturnTask = new CardPayReturnTask(this,
					new ResponseStateListener() {

						@Override
						public void onSuccess(Object obj, Class tClass) {
							gotoReturnResult();
						}

					}, mDefaultBankData, mCardPayReturnData.getNo());

			mCardPayReturnTask.execute();
		}
	}

	private void gotoReturnResult() {
		Intent it = new Intent(CardPayReturnActivity.this,
				CardPayReturnSuccessActivity.class);
		it.putExtra("return", mCardPayReturnData);
		it.putExtra("bank", mDefaultBankData);
		// Finishing afterwards keeps this form off the back stack, so back from the result screen
		// does not return to it.
		super.startAnimationActivity(it);
		CardPayReturnActivity.this.finish();
	}

	/**
	 * Copies each field of the picked card into mDefaultBankData, creating it if needed, so the
	 * same object later reaches CardPayReturnTask and the result screen. Id, holder, id card,
	 * expiry year and month and CVV turn null into an empty string; phone, card type, bank, number
	 * and logo are copied as they are. A null argument changes nothing.
	 */
	private void changeCardInfo(DefaultBankCardData mBankCardData) {
		if (mBankCardData != null) {
			if (mDefaultBankData == null) {
				mDefaultBankData = new DefaultBankCardData();
			}
			mDefaultBankData.setBkcardbankphone(mBankCardData
					.getBkcardbankphone());
			mDefaultBankData
					.setBkcardbankid(mBankCardData.getBkcardbankid() == null ? ""
							: mBankCardData.getBkcardbankid());
			mDefaultBankData
					.setBkcardbankman(mBankCardData.getBkcardbankman() == null ? ""
							: mBankCardData.getBkcardbankman());
			mDefaultBankData.setBkcardcardtype(mBankCardData
					.getBkcardcardtype());
			mDefaultBankData.setBkcardbank(mBankCardData.getBkcardbank());
			mDefaultBankData
					.setBkcardidcard(mBankCardData.getBkcardidcard() == null ? ""
							: mBankCardData.getBkcardidcard());
			mDefaultBankData.setBkcardno(mBankCardData.getBkcardno());
			mDefaultBankData
					.setBkcardyxyear(mBankCardData.getBkcardyxyear() == null ? ""
							: mBankCardData.getBkcardyxyear());
			mDefaultBankData
					.setBkcardyxmonth(mBankCardData.getBkcardyxmonth() == null ? ""
							: mBankCardData.getBkcardyxmonth());
			mDefaultBankData
					.setBkcardcvv(mBankCardData.getBkcardcvv() == null ? ""
							: mBankCardData.getBkcardcvv());
			mDefaultBankData.setBanklogo(mBankCardData.getBanklogo());
			initPayBank();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled pick, are ignored and leave the current card in
		// place.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CHOOSE_BANK) {
				DefaultBankCardData mBankCardData = (DefaultBankCardData) data
						.getSerializableExtra("bankCardData");
				changeCardInfo(mBankCardData);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Walks the response actions. The header fills a fresh ResponseData, which is also published
	 * through LoginHelper.sResponseData. The body replaces mDefaultBankData with a new card built
	 * from the first value of each aushoucard path, and result and message go into AppDataCache. A
	 * path the server omits leaves its field unset, so a body without aushoucardno leaves the card
	 * number empty and leads to the set-default prompt.
	 */
	private void parserResoponse(List<ProtocolData> params) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : params) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {

				mDefaultBankData = new DefaultBankCardData();

				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}

				List<ProtocolData> aushoucardman = data.find("/aushoucardman");
				if (aushoucardman != null) {
					mDefaultBankData.setBkcardbankman((aushoucardman.get(0)
							.mValue));
				}

				List<ProtocolData> aushoucardphone = data
						.find("/aushoucardphone");
				if (aushoucardphone != null) {
					mDefaultBankData.setBkcardbankphone((aushoucardphone.get(0)
							.mValue));
				}

				List<ProtocolData> aushoucardno = data.find("/aushoucardno");
				if (aushoucardno != null) {
					mDefaultBankData
							.setBkcardno((aushoucardno.get(0).mValue));
				}

				List<ProtocolData> aushoucardbank = data
						.find("/aushoucardbank");
				if (aushoucardbank != null) {
					mDefaultBankData.setBkcardbank((aushoucardbank.get(0)
							.mValue));
				}

				List<ProtocolData> aushoucardstate = data
						.find("/aushoucardstate");
				if (aushoucardstate != null) {
					mDefaultBankData.setCardstate((aushoucardstate.get(0)
							.mValue));
				}

			}
		}

	}

	/**
	 * Loads the user's default receiving card off the UI thread. The outcome travels in mRsp, not
	 * in the Boolean result, which doInBackground always returns as null.
	 */
	class BankTask extends AsyncTask<String, Integer, Boolean> {
		ProtocolRspHelper mRsp;

		public BankTask() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				CommonData data = new CommonData();
				data.putValue("authorid", AppDataCache
						.getInstance(PayApplication.getInstance())
						.getAuthorid());
				List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
						"ApiAuCardInfo", "readAuBkCardInfo", data);
				MyBankParser authorRegParser = new MyBankParser();
				mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
			} catch (Exception e) {
				e.printStackTrace();
				mRsp = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			PromptHelper.dissmissLoadingDialog();
			// No response gives a network-error toast and closes the refund screen.
			if (mRsp == null) {
				PromptHelper.showToast(CardPayReturnActivity.this,
						CardPayReturnActivity.this.getString(R.string.net_error));
				CardPayReturnActivity.this.finish();
			} else {
				try {
					List<ProtocolData> mDatas = mRsp.mActions;
					parserResoponse(mDatas);
					// The card is shown or asked for only when this check returns true.
					if (NetWorkErrorHandler.getInstance().handleNetWorkError(
							CardPayReturnActivity.this)) {
						// An empty card number after parsing means no default receiving card is
						// set.
						if (TextUtils.isEmpty(mDefaultBankData.getBkcardno())) {
							PromptHelper.showTipDialog(
									CardPayReturnActivity.this, "", "请先设置默认收款卡",
									"确定", "取消", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											switch (v.getId()) {
											case R.id.dialog_btn_sure:
												// Opens the default-card screen without finishing
												// this one; on return, onResume sees the empty
												// number and loads the card again.
												CardPayReturnActivity.this
														.startActivity(new Intent(
																CardPayReturnActivity.this,
																BankReceiveCardActivity.class));
												break;
											case R.id.dialog_btn_cancel:
												// Cancel closes the refund screen.
												finishAnimationActivity();
												break;
											}
										}
									});
						} else {
							initPayBank();
						}
					}
				} catch (Exception e) {
					PromptHelper.showToast(CardPayReturnActivity.this,
							CardPayReturnActivity.this.getString(R.string.req_error));
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog stays up until onPostExecute dismisses it on either outcome.
			PromptHelper
					.showLoadingDialog(
							CardPayReturnActivity.this,
							CardPayReturnActivity.this.getResources()
									.getString(R.string.loading));
		}

	}
}
