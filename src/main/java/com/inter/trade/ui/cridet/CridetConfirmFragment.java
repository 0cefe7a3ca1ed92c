/*
 * Shows the order to be confirmed, then hands the same argument bundle on to the pay page.
 */
package com.inter.trade.ui.cridet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.DaikuanData;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 信用卡还款确认：要还的卡、还款金额、服务端算出的手续费和合计；“确认还款”进入付款页 (CridetPayFragment)。
 * 参数是下单的结果（CridetCardFragment）。
 */
public class CridetConfirmFragment extends BaseFragment {

	static CridetConfirmFragment newInstance(Bundle order) {
		CridetConfirmFragment fragment = new CridetConfirmFragment();
		fragment.setArguments(order);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cridet_confirm, container, false);
		// The card fields come from the form; paymoney, payfee and money come from the server's
		// order reply.
		Bundle order = getArguments();
		((TextView) view.findViewById(R.id.return_cridet_back)).setText(getString(R.string.cridet_back_card)
				+ "：" + order.getString(DaikuanData.shoucardbank) + " " + order.getString(DaikuanData.shoucardman)
				+ " " + order.getString(DaikuanData.shoucardno));
		((TextView) view.findViewById(R.id.return_cridet_count)).setText(getString(R.string.cridet_back_count)
				+ "：" + order.getString(DaikuanData.paymoney) + "元");
		((TextView) view.findViewById(R.id.return_cridet_cost)).setText("手续费："
				+ order.getString(DaikuanData.payfee) + "元");
		((TextView) view.findViewById(R.id.tv_total)).setText("合计：" + order.getString(DaikuanData.money) + "元");
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole bundle is passed on unchanged, so the pay page also gets payorderid
				// and paytype.
				CridetCardFragment.show(CridetConfirmFragment.this, CridetPayFragment.newInstance(getArguments()));
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.cridet_pay_detial));
		// Back here returns through the fragment back stack to the form, not out of the activity.
		setBackVisibleForFragment();
	}
}
