/*
 * Shows the cash coupon home page with two rows, each opening another activity: the coupon list
 * (AccountCouponActivity) or the purchase history (CouponRecordActivity). The title is set in
 * onResume rather than once at creation.
 */
package com.inter.trade.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inter.trade.R;
import com.inter.trade.ui.account.AccountCouponActivity;
import com.inter.trade.ui.base.BaseFragment;

/**
 * 现金抵用券首页 (IndexActivity 功能 5)：“我的优惠券”打开优惠券列表 (AccountCouponActivity)，
 * “购买记录”打开历史记录 (CouponRecordActivity)。
 */
public class CouponFirstFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The bundle is stored as the fragment's arguments, so it survives recreation; this fragment
	 * itself never reads it.
	 */
	public static CouponFirstFragment newInstance(Bundle bundle) {
		CouponFirstFragment fragment = new CouponFirstFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_coupon_main, container, false);
		view.findViewById(R.id.rl_my_coupon).setOnClickListener(this);
		view.findViewById(R.id.rl_coupon_record).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle("现金抵用券");
		setBackVisible();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_coupon:
			startActivity(new Intent(getActivity(), AccountCouponActivity.class));
			break;
		case R.id.rl_coupon_record:
			startActivity(new Intent(getActivity(), CouponRecordActivity.class));
			break;
		default:
			break;
		}
	}
}
