/*
 * Validates the card details typed for a card number passed in, then places an order through one
 * of three tasks chosen by mKey. When the order response asks for an SMS code, a dialog collects
 * the code and verify submits it through the task that matches the same key. The order response is
 * kept in mSmsData, and verify reads its order fields, so verify only works after onSuccess has
 * stored a response. paySuccess ends every path: it opens a result page for wideband, or sets an
 * OK result for the caller, and in both cases closes this page.
 */
package com.inter.trade.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.data.enitity.QMoneyData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.data.enitity.WideBandData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.listener.SmsCodeSubmitListener;
import com.inter.trade.logic.task.CaiSmsCodeTask;
import com.inter.trade.logic.task.MobilePayTask;
import com.inter.trade.logic.task.QMoneyCreditCardTask;
import com.inter.trade.logic.task.SmsCodeSwipPayTask;
import com.inter.trade.logic.task.WedCreditTask;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonSuccessActivity;

import java.util.ArrayList;

/**
 * 信用卡支付：对输入的信用卡号 (card_no) 补填有效期、安全码、持卡人、身份证号和预留手机号，向银行
 * 下单，银行发出短信验证码后提交验证码完成支付。key 为付款业务：0 话费充值，2 Q币充值（完成后以
 * pay_result=success 返回调用方），12 固话宽带缴费（完成后显示支付结果）。pay_money 为支付金额。
 */
public class BankCreditcardPayActivity extends BaseUiActivity implements ResponseStateListener {

	/**
	 * These are the values of the "key" extra. Any key other than 2 or 12 takes the phone-recharge
	 * branch in order, verify and paySuccess, so KEY_TELEPHONE only serves as the default when the
	 * extra is absent.
	 */
	private static final int KEY_TELEPHONE = 0;
	private static final int KEY_QMONEY = 2;
	private static final int KEY_WIDEBAND = 12;

	private int mKey;
	private String mCardNo;
	private EditText mEtMonth, mEtYear, mEtCvv, mEtName, mEtId, mEtPhone;
	/**
	 * Holds the order response from onSuccess until the SMS code is submitted; verify sends its
	 * order number, tokens or order id along with the code.
	 */
	private CreditSmsCodeData mSmsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_creditcard_pay);
		setStatusBarTint(this);
		mKey = getIntent().getIntExtra("key", KEY_TELEPHONE);
		mCardNo = getIntent().getStringExtra("card_no");
		Button back = (Button) findViewById(R.id.title_back_btn);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("信用卡支付");
		((TextView) findViewById(R.id.tv_card)).setText(mCardNo);
		((TextView) findViewById(R.id.tv_money)).setText("￥" + getIntent().getStringExtra("pay_money"));
		mEtMonth = (EditText) findViewById(R.id.et_month);
		mEtYear = (EditText) findViewById(R.id.et_year);
		mEtCvv = (EditText) findViewById(R.id.et_cvv);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtId = (EditText) findViewById(R.id.et_id);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.submit_btn:
			if (checkInput()) {
				order(collectCard());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first bad one, showing a toast for it.
	 * Month and year are normalized by the same CreditcardInfoHelper calls that collectCard uses,
	 * so the values sent are the ones checked here.
	 */
	private boolean checkInput() {
		String month = CreditcardInfoHelper.transferStringToMonth(mEtMonth.getText() + "");
		// The month must be 1 to 12 after conversion; for example "0" and "13" are rejected, and
		// an empty result is rejected before parsing.
		if (TextUtils.isEmpty(month) || Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0) {
			PromptHelper.showToast(this, "亲,请您填写有效的月份!");
			return false;
		}
		String year = CreditcardInfoHelper.transferStringToYear(mEtYear.getText() + "");
		// A null year or one whose length is not four characters is rejected. CVV and holder name
		// below are only checked for being non-empty.
		if (year == null || year.length() != 4) {
			PromptHelper.showToast(this, "亲,请您填写年份!");
			return false;
		}
		if (TextUtils.isEmpty(mEtCvv.getText())) {
			PromptHelper.showToast(this, "亲,请您输入安全码!");
			return false;
		}
		if (TextUtils.isEmpty(mEtName.getText())) {
			PromptHelper.showToast(this, "亲,请您输入持卡人姓名!");
			return false;
		}
		if (!UserInfoCheckHelper.checkIdentity(mEtId.getText() + "")) {
			PromptHelper.showToast(this, "亲,请输入合法的身份证号!");
			return false;
		}
		if (!UserInfoCheckHelper.checkMobilePhone(mEtPhone.getText() + "")) {
			PromptHelper.showToast(this, "亲,请您输入正确的手机号!");
			return false;
		}
		return true;
	}

	/**
	 * Bank id and bank name are left as empty strings because only the card number is known on
	 * this page; both empty values are still sent by the Q money and phone branches of order.
	 */
	private DefaultBankCardData collectCard() {
		DefaultBankCardData card = new DefaultBankCardData();
		card.setBkcardno(mCardNo);
		card.setBkcardcardtype("creditcard");
		card.setBkcardbankid("");
		card.setBkcardbank("");
		card.setBkcardyxmonth(CreditcardInfoHelper.transferStringToMonth(mEtMonth.getText() + ""));
		card.setBkcardyxyear(CreditcardInfoHelper.transferStringToYear(mEtYear.getText() + ""));
		card.setBkcardcvv(mEtCvv.getText() + "");
		card.setBkcardbankman(mEtName.getText() + "");
		card.setBkcardidcard(mEtId.getText() + "");
		card.setBkcardbankphone(mEtPhone.getText() + "");
		return card;
	}

	/** 向银行下单；结果 (CreditSmsCodeData) 到 onSuccess。 */
	private void order(DefaultBankCardData card) {
		// Each branch sends the card together with extras from the starting intent. The branch is
		// chosen by mKey, and the reply arrives in onSuccess.
		Intent it = getIntent();
		switch (mKey) {
		case KEY_QMONEY: {
			CommonData data = new CommonData();
			data.putValue("payMoney", it.getStringExtra("pay_money"));
			data.putValue("rechargeMoney", it.getStringExtra(QMoneyData.MRD_RECHAMONEY));
			data.putValue("RechargeQQ", it.getStringExtra(QMoneyData.MRD_RECHAMOBILE));
			data.putValue("bkCardno", card.getBkcardno());
			data.putValue("bkcardman", card.getBkcardbankman());
			data.putValue("bkcardexpireMonth", card.getBkcardyxmonth());
			data.putValue("bkcardmanidcard", card.getBkcardidcard());
			data.putValue("bankid", card.getBkcardbankid());
			data.putValue("bankno", "");
			data.putValue("bankname", card.getBkcardbank());
			data.putValue("bkcardexpireYear", card.getBkcardyxyear());
			data.putValue("bkcardPhone", card.getBkcardbankphone());
			data.putValue("bkcardcvv", card.getBkcardcvv());
			// The paytype is fixed for this branch, while paycardid comes from the intent.
			data.putValue("paytype", "qqrecharge");
			data.putValue("paycardid", it.getStringExtra(QMoneyData.MRD_PAYCARDID));
			new QMoneyCreditCardTask(this, this, data).execute();
			break;
		}
		case KEY_WIDEBAND:
			// The same "weddata" extra is read again in paySuccess to show the recharged number.
			new WedCreditTask(this, this, card, (WideBandData) it.getSerializableExtra("weddata")).execute();
			break;
		default:
			// The 14 strings are passed by position, so moving one changes the field it is sent
			// as. The province comes from the intent, and the empty string sits between it and the
			// bank name.
			new MobilePayTask(this, this).execute(it.getStringExtra(MoblieRechangeData.MRD_RECHAMONEY),
					it.getStringExtra("pay_money"), it.getStringExtra(MoblieRechangeData.MRD_RECHAMOBILE),
					card.getBkcardno(), card.getBkcardbankid(), card.getBkcardidcard(),
					card.getBkcardbankphone(), card.getBkcardbankman(), card.getBkcardyxyear(),
					card.getBkcardyxmonth(), card.getBkcardcvv(),
					it.getStringExtra(MoblieRechangeData.MRD_RECHAMOBILEPROV), "", card.getBkcardbank());
			break;
		}
	}

	@Override
	public void onSuccess(Object response, Class classType) {
		// The response is cast to CreditSmsCodeData for every business. A null response leaves the
		// form as it is, so the user can submit again.
		mSmsData = (CreditSmsCodeData) response;
		if (mSmsData == null) {
			return;
		}
		// When no SMS step is needed, the order itself counts as the completed payment.
		if (!mSmsData.isNeed()) {
			paySuccess();
			return;
		}
		PromptHelper.showSmsCodeDialog(this, new SmsCodeSubmitListener() {
			@Override
			public void onPositive(String code) {
				verify(code);
			}
		});
	}

	/**
	 * The branches follow mKey in the same way as order. The Q money branch sends the code with
	 * the order number, ntno and verify token. The other two send the order id and code with their
	 * own service pair. The listener only handles success, which leads to paySuccess.
	 */
	private void verify(String code) {
		ResponseStateListener done = new ResponseStateListener() {
			@Override
			public void onSuccess(Object response, Class classType) {
				paySuccess();
			}
		};
		switch (mKey) {
		case KEY_QMONEY:
			new CaiSmsCodeTask(this, done).execute(code, mSmsData.getBkordernumber(), mSmsData.getBkntno(),
					mSmsData.getVerifytoken(), "ApiyibaoPayInfo", "qqrechargeSMSverify");
			break;
		case KEY_WIDEBAND:
			new SmsCodeSwipPayTask(this, done, mSmsData.getOrderId(), code, "ApiLianLian",
					"payCreditCardCallBack").execute();
			break;
		default:
			new SmsCodeSwipPayTask(this, done, mSmsData.getOrderId(), code, "ApiMobileRechargeInfoV2",
					"PayWithVerifyCode").execute();
			break;
		}
	}

	/**
	 * For wideband, a row list is built for the common result page; every other key returns
	 * pay_result=success to the caller instead.
	 */
	private void paySuccess() {
		if (mKey == KEY_WIDEBAND) {
			WideBandData wide = (WideBandData) getIntent().getSerializableExtra("weddata");
			ArrayList<RecordData> records = new ArrayList<RecordData>();
			records.add(record("付款卡号:", mCardNo));
			// The number row is added only when the "weddata" extra exists. A full list has three
			// rows (card, number, amount); without the extra it has two.
			if (wide != null) {
				records.add(record("充值号码:", wide.getNumber()));
			}
			records.add(record("支付金额:", getIntent().getStringExtra("pay_money") + "元"));
			Intent intent = new Intent(this, MainCommonSuccessActivity.class);
			intent.putExtra("record", records);
			intent.putExtra("action_finish", BroadcastAction.ACTION_WID_FINISHED);
			intent.putExtra("action_again", BroadcastAction.ACTION_WID_AGAIN);
			intent.putExtra("title", "支付结果");
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putExtra("pay_result", "success");
			setResult(RESULT_OK, data);
		}
		// The page closes after either branch, so going back from the result page does not reopen
		// this filled form.
		finish();
	}

	private static RecordData record(String name, String value) {
		RecordData record = new RecordData();
		record.setName(name);
		record.setValue(value);
		return record;
	}
}
