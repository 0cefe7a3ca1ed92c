/*
 * Drives a cashier screen that first asks the server whether the user holds a pay key, then shows
 * either the key layout or the rent/buy layout and fills the pay-way view to match. The single
 * onSuccess(Object, Bundle) callback branches on the bundle's "type": "get" and "rent" set the key
 * and start a default-card lookup, while "deposit" and "creditcard" are the answers to a submitted
 * order. A payment needs the pay way from onPaywaysChange, a card from the default-card callback
 * or from request 77, and the order loaded in onAsyncLoadData. isPageRelatived decides whether a
 * failure falls back to the rent layout.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.DepositCardPayInfo;
import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.business.LisensekeyTaskHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.logic.task.LoadUserInfoTask;
import com.inter.trade.ui.buylicensekey.BuyLicenseKeyMainActivity;
import com.inter.trade.ui.licensekeymanager.LicensekeyManagerMainActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ListUtils;
import com.inter.trade.view.widget.PaywaysView;

import java.util.ArrayList;

/**
 * 收银台主界面
 */
public class CashierDeskMainFragment extends CashierDeskBaseFragment implements AsyncLoadWork.AsyncLoadWorkListener,
		PaywaysView.OnpaywaysChangeListener, ResponseStateListener, View.OnClickListener {

	LinearLayout ll_payways;// 付款方式view
	private int chooseway;// 选择的支付方式
	/**
	 * Set in onSuccess to the value last given to payways.addViews, 1 without a key and 3 with
	 * one; it stays 0 until the key query answers, and it is saved so the view type survives
	 * recreation.
	 */
	private int paymode=0;//付款方式view类型
	private OrderInfo orderInfo;// 查询的支付订单信息
	private PaywaysView payways;// 付款方式view
	private String payorderid = "7";// 操作类型，此处固定为7
	private String paytype = "pmd";// 交易类型，此处固定为pmd
	private String licensekey;// 支付key
	/**
	 * Parsed as a double and added to the order's paymoney at submit time, so it must remain a
	 * numeric string; "0" adds nothing.
	 */
	private String rentmoney = "0";// 租赁的key的金额,默认为0

	/** 支付用的银行卡 */
	private DefaultBankCardData bankcard;
	/** 信用卡支付信息 */
	private CreditCardPayInfo creditCardInfo;
	/** 储蓄卡支付信息 */
	private DepositCardPayInfo depositCardInfo;
	TextView tv_licensekey;// 支付key文本
	TextView tv_rent_text;// 租赁文本
	LinearLayout ll_licensekey;// 有支付key的布局
	LinearLayout ll_licensekey_page;// 无支付key，但有租赁业务布局
	/**
	 * True while a key query or rent query is outstanding, so that onFailure shows the rent
	 * layout; submitting an order sets it false so that payment failures leave the layout as it
	 * is.
	 */
	private boolean isPageRelatived = false;// 失败回调是否需要重置页面布局

	/**
	 * Builds the fragment with its arguments attached, so they survive recreation.
	 */
	public static CashierDeskMainFragment getInstance(Bundle bundle) {
		CashierDeskMainFragment fragment = new CashierDeskMainFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			chooseway = savedInstanceState.getInt("chooseway");
			bankcard = (DefaultBankCardData) savedInstanceState.getSerializable("bankcard");
			paymode=savedInstanceState.getInt("paymode");
			// A paymode of 0 means no key result had arrived before the state was saved, so there
			// is no pay-way type to rebuild.
			if(paymode!=0){
				if(payways==null){
					payways = new PaywaysView(getActivity(), ll_payways, this, this);
				}
				payways.addViews(paymode);
			}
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
		outState.putInt("paymode", paymode);
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before initData, because the PaywaysView built there is handed
		// ll_payways; initData also replaces any payways object built in onCreate.
		View view = inflater.inflate(R.layout.fra_cashierdesk_main, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View view) {
		ll_payways = (LinearLayout) view.findViewById(R.id.ll_payways);
		ll_licensekey = (LinearLayout) view.findViewById(R.id.ll_licensekey);
		ll_licensekey_page = (LinearLayout) view.findViewById(R.id.ll_licensekey_page);
		tv_licensekey = (TextView) view.findViewById(R.id.tv_licensekey);
		tv_rent_text = (TextView) view.findViewById(R.id.tv_rent_text);

		view.findViewById(R.id.btn_licensekey_buy).setOnClickListener(this);// 购买
		view.findViewById(R.id.btn_rent).setOnClickListener(this);// 租赁
		view.findViewById(R.id.btn_get).setOnClickListener(this);// 获取
		view.findViewById(R.id.btn_next).setOnClickListener(this);// 下一步
	}

	public void initData() {
		payways = new PaywaysView(getActivity(), ll_payways, this, this);
		// The answer arrives in onSuccess with type "get", or in onFailure; the flag set next
		// makes that failure show the rent layout.
		LisensekeyTaskHelper.getPayLicenseKey(getActivity(), this, "");// 查询是否有key或租借key的费用信息
		isPageRelatived = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:// 进入下一步
			handlePayways();
			break;
		case R.id.btn_licensekey_buy:// 购买支付key
			// Loads the user info first and opens the buy screen only when that request succeeds.
			LoadUserInfoTask loadUserInfoTask = new LoadUserInfoTask(getActivity(), false, new ResponseStateListener() {
				@Override
				public void onSuccess(Object dataList, Class dataClass) {// 用户信息请求成功
					Intent intent = new Intent(getActivity(), BuyLicenseKeyMainActivity.class);
					startActivity(intent);
				}
			});
			loadUserInfoTask.execute();
			break;
		case R.id.btn_rent:// 租借支付key
			LoadUserInfoTask loadUserInfoTask1 = new LoadUserInfoTask(getActivity(), false, new ResponseStateListener() {
				@Override
				public void onSuccess(Object dataList, Class dataClass) {// 用户信息请求成功
					// The rent price answer comes back to this fragment's onSuccess with type
					// "rent", and the flag makes a failure reset the page.
					LisensekeyTaskHelper.getRentLicenseKeyPrice(getActivity(), CashierDeskMainFragment.this, "");
					isPageRelatived = true;
				}
			});
			loadUserInfoTask1.execute();
			break;
		case R.id.btn_get:// 获取授权码
			Intent itent = new Intent();
			itent.setClass(getActivity(), LicensekeyManagerMainActivity.class);
			getActivity().startActivity(itent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onAsyncLoadData() {

		// Keeps only the first order of the result; a failure is ignored, so orderInfo stays null
		// and checkinput blocks a card payment.
		CashierDeskHelper.getPayOrderInfo(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				@SuppressWarnings("unchecked")
				ArrayList<OrderInfo> result = (ArrayList<OrderInfo>) protocolDataList;
				if (!ListUtils.isEmpty(result)) {
					orderInfo = result.get(0);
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

	/**
	 * Way 1 submits a card payment after checkinput; way 2 pushes fragment 6 with no arguments;
	 * any other value, including the initial 0, does nothing.
	 */
	private void handlePayways() {
		switch (chooseway) {
		case 1:

			if (checkinput()) {

				// The card type string picks both the info class and the request; a type other
				// than "creditcard" or "bankcard" sends nothing.
				if ("creditcard".equals(bankcard.getBkcardcardtype())) {// 信用卡
					creditCardInfo = CashierDeskHelper.copyInfoToCreditCard(bankcard);

					creditCardInfo.money = orderInfo.money;
					creditCardInfo.payfee = orderInfo.payfee;
					// Example: paymoney "100.5" plus rentmoney "2" gives 102.5, stored as "102.5";
					// with no rent, "100" becomes "100.0". A non-numeric amount makes parseDouble
					// throw.
					creditCardInfo.paymoney = new StringBuilder(String.valueOf(Double.parseDouble(orderInfo.paymoney) + Double.parseDouble(rentmoney))).toString();// 现在总金额等于原始金额+租借金额
					creditCardInfo.paytype = paytype;
					creditCardInfo.payorderid = payorderid;

					creditCardInfo.rentmoney = rentmoney;
					creditCardInfo.paycardid = licensekey;
					

					CashierDeskHelper.yiBaoPayrq(getActivity(), this, creditCardInfo);// 易宝支付下单
					isPageRelatived = false;// 下单后失败回调不再重置页面布局
				} else if ("bankcard".equals(bankcard.getBkcardcardtype())) {// 储蓄卡
					depositCardInfo = CashierDeskHelper.copyInfoToDepositCard(bankcard);

					depositCardInfo.money = orderInfo.money;
					depositCardInfo.payfee = orderInfo.payfee;
					depositCardInfo.paymoney = new StringBuilder(String.valueOf(Double.parseDouble(orderInfo.paymoney) + Double.parseDouble(rentmoney))).toString();// 现在总金额等于原始金额+租借金额
					depositCardInfo.paytype = paytype;
					depositCardInfo.payorderid = payorderid;

					depositCardInfo.rentmoney = rentmoney;
					depositCardInfo.paycardid = licensekey;
					
					// The answer returns to onSuccess with type "deposit", carrying the bkntno
					// used to start the Unionpay plug-in.
					CashierDeskHelper.bankPayReq(getActivity(), this, depositCardInfo);// 银联支付下单
					isPageRelatived = false;
				}
			}

			break;
		case 2:
			addFragmentToStack(6, 1, null);
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the card before the order, so a user with neither sees only the card prompt.
	 */
	private boolean checkinput() {

		if (bankcard == null) {
			PromptHelper.showToast(getActivity(), "请选择进行支付的银行卡!");
			return false;
		}
		if (orderInfo == null) {
			PromptHelper.showToast(getActivity(), "订单信息获取失败，请稍后重试!");
			return false;
		}
		return true;
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// A null bundle carries no type, so the callback does nothing.
		if (bundle != null) {
			String type = bundle.getString("type");

			if ("get".equals(type)) {// 查询结果
				@SuppressWarnings("unchecked")
				ArrayList<String> authorcodelist = (ArrayList<String>) protocolDataList;
				// Only the first code in the list is used as the key.
				if (!ListUtils.isEmptyList(authorcodelist)) {// 有授权码
					String authorcode = authorcodelist.get(0);
					licensekey = authorcode;// 授权码
					setPageLayout(true, authorcode);// 有授权码
					payways.addViews(3);
					paymode=3;
					GetDefaultTask getDefaultTask = new GetDefaultTask(getActivity(), this);// 查询默认信用卡信息
					// The default card arrives in onSuccess(Object, Class), which keeps any card
					// already chosen.
					getDefaultTask.execute("", "1");
				} else {// 无授权码，显示租赁信息
					tv_rent_text.setText(AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
					setPageLayout(false, "");// 无授权码
					payways.addViews(1);
					paymode=1;
				}
			} else if ("rent".equals(type)) {// 租赁支付key
				String authorcode = bundle.getString("authorcode");
				// The rent price is kept here and added to the order amount when the payment is
				// submitted.
				rentmoney = bundle.getString("rentmoney");
				// 设置有授权码的显示页面
				setPageLayout(true, authorcode);
				licensekey = authorcode;// 租赁到的支付key
				payways.addViews(3);
				
				
				
				// 弹出对话框，已经租赁到支付key
				View contentview = View.inflate(getActivity(), R.layout.layout_rent_success, null);
				PromptHelper.showOnlyBtnCustomTipDialog(getActivity(), "我知道了", contentview, null);
				
				paymode=3;
				
				GetDefaultTask getDefaultTask = new GetDefaultTask(getActivity(), this);// 查询默认信用卡信息
				getDefaultTask.execute("", "1");

			} else if ("deposit".equals(type)) {

				
				// The cast assumes the host is CashierDeskMainActivity; bkntno is stored on that
				// activity and passed to the Unionpay plug-in.
				String bkntno = bundle.getString("bkntno");

				((CashierDeskMainActivity) getActivity()).bkntno = bkntno;

				UnionpayHelper.startUnionPlungin(bkntno, getActivity());

			} else if ("creditcard".equals(type)) {// 查询是否需要验证码下验证码回调
				// Takes the first SmsCodeInfo and always pushes fragment 5 with it and the
				// credit-card info that was submitted.
				Bundle b = new Bundle();
				@SuppressWarnings("unchecked")
				SmsCodeInfo	smsCodeInfo = ((ArrayList<SmsCodeInfo>) protocolDataList).get(0);
				
				b.putParcelable("creditcard", creditCardInfo);
				b.putParcelable("smsCodeInfo", smsCodeInfo);
				addFragmentToStack(5, 1, b);
			}
		}
	}

	@Override
	public void onFailure(String reason) {
		// Only while a key or rent query is outstanding does a failure fall back to the no-key
		// layout with pay-way type 1.
		if (isPageRelatived) {
			tv_rent_text.setText(AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
			setPageLayout(false, "");// 无授权码
			payways.addViews(1);
		}
	}

	/**
	 * true shows the key layout with authorcode as its text; false shows the rent layout and
	 * ignores authorcode.
	 */
	private void setPageLayout(boolean rentsuccess, String authorcode) {
		if (rentsuccess) {
			ll_licensekey.setVisibility(View.VISIBLE);// 有授权码的布局显示
			ll_licensekey_page.setVisibility(View.GONE);
			tv_licensekey.setText(authorcode);
		} else {
			ll_licensekey.setVisibility(View.GONE);
			ll_licensekey_page.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 77 returns the card the user picked; unlike the default-card callback, it
		// replaces any card already held.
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
		if (bankcard == null) {
			bankcard = (DefaultBankCardData) dataList;// 将回调数据赋值给本地bankcardinfo对象
		}
		// Refreshes the view even when the card was kept rather than replaced.
		payways.showSelectedCardinfo(bankcard);// 将银行卡数据传递给paywaysview

	}

}
