/*
 * Shows a shop landing screen with two tappable entries and fills in their prices from an
 * asynchronous product load. The arguments bundle is captured in onCreate and read in onCreateView
 * to pick the title. initView wires the click listeners and starts the price load, whose onSuccess
 * callback writes the two price labels. Taps open either the license-key purchase screen or
 * IndexActivity.
 */
package com.inter.trade.ui.msshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BuySwipCardProductData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.logic.task.ReadOrderProinfoTask;
import com.inter.trade.ui.base.BaseFragment;
import com.inter.trade.ui.base.IndexActivity;
import com.inter.trade.ui.buylicensekey.BuyLicenseKeyMainActivity;
import com.inter.trade.util.StringUtils;

import java.util.ArrayList;

public class MsShopMainFragment extends BaseFragment implements
		View.OnClickListener, AsyncLoadWork.AsyncLoadWorkListener {

	private static final String TAG = MsShopMainFragment.class.getName();

	private TextView tv_price_sqm;

	private TextView tv_price_skq;

	private LinearLayout ll_sqm;

	private LinearLayout ll_skq;
	/** 传递对象 */
	private Bundle data = null;

	/** fragment创建时,获取对象 */
	public static MsShopMainFragment newInstance(Bundle data) {
		MsShopMainFragment fragment = new MsShopMainFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When no arguments were set, data stays null and onCreateView falls back to the default
		// title.
		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LoginHelper.detection(getActivity());
		View view = inflater.inflate(R.layout.fragment_msshop, container, false);
		initView(view);
		// A title argument is used only when it is non-empty, so an empty string also falls back
		// to the default.
		if (data != null && !StringUtils.isEmpty(data.getString("title"))) {
			setTitle(data.getString("title"));
		}else{
			setTitle("明盛点购");
		}
		setBackVisibleForFragment();
		return view;
	}

	private void initView(View view) {
		tv_price_sqm = (TextView) view.findViewById(R.id.tv_price_sqm);
		tv_price_skq = (TextView) view.findViewById(R.id.tv_price_skq);

		ll_sqm = (LinearLayout) view.findViewById(R.id.ll_sqm);
		ll_skq = (LinearLayout) view.findViewById(R.id.ll_skq);
		ll_sqm.setOnClickListener(this);
		ll_skq.setOnClickListener(this);
		// The load starts only after the TextViews are bound, because onSuccess writes into them.
		ReadOrderProinfoTask.readOrderProinfoList(getActivity(), this);
	}

	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		@SuppressWarnings("unchecked")
		ArrayList<BuySwipCardProductData> list = (ArrayList<BuySwipCardProductData>) protocolDataList;
		// With fewer than two products, both labels keep their layout text.
		if (list != null && list.size() >= 2) {
			// Products are matched by position and id together. For a list [id "1", price 9.9; id
			// "3", price 20], tv_price_skq shows "￥9.9" and tv_price_sqm shows "￥20". If the two
			// items come back in the other order, neither label is set.
			if ("1".equals(list.get(0).produreid)) {
				tv_price_skq.setText("￥" + list.get(0).produrezheprice);
			}
			if ("3".equals(list.get(1).produreid)) {
				tv_price_sqm.setText("￥" + list.get(1).produrezheprice);
			}
		}
	}

	/**
	 * On failure or timeout the price labels are left as they are.
	 */
	@Override
	public void onFailure(String error) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_sqm:// 购买授权码
			intent.setClass(getActivity(), BuyLicenseKeyMainActivity.class);
			// This screen is launched for a result with request code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_skq:// 刷卡器主页
			intent.setClass(getActivity(), IndexActivity.class);
			// IndexActivity receives INDEX_KEY with the value 16 to choose its content.
			intent.putExtra("INDEX_KEY", 16);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeout() {
	}
}
