/*
 * Fills each row of the item_wb_record layout from one landline/broadband recharge record: carrier
 * name, number, amount, status and time. The list is kept as passed in, so getCount and getView
 * always see its current contents, and a caller that changes it must notify the adapter.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.WideBandData;

import java.util.List;

/**
 * 固话宽带充值账单：运营商、号码、支付金额、状态与时间。
 */
public class WbRecordListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<WideBandData> mList;

	public WbRecordListAdapter(Context context, List<WideBandData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_wb_record, null);
		}
		// The amount is shown with %.2f, so 30.5 becomes "30.50元"; the default locale decides the
		// decimal separator.
		WideBandData data = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_company)).setText(data.getServiceName());
		((TextView) convertView.findViewById(R.id.tv_account)).setText(data.getNumber());
		((TextView) convertView.findViewById(R.id.tv_money)).setText(
				String.format("%.2f", data.getPayMoney()) + "元");
		((TextView) convertView.findViewById(R.id.tv_state)).setText(data.getState());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(data.getTime());
		return convertView;
	}
}
