/*
 * Collects credit card payment details for an existing order, checks them and sends a payment
 * request that leads to the SMS confirmation screen. Order and card data come from the fragment
 * arguments in showData. The bank list is loaded in the background. The bank picker writes the
 * bank name into btn_bank's text and its id into the hint. On submit, checkInput gates the
 * request, collectInfo builds creditCardInfo, and the request's onSuccess hands that object, the
 * returned SMS info and both checkbox states to the next screen.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankData;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.BankTask;
import com.inter.trade.ui.account.AboutUsFragment;
import com.inter.trade.ui.base.FunctionActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

public class CashierDeskCreditCardPayFragment extends CashierDeskBaseFragment implements
		AsyncLoadWork.AsyncLoadWorkListener, View.OnClickListener, View.OnFocusChangeListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Runs after the payment request sent from onClick. It takes only the first SmsCodeInfo of the
	 * returned list. The tag 5 is the one CashierDeskMainActivity.switchUI maps to
	 * CashierDeskSmsDirectFragment. creditCardInfo is the object collectInfo built just before
	 * that request.
	 */
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {

		Bundle bundle1 = new Bundle();
		SmsCodeInfo codeInfo = ((ArrayList<SmsCodeInfo>) protocolDataList).get(0);
		bundle1.putParcelable("creditcard", creditCardInfo);
		bundle1.putParcelable("smsCodeInfo", codeInfo);
		bundle1.putBoolean("issave", cb_save.isChecked());
		bundle1.putBoolean("isdefault", cb_default.isChecked());

		addFragmentToStack(5, 1, bundle1);

	}

	@Override
	public void onFailure(String failMsg) {

	}

	@Override
	public void onTimeout() {

	}

    public static CashierDeskCreditCardPayFragment getInstance(Bundle data) {

        CashierDeskCreditCardPayFragment fra = new CashierDeskCreditCardPayFragment();
        fra.setArguments(data);

        return fra;
    }

    @Override
	public void onResume() {
		super.onResume();
        this.setTopTitle("信用卡支付");
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before showData, because showData writes straight into the views it
		// looks up.
		View v = inflater.inflate(R.layout.fra_cashierdesk_creditcard_pay, null);
		initView(v);
		initData();
		showData();
		return v;
	}

	
	private void initView(View v) {
		et_month = (EditText) v.findViewById(R.id.et_month);
		et_year = (EditText) v.findViewById(R.id.et_year);
		et_cvv = (EditText) v.findViewById(R.id.et_cvv);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_id = (EditText) v.findViewById(R.id.et_id);

		cb_default = (CheckBox) v.findViewById(R.id.cb_default);
		cb_save = (CheckBox) v.findViewById(R.id.cb_save);
		tv_protocol = (TextView) v.findViewById(R.id.tv_protocol);
		tv_banklist = (TextView) v.findViewById(R.id.tv_banklist);
		iv_bankcard_positive = (ImageView) v.findViewById(R.id.iv_bankcard_positive);
		iv_bankcard_negative = (ImageView) v.findViewById(R.id.iv_bankcard_negative);
		btn_bank = (Button) v.findViewById(R.id.btn_bank);

		tv_card = (TextView) v.findViewById(R.id.tv_card);

		tv_protocol.setOnClickListener(this);
		btn_bank.setOnClickListener(this);
		v.findViewById(R.id.submit_btn).setOnClickListener(this);

		et_month.setOnFocusChangeListener(this);
		et_year.setOnFocusChangeListener(this);
		et_cvv.setOnFocusChangeListener(this);
		cb_default.setOnCheckedChangeListener(this);
		cb_save.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_protocol:
			// The static protocol type is set before the screen opens, so the protocol screen can
			// read it.
			AboutUsFragment.mProtocolType = "6";
			showProtocol();
			break;
		case R.id.submit_btn:
			// collectInfo returns false only when there is no order, so otherwise checkInput alone
			// decides whether the request is sent.
			if (checkInput() && collectInfo()) {
				CashierDeskHelper.yiBaoPayrq(getActivity(), this, creditCardInfo);
			}
			break;
		case R.id.btn_bank:
			if(bankList != null){				
				// bankList stays null until the BankTask in initData returns, so until then a tap
				// does nothing. The picked index maps both to the label and to the bankList entry
				// whose bankid goes into the hint.
				final List<String> items = CreditcardInfoHelper.getBankList(bankList);
				PromptHelper.showSelectItemDialog(getActivity(), "选择所属银行", items, true, new ISelectItemListener() {
					
					@Override
					public void onSelectItem(String value, int which) {
						isBank = true;
						CashierDeskCreditCardPayFragment.this.btn_bank.setText(items.get(which));
						CashierDeskCreditCardPayFragment.this.btn_bank.setHint(bankList.get(which).bankid);
					}

				});
			}
			break;
		}
	}
	
   /**
    * Set to true by the bank picker or by showData when the card already names a bank. checkInput
    * refuses to submit while it is false.
    */
   private boolean isBank = false;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Month and year fields show the card-front image. The CVV field swaps it for the
		// card-back image. Only losing CVV focus hides an image again, so the front image stays
		// visible after month or year lose focus.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.et_month:
			case R.id.et_year:
				iv_bankcard_positive.setVisibility(View.VISIBLE);
				break;
			case R.id.et_cvv:
				iv_bankcard_negative.setVisibility(View.VISIBLE);
				iv_bankcard_positive.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		} else {
			if (v.getId() == R.id.et_cvv)
				iv_bankcard_negative.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps default implying save. Checking default also checks save, and unchecking save also
		// clears default.
		switch (buttonView.getId()) {
		case R.id.cb_default:
			if (isChecked)
				cb_save.setChecked(true);
			break;
		case R.id.cb_save:
			if (!isChecked)
				cb_default.setChecked(false);
			break;

		default:
			break;
		}

	}

	/**
	 * Reads the order and card passed in by the caller. With no arguments or no "bankcard" entry
	 * it returns early, and the card number and prefilled fields stay empty. A non-empty bank name
	 * fills and locks the bank button and counts as a chosen bank.
	 */
	public void showData() {

		Bundle bundle = getArguments();
		if (bundle == null)
			return;
		payorderid = bundle.getString("payorderid");
		paytype = bundle.getString("paytype");
		orderInfo = bundle.getParcelable("orderInfo");
		creditcard = (DefaultBankCardData) bundle.getSerializable("bankcard");
		if(creditcard == null ){
			return ;
		}
		
		String name = creditcard.getBkcardbankman();
		String phone = creditcard.getBkcardbankphone();
		String bkcardbank = creditcard.getBkcardbank();
		String bkcardbankid = creditcard.getBkcardbankid();
		tv_card.setText(creditcard.getBkcardno());
		
		if(!TextUtils.isEmpty(name)){			
			et_name.setText(name);
		}
		if(!TextUtils.isEmpty(phone)){			
			et_phone.setText(phone);
		}
		if(!TextUtils.isEmpty(bkcardbank)){
			btn_bank.setText(bkcardbank);
			btn_bank.setHint(bkcardbankid);
			btn_bank.setEnabled(false);
			isBank = true;
		}
	
	}

	private void initData() {
		// The list is kept for the bank picker in onClick; this callback does nothing else with
		// it.
		new BankTask(getActivity(), new ResponseStateListener() {
			@Override
			public void onSuccess(Object obj, Class classType) {
				bankList = (ArrayList<BankData>) obj;
			}
		}, true).execute("");
	}

	@Override
	protected void onAsyncLoadData() {
	
	}

	@Override
	public void onRefreshDatas() {
		

	}

	private ArrayList<BankData> bankList;
	private DefaultBankCardData creditcard;

	EditText et_month, et_year, et_cvv, et_phone, et_name, et_id;
	CheckBox cb_default, cb_save;
	TextView tv_protocol, tv_banklist, tv_card;
	ImageView iv_bankcard_positive, iv_bankcard_negative;
	Button btn_bank;

	private OrderInfo orderInfo;
	private String paytype;
	private String payorderid;
	private CreditCardPayInfo creditCardInfo;

	/**
	 * Returns false only when no order was passed in; otherwise it always builds a fresh
	 * CreditCardPayInfo. bankid is read from the button hint, where the picker or showData stored
	 * it. Amounts come from the order, and paycardid comes from PayApplication.mKeyCode.
	 */
	private boolean collectInfo() {
		if (orderInfo == null) {
			return false;
		}
		creditCardInfo = new CreditCardPayInfo();

		creditCardInfo.bankcardno = tv_card.getText() + "";
		creditCardInfo.bkcardbank = btn_bank.getText() + "";
		creditCardInfo.bankid = btn_bank.getHint() + "";
		creditCardInfo.bkcardexpireMonth = CreditcardInfoHelper.transferStringToMonth(et_month.getText()+"");
		creditCardInfo.bkcardexpireYear = CreditcardInfoHelper.transferStringToYear(et_year.getText()+"");
		creditCardInfo.bkcardPhone = et_phone.getText() + "";
		creditCardInfo.bkcardcvv = et_cvv.getText() + "";
		creditCardInfo.bkcardman = et_name.getText() + "";
		creditCardInfo.bkcardmanidcard = et_id.getText() + "";

		creditCardInfo.money = orderInfo.money;
		creditCardInfo.payfee = orderInfo.payfee;
		creditCardInfo.paymoney = orderInfo.paymoney;
		creditCardInfo.paytype = paytype;
		creditCardInfo.payorderid = payorderid;
		creditCardInfo.paycardid = PayApplication.mKeyCode;
		

		return true;
	}

	/**
	 * Checks run in screen order and stop at the first failure, which gets its own toast: bank,
	 * month, year, CVV, phone, name, then ID number.
	 */
	private boolean checkInput() {

		if(!isBank){
            PromptHelper.showToast(getActivity(), "亲,请您选择银行!");
			return false;
		}
		// Even with isBank set, button text starting with 请 counts as no bank chosen.
		if (btn_bank.getText().toString().startsWith("请")) {
            PromptHelper.showToast(getActivity(), "亲,请您选择银行!");
			return false;
		}
		if (TextUtils.isEmpty(et_month.getText())) {
            PromptHelper.showToast(getActivity(), "亲,请您填写月份!");
			return false;
		}
		// The month must lie in 1 to 12. For example "13" and "0" are rejected and "07" parses to
		// 7 and passes. The year is only checked for being non-empty.
		if (Integer.parseInt(et_month.getText() + "") > 12 || Integer.parseInt(et_month.getText() + "") == 0) {
            PromptHelper.showToast(getActivity(), "亲,请您填写有效的月份!");
			return false;
		}

		if (TextUtils.isEmpty(et_year.getText())) {
            PromptHelper.showToast(getActivity(), "亲,请您填写年份!");
			return false;
		}
		if (TextUtils.isEmpty(et_cvv.getText())) {
            PromptHelper.showToast(getActivity(), "亲,请您输入安全码!");
			return false;
		}
		if (TextUtils.isEmpty(et_phone.getText())) {
            PromptHelper.showToast(getActivity(), "亲,请您输入预留手机号!");
			return false;
		}
		if (!UserInfoCheckHelper.checkMobilePhone(et_phone.getText() + "")) {
            PromptHelper.showToast(getActivity(), "亲,请您输入正确的手机号!");
			return false;
		}
		if (TextUtils.isEmpty(et_name.getText())) {
            PromptHelper.showToast(getActivity(), "亲,请您输入持卡人姓名!");
			return false;
		}
		if (TextUtils.isEmpty(et_id.getText())) {
            PromptHelper.showToast(getActivity(), "亲,请您输入身份证号!");
			return false;
		}
		if(!UserInfoCheckHelper.checkIdentity(et_id.getText()+"")){
            PromptHelper.showToast(getActivity(), "亲,请输入合法的身份证号!");
			return false;
		}

		return true;
	}

    private void showProtocol() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FunctionActivity.class);
        // The index 1015 tells FunctionActivity which screen to show; it is paired with the
        // protocol type set in onClick.
        intent.putExtra("INDEX_KEY", 1015);
        startActivity(intent);
    }

}
