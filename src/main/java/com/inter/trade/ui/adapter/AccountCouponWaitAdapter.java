/*
 * Adapts a caller-owned coupon list for a ListView. Every row, built from item_account_coupon,
 * shows the amount, the expiry date and the fixed label 未使用.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CouponData;

import java.util.List;

/**
 * 未使用的优惠券：每行显示金额和到期时间。The list is held by reference, so the fragment's changes show
 * after notifyDataSetChanged.
 */
public class AccountCouponWaitAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CouponData> mList;

	public AccountCouponWaitAdapter(Context context, List<CouponData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list keeps the ListView empty rather than throwing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three text views are looked up once per inflated row and cached in the tag for later
		// reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_account_coupon, parent, false);
			holder = new ViewHolder();
			holder.money = (TextView) convertView.findViewById(R.id.tv_coupon_money);
			holder.time = (TextView) convertView.findViewById(R.id.tv_coupon_time);
			holder.state = (TextView) convertView.findViewById(R.id.tv_coupon_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponData data = mList.get(position);
		// Each null field is replaced by empty text; couponmoney 50 with time 2099-01-01, for
		// example, gives "￥50" and "有效期至 2099-01-01".
		holder.money.setText("￥" + (data.couponmoney == null ? "" : data.couponmoney));
		holder.time.setText("有效期至 " + (data.time == null ? "" : data.time));
		// The fixed label is the same for every row; the three coupon adapters share
		// item_account_coupon and differ only in this label.
		holder.state.setText(STATE);
		return convertView;
	}

	private static final String STATE = "未使用";

	static class ViewHolder {
		TextView money;
		TextView time;
		TextView state;
	}
}
