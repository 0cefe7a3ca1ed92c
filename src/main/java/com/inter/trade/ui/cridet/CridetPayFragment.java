/*
 * Calls must come in order. First the default credit card loads into mCard; get-code needs it and
 * stores its reply in mSmsInfo. Commit needs mSmsInfo, adds the typed code to it and sends it for
 * verification. Only a verified payment reaches done(). Each step that is missing its prior state
 * shows a toast instead of sending a request.
 */
package com.inter.trade.ui.cridet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CreditCardPayInfo;
import com.inter.trade.data.enitity.DaikuanData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.GetDefaultTask;
import com.inter.trade.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 信用卡还款付款：用用户绑定的默认信用卡 (GetDefaultTask) 付合计金额，与收银台的信用卡支付同一流程：
 * 获取验证码 (CashierDeskHelper.yiBaoPayrq，订单为还款单 payorderid/paytype) 后凭短信验证码确认
 * (yibaopaySMSverify)。成功后回到还款页并提示结果。菜单 126 (paytype_fulinmen) 用它自己的付款布局。
 */
public class CridetPayFragment extends BaseFragment implements ResponseStateListener, View.OnClickListener {

	private TextView mTvPayBank;
	private EditText mEtSms;
	/** 付款的信用卡 */
	private DefaultBankCardData mCard;
	/** 获取验证码的结果，确认时带上验证码 */
	private SmsCodeInfo mSmsInfo;

	static CridetPayFragment newInstance(Bundle order) {
		CridetPayFragment fragment = new CridetPayFragment();
		fragment.setArguments(order);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact paytype "paytype_fulinmen" selects the alternate layout; any other value,
		// or none, uses the standard one.
		boolean fulinmen = "paytype_fulinmen".equals(getArguments().getString("paytype"));
		View view = inflater.inflate(fulinmen ? R.layout.fragment_cridet_pay_fulinmen : R.layout.fragment_cridet_pay,
				container, false);
		mTvPayBank = (TextView) view.findViewById(R.id.tv_pay_bank);
		((TextView) view.findViewById(R.id.tv_pay_money)).setText("付款金额："
				+ getArguments().getString(DaikuanData.money) + "元");
		mEtSms = (EditText) view.findViewById(R.id.et_sms);
		view.findViewById(R.id.btn_getsms).setOnClickListener(this);
		view.findViewById(R.id.btn_commit).setOnClickListener(this);
		// Starts loading the user's default credit card; the card arrives in onSuccess and is
		// needed before a code can be requested.
		new GetDefaultTask(getActivity(), this).execute("creditcard", "1");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("确认付款");
		setBackVisibleForFragment();
	}

	/** The user's default credit card. */
	@Override
	public void onSuccess(Object response, Class classType) {
		mCard = (DefaultBankCardData) response;
		mTvPayBank.setText(getString(R.string.cridet_pay_card) + "：" + mCard.getBkcardbank() + " 尾号"
				+ tail(mCard.getBkcardno()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getsms:
			if (mCard == null) {
				PromptHelper.showToast(getActivity(), "请先绑定信用卡");
				return;
			}
			Bundle order = getArguments();
			CreditCardPayInfo info = CashierDeskHelper.copyInfoToCreditCard(mCard);
			info.payorderid = order.getString("payorderid");
			info.paytype = order.getString("paytype");
			// Both amounts are set to the order total, and the fee is carried separately. For
			// example, repaying 100 with a fee of 1 gives money 101, so paymoney = money = 101 and
			// payfee = 1.
			info.paymoney = order.getString(DaikuanData.money);
			info.money = order.getString(DaikuanData.money);
			info.payfee = order.getString(DaikuanData.payfee);
			CashierDeskHelper.yiBaoPayrq(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object protocolDataList, Bundle bundle) {
					// The first SmsCodeInfo of the reply is kept. Asking for a code again replaces
					// it, so commit always uses the latest request.
					mSmsInfo = ((ArrayList<SmsCodeInfo>) protocolDataList).get(0);
				}

				@Override
				public void onFailure(String error) {
				}
			}, info);
			break;
		case R.id.btn_commit:
			if (mSmsInfo == null) {
				PromptHelper.showToast(getActivity(), "请先获取验证码");
				return;
			}
			// The typed code is written into the info from the code request, so verification
			// refers to that same request.
			mSmsInfo.smscode = mEtSms.getText().toString().trim();
			CashierDeskHelper.yibaopaySMSverify(getActivity(), new AsyncLoadWork.AsyncLoadWorkListener() {
				@Override
				public void onSuccess(Object protocolDataList, Bundle bundle) {
					done();
				}

				@Override
				public void onFailure(String error) {
				}
			}, mSmsInfo);
			break;
		default:
			break;
		}
	}

	/** Paid: back to the repayment page, with the result. */
	private void done() {
		// The activity is held in a local so the result dialog is shown on it after this page is
		// popped.
		Activity activity = getActivity();
		Bundle order = getArguments();
		// Inclusive pop from null clears every page added by show(), leaving the repayment form
		// that the activity added directly.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		PromptHelper.showOnlyBtnTipDialog(activity, "还款结果", "还款成功：尾号"
				+ tail(order.getString(DaikuanData.shoucardno)) + "的信用卡已还款"
				+ order.getString(DaikuanData.paymoney) + "元，共付" + order.getString(DaikuanData.money) + "元",
				"确定", null);
	}

	/**
	 * Keeps the last four characters for display. For example, "6222123456789012" gives "9012",
	 * and "123" stays "123".
	 */
	private static String tail(String no) {
		return no.length() <= 4 ? no : no.substring(no.length() - 4);
	}
}
