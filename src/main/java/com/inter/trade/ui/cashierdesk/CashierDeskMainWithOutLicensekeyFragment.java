/*
 * Runs a cashier screen that pays an order without a pay key: payorderid and paytype come from the
 * fragment arguments, the pay-way view is fixed to type 2, and the order amount and lines are
 * shown through OrderInfoView. onAsyncLoadData starts the default-card lookup and the order query
 * together, and each writes only its own field. The next button either submits a card payment
 * chosen by card type or pushes fragment 6 with the order. The submission answer goes to
 * onSuccess: "deposit" launches the Unionpay plug-in, and "creditcard" opens the SMS page or
 * fragment 2 depending on verifyCode.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.DepositCardPayInfo;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.OrderSimpleInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.util.ListUtils;
import com.inter.trade.view.widget.OrderInfoView;
import com.inter.trade.view.widget.PaywaysView;

import java.util.ArrayList;

/**
 * 收银台主界面
 */
public class CashierDeskMainWithOutLicensekeyFragment extends CashierDeskBaseFragment implements AsyncLoadWork.AsyncLoadWorkListener,
		PaywaysView.OnpaywaysChangeListener, ResponseStateListener {

	LinearLayout ll_payways;// 付款方式view
	private int chooseway;// 选择的支付方式
	private OrderInfo orderInfo;// 查询的支付订单信息
	private PaywaysView payways;// 付款方式view
	private String payorderid;
	private String paytype;

	/** 支付用的银行卡 */
	private DefaultBankCardData bankcard;
	/** 信用卡支付信息 */
	private CreditCardPayInfo creditCardInfo;
	/** 储蓄卡支付信息 */
	private DepositCardPayInfo depositCardInfo;

	private OrderInfoView orderView;// 订单信息
	LinearLayout ll_orderinfo;

	public static CashierDeskMainWithOutLicensekeyFragment getInstance(Bundle bundle) {
		CashierDeskMainWithOutLicensekeyFragment fragment = new CashierDeskMainWithOutLicensekeyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments, as supplied through getInstance; a missing key leaves the field
		// null, and that null is sent with the order query and the payment.
		payorderid = getArguments().getString("payorderid");
		paytype = getArguments().getString("paytype");
		if (savedInstanceState != null) {
			chooseway = savedInstanceState.getInt("chooseway");
			bankcard = (DefaultBankCardData) savedInstanceState.getSerializable("bankcard");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTopTitle("收银台");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("chooseway", chooseway);
		if (bankcard != null) {
			outState.putSerializable("bankcard", bankcard);
		}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_cashierdesk_main, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		ll_payways = (LinearLayout) view.findViewById(R.id.ll_payways);
		ll_orderinfo = (LinearLayout) view.findViewById(R.id.ll_orderinfo);

		view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handlePayways();
			}
		});
	}

	public void initData() {
		payways = new PaywaysView(getActivity(), ll_payways, this, this);
		payways.addViews(2);
		// On a first start bankcard is still null here; after recreation it is the saved card.
		payways.showSelectedCardinfo(bankcard);
		orderView = new OrderInfoView(getActivity(), ll_orderinfo);
	}

	@Override
	protected void onAsyncLoadData() {
		// The two requests are independent, so they may answer in either order without overwriting
		// each other.
		GetDefaultTask getDefaultTask = new GetDefaultTask(getActivity(), this);// 查询默认信用卡信息
		getDefaultTask.execute("", "1");

		CashierDeskHelper.getPayOrderInfo(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				@SuppressWarnings("unchecked")
				ArrayList<OrderInfo> result = (ArrayList<OrderInfo>) protocolDataList;
				if (!ListUtils.isEmpty(result)) {
					orderInfo = result.get(0);
					// The order amount is shown first, and the order lines are added only when the
					// list is non-empty.
					if (orderInfo != null) {
						orderView.addOrderMoney(orderInfo.paymoney);
						ArrayList<OrderSimpleInfo> orderSimple = orderInfo.orderInfo;
						if (!ListUtils.isEmpty(orderSimple)) {
							orderView.addOrderInfo(orderSimple);
						}
					}
				}
			}

			@Override
			public void onFailure(String reason) {
			}
		}, payorderid, paytype);
	}

	@Override
	public void onRefreshDatas() {
	}

	@Override
	public void onTimeout() {
	}

	private void handlePayways() {
		switch (chooseway) {
		case 1:

			// checkinput covers only the card; if the order has not loaded, the tap does nothing
			// and shows no message.
			if (checkinput() && orderInfo != null) {

				if ("creditcard".equals(bankcard.getBkcardcardtype())) {// 信用卡
					creditCardInfo = CashierDeskHelper.copyInfoToCreditCard(bankcard);

					creditCardInfo.money = orderInfo.money;
					creditCardInfo.payfee = orderInfo.payfee;
					// The amount is copied unchanged, because no rent charge applies on this
					// screen.
					creditCardInfo.paymoney = orderInfo.paymoney;
					creditCardInfo.paytype = paytype;
					creditCardInfo.payorderid = payorderid;

					CashierDeskHelper.yiBaoPayrq(getActivity(), this, creditCardInfo);
				} else if ("bankcard".equals(bankcard.getBkcardcardtype())) {// 储蓄卡
					depositCardInfo = CashierDeskHelper.copyInfoToDepositCard(bankcard);

					depositCardInfo.money = orderInfo.money;
					depositCardInfo.payfee = orderInfo.payfee;
					depositCardInfo.paymoney = orderInfo.paymoney;
					depositCardInfo.paytype = paytype;
					depositCardInfo.payorderid = payorderid;

					CashierDeskHelper.bankPayReq(getActivity(), this, depositCardInfo);
				}
			}

			break;
		case 2:
			Bundle bundle = new Bundle();
			bundle.putString("payorderid", payorderid);
			bundle.putString("paytype", paytype);
			// orderInfo may still be null if the order query has not answered; it is passed as it
			// is.
			bundle.putParcelable("orderInfo", orderInfo);
			addFragmentToStack(6, 1, bundle);
			break;
		default:
			break;
		}

	}

	private boolean checkinput() {

		if (bankcard == null) {
			PromptHelper.showToast(getActivity(), "请选择进行支付的银行卡!");
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// type tells the two submission answers apart: "deposit" from bankPayReq and "creditcard"
		// from yiBaoPayrq.
		String type = bundle.getString("type");
		if ("deposit".equals(type)) {

			String bkntno = bundle.getString("bkntno");

			((CashierDeskMainActivity) getActivity()).bkntno = bkntno;

			UnionpayHelper.startUnionPlungin(bkntno, getActivity());

		} else if ("creditcard".equals(type)) {
			Bundle b = new Bundle();
			@SuppressWarnings("unchecked")
			SmsCodeInfo smsCodeInfo = ((ArrayList<SmsCodeInfo>) protocolDataList).get(0);
			// 需要短信验证码时进入验证码页面，否则直接进入结果页面
			if ("1".equals(smsCodeInfo.verifyCode)) {
				b.putParcelable("creditcard", creditCardInfo);
				b.putParcelable("smsCodeInfo", smsCodeInfo);
				addFragmentToStack(5, 1, b);
			} else {
				// Without SMS verification, fragment 2 receives the empty bundle b.
				addFragmentToStack(2, 1, b);
			}

		}
	}

	/**
	 * Failures of the submission requests are ignored, and the page is left unchanged.
	 */
	@Override
	public void onFailure(String reason) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 77 returns the card the user picked, and that card overrides the default card.
		if (requestCode == 77) {
			if (data != null && data.getSerializableExtra("bankcard") != null) {
				DefaultBankCardData bankcardinfo = (DefaultBankCardData) data.getSerializableExtra("bankcard");
				payways.showSelectedCardinfo(bankcardinfo);
				bankcard = bankcardinfo;
			}

		}
	}

	@Override
	public void onPaywaysChange(int choose) {// 付款方式view选择回调
		chooseway = choose;
	}

	/**
	 * Receives the default card loaded by GetDefaultTask and makes it the card used for payment
	 * when no card has been chosen yet.
	 */
	@Override
	public void onSuccess(Object dataList, Class dataClass) {
		// 此回调用于接收银行卡服务回调
		if (bankcard != null) {
			// Keeps a card the user already picked or a saved card, so the later default answer
			// does not replace it.
			return;
		}
		DefaultBankCardData bankcardinfo = (DefaultBankCardData) dataList;
		payways.showSelectedCardinfo(bankcardinfo);// 将银行卡数据传递给paywaysview
		bankcard = bankcardinfo;// 将回调数据赋值给本地bankcardinfo对象

	}

}
