/*
 * Collects the repayment form and sends it as an order request. On success it adds the form's card
 * fields to the server's reply bundle and opens the confirm page with it. The shared show() step
 * replaces the current page and records it on the back stack; the confirm page uses it to reach
 * the pay page too. The pay page later pops that whole stack, landing back on this form. paytype()
 * is both sent with the order and handed to the record list, so records match the kind of
 * repayment made.
 */
package com.inter.trade.ui.cridet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DaikuanData;
import com.inter.trade.data.enitity.JournalData;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.transfer.TranserRecordActivity;

/**
 * 信用卡还款（首页菜单 1 和 126，功能页 IndexActivity 的一项）：填写要还的信用卡（卡号、持卡人、发卡银行）
 * 和还款金额，下单 (ApiPayinfo/addCreditCardOrder)，服务端算出手续费，进入确认页
 * (CridetConfirmFragment)，再用绑定的信用卡凭短信验证码付款 (CridetPayFragment)。标题栏右侧“还款记录”
 * 打开这一类还款的记录 (TranserRecordActivity)。
 * 参数："title"（没有时为“信用卡还款”），"paytype"（菜单 126 为 paytype_fulinmen，没有时为 creditcard）。
 */
public class CridetCardFragment extends BaseFragment implements AsyncLoadWork.AsyncLoadWorkListener {

	/** 交易流水的公共参数（刷卡器编号、商户保留域），付款页面在下单前写入 */
	public static JournalData mJournalData = new JournalData();

	private EditText mEtCardNo;
	private EditText mEtName;
	private EditText mEtBank;
	private EditText mEtMoney;

	public static CridetCardFragment newInstance(Bundle data) {
		CridetCardFragment fragment = new CridetCardFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cridet_card, container, false);
		mEtCardNo = (EditText) view.findViewById(R.id.et_card_no);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtBank = (EditText) view.findViewById(R.id.et_bank);
		mEtMoney = (EditText) view.findViewById(R.id.repay_money);
		view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order();
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing or empty "title" falls back to the default string resource.
		String title = getArguments().getString("title");
		setTitle(title == null || title.length() == 0 ? getString(R.string.cridet_title) : title);
		setBackVisible();
		setRightVisible(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TranserRecordActivity.class);
				// The record list is filtered by the same paytype used for ordering.
				intent.putExtra("TYPE_STRING", paytype());
				startActivity(intent);
			}
		}, "还款记录");
	}

	/**
	 * Menu entries without a "paytype" argument are treated as plain credit-card repayment.
	 */
	private String paytype() {
		String paytype = getArguments().getString("paytype");
		return paytype == null ? "creditcard" : paytype;
	}

	/**
	 * Field values are trimmed and sent under the DaikuanData keys; the reply arrives in onSuccess
	 * or onFailure below.
	 */
	private void order() {
		CommonData data = new CommonData();
		data.putValue("paytype", paytype());
		data.putValue(DaikuanData.shoucardno, mEtCardNo.getText().toString().trim());
		data.putValue(DaikuanData.shoucardman, mEtName.getText().toString().trim());
		data.putValue(DaikuanData.shoucardbank, mEtBank.getText().toString().trim());
		data.putValue(DaikuanData.paymoney, mEtMoney.getText().toString().trim());
		// An empty NetParser subclass is passed, so the reply goes through NetParser's default
		// parsing.
		new AsyncLoadWork<Void>(getActivity(), new NetParser() {
		}, data, this).execute("ApiPayinfo", "addCreditCardOrder");
	}

	/** The order is made: payorderid, paymoney, payfee and money (the total) come back. */
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// The confirm and pay pages read card number, holder and bank from this bundle, so they
		// are added beside the amounts the server returned.
		bundle.putString("paytype", paytype());
		bundle.putString(DaikuanData.shoucardno, mEtCardNo.getText().toString().trim());
		bundle.putString(DaikuanData.shoucardman, mEtName.getText().toString().trim());
		bundle.putString(DaikuanData.shoucardbank, mEtBank.getText().toString().trim());
		show(this, CridetConfirmFragment.newInstance(bundle));
	}

	@Override
	public void onFailure(String error) {
	}

	/** Opens the next page of the repayment in place of from, back to from on 返回. */
	static void show(Fragment from, Fragment next) {
		// The next page takes the container of from, and addToBackStack lets back return to from.
		// CridetPayFragment.done pops this stack inclusively to get back to the first page.
		from.getFragmentManager().beginTransaction().replace(from.getId(), next)
				.addToBackStack(null).commit();
	}
}
