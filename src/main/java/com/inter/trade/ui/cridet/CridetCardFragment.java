package com.inter.trade.ui.cridet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.JournalData;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 信用卡还款（功能页 IndexActivity 的一项）：本版本没有这项功能，页面说明功能正在开发中，
 * 与首页点到未开放功能时的“开发中”页面一致。标题取参数 "title"，没有时为“信用卡还款”。
 */
public class CridetCardFragment extends BaseFragment {

	/** 交易流水的公共参数（刷卡器编号、商户保留域），付款页面在下单前写入 */
	public static JournalData mJournalData = new JournalData();

	public static CridetCardFragment newInstance(Bundle data) {
		CridetCardFragment fragment = new CridetCardFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_developing, container, false);
		((TextView) view.findViewById(R.id.tv_developing)).setText("信用卡还款功能正在开发中，敬请期待！");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		String title = args == null ? null : args.getString("title");
		setTitle(title == null || title.length() == 0 ? "信用卡还款" : title);
		setBackVisible();
	}
}
