/*
 * Shows the card number and amount taken from the arguments bundle, and validates the same card
 * fields as the activity version. The valid card is sent to createHotelDeal together with that
 * whole bundle. On success it calls backHomeFragment, stores the first returned order in the
 * bundle and pushes page 120 with it; on failure nothing happens on this page.
 */
package com.inter.trade.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.logic.business.CreditcardInfoHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UserInfoCheckHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.IFragment;

import java.util.ArrayList;

/**
 * 信用卡支付（页面内嵌版）：酒店担保预订（key 11）在输入的信用卡号之外补填有效期、安全码、
 * 持卡人、身份证号和预留手机号，再以这张卡提交酒店订单；成功后回到模块首页并打开订单结果页（120）。
 * The intent's extras carry the order fields collected by the earlier steps, plus key, card_no
 * and pay_money.
 */
public class BankCreditcardPayFragment extends IFragment implements View.OnClickListener {

	/**
	 * The arguments bundle does three jobs: it supplies card_no and pay_money, it is sent whole
	 * with the order, and it is extended with "hotelbookOrderReqEntity" before being handed to the
	 * next page.
	 */
	private Bundle data;
	private String cardNo;

	private TextView tv_card, tv_money;
	private EditText et_month, et_year, et_cvv, et_name, et_id, et_phone;

	public static BankCreditcardPayFragment newInstance(Intent intent) {
		BankCreditcardPayFragment fragment = new BankCreditcardPayFragment();
		// The arguments are the intent's extras bundle, so every extra set by earlier steps
		// reaches createHotelDeal.
		fragment.setArguments(intent.getExtras());
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getArguments();
		cardNo = data.getString("card_no");
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_bank_credit_card_pay, container, false);
		tv_card = (TextView) v.findViewById(R.id.tv_card);
		tv_money = (TextView) v.findViewById(R.id.tv_money);
		et_month = (EditText) v.findViewById(R.id.et_month);
		et_year = (EditText) v.findViewById(R.id.et_year);
		et_cvv = (EditText) v.findViewById(R.id.et_cvv);
		et_name = (EditText) v.findViewById(R.id.et_name);
		et_id = (EditText) v.findViewById(R.id.et_id);
		et_phone = (EditText) v.findViewById(R.id.et_phone);
		v.findViewById(R.id.submit_btn).setOnClickListener(this);
		tv_card.setText(cardNo);
		tv_money.setText("￥" + data.getString("pay_money"));
		return v;
	}

	/**
	 * Nothing is loaded asynchronously here; everything shown comes from the arguments.
	 */
	@Override
	protected void onAsyncLoadData() {
	}

	@Override
	public void onRefreshDatas() {
		setTopTitle("信用卡支付");
	}

	@Override
	public void onClick(View v) {
		// Validation runs first, so collectCard only builds a card from fields that passed every
		// check.
		if (v.getId() == R.id.submit_btn && checkInput()) {
			HttpRequestHelper.getInstance().createHotelDeal(getActivity(), data, collectCard(),
					new AsyncLoadWork.AsyncLoadWorkListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(Object protocolDataList, Bundle bundle) {
							backHomeFragment();
							// Only the first order in the returned list is passed on to page 120.
							ArrayList<HotelbookOrderReqEntity> orders = (ArrayList<HotelbookOrderReqEntity>) protocolDataList;
							data.putSerializable("hotelbookOrderReqEntity", orders.get(0));
							addFragmentToStack(120, 1, data);
						}

						@Override
						public void onFailure(String error) {
						}
					});
		}
	}

	/**
	 * Unlike the activity version, the bank id and bank name are not set on this card.
	 */
	private DefaultBankCardData collectCard() {
		DefaultBankCardData card = new DefaultBankCardData();
		card.setBkcardno(cardNo);
		card.setBkcardcardtype("creditcard");
		card.setBkcardyxmonth(CreditcardInfoHelper.transferStringToMonth(et_month.getText() + ""));
		card.setBkcardyxyear(CreditcardInfoHelper.transferStringToYear(et_year.getText() + ""));
		card.setBkcardcvv(et_cvv.getText() + "");
		card.setBkcardbankman(et_name.getText() + "");
		card.setBkcardidcard(et_id.getText() + "");
		card.setBkcardbankphone(et_phone.getText() + "");
		return card;
	}

	private boolean checkInput() {
		// An empty month gets its own message before conversion. Then the converted value must be
		// 1 to 12, so "00" or "13" is rejected.
		if (TextUtils.isEmpty(et_month.getText())) {
			PromptHelper.showToast(getActivity(), "亲,请您填写月份!");
			return false;
		}
		String month = CreditcardInfoHelper.transferStringToMonth(et_month.getText() + "");
		if (month.length() == 0 || Integer.parseInt(month) > 12 || Integer.parseInt(month) == 0) {
			PromptHelper.showToast(getActivity(), "亲,请您填写有效的月份!");
			return false;
		}
		String year = CreditcardInfoHelper.transferStringToYear(et_year.getText() + "");
		if (year == null || year.length() != 4) {
			PromptHelper.showToast(getActivity(), "亲,请您填写年份!");
			return false;
		}
		if (TextUtils.isEmpty(et_cvv.getText())) {
			PromptHelper.showToast(getActivity(), "亲,请您输入安全码!");
			return false;
		}
		if (TextUtils.isEmpty(et_name.getText())) {
			PromptHelper.showToast(getActivity(), "亲,请您输入持卡人姓名!");
			return false;
		}
		if (!UserInfoCheckHelper.checkIdentity(et_id.getText() + "")) {
			PromptHelper.showToast(getActivity(), "亲,请输入合法的身份证号!");
			return false;
		}
		if (!UserInfoCheckHelper.checkMobilePhone(et_phone.getText() + "")) {
			PromptHelper.showToast(getActivity(), "亲,请您输入正确的手机号!");
			return false;
		}
		return true;
	}
}
