/*
 * Binds each utility payment record in the given list to one row of the item_weg_record layout,
 * showing project, unit, account number, amount, status and time. Rows are recycled through
 * convertView, and every field is rewritten on each bind so nothing from a previously shown record
 * remains. Item ids are just positions.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.WaterElectricGasRecordData;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 水电煤缴费记录：缴费项目、收费单位、客户编号、支付金额、状态与时间。
 */
public class WaterElectricGasRecordAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<WaterElectricGasRecordData> mList;

	public WaterElectricGasRecordAdapter(Context context, ArrayList<WaterElectricGasRecordData> list) {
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
			convertView = mInflater.inflate(R.layout.item_weg_record, null);
		}
		// The amount is turned into text with String.valueOf, passed through
		// NumberFormatUtil.format2 and given the 元 suffix. No view holder is kept, so each field
		// is looked up with findViewById on every bind.
		WaterElectricGasRecordData data = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_type)).setText(data.getProject_name());
		((TextView) convertView.findViewById(R.id.tv_company)).setText(data.getUnit_name());
		((TextView) convertView.findViewById(R.id.tv_account)).setText(data.getAccount_no());
		((TextView) convertView.findViewById(R.id.tv_money)).setText(
				NumberFormatUtil.format2(String.valueOf(data.getPaymoney())) + "元");
		((TextView) convertView.findViewById(R.id.tv_state)).setText(data.getPay_status());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(data.getAddtime());
		return convertView;
	}
}
