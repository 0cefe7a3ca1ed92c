/*
 * Lists Q-coin recharge records, one row per QMoneyRecordData. Each row shows the QQ number,
 * recharge amount, paid amount and date, read straight from the record's public fields. Rows only
 * display data and have no click handling.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.QMoneyRecordData;

import java.util.ArrayList;

/**
 * Q币充值记录：QQ号、充值金额、支付金额、日期。
 */
public class QMoneyRecordAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final ArrayList<QMoneyRecordData> mList;

	public QMoneyRecordAdapter(Context context, ArrayList<QMoneyRecordData> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// Reads the constructor's list live, so items the caller adds show after
		// notifyDataSetChanged.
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
			// Inflated with no parent, so the root's XML layout params are not applied and the
			// list supplies its defaults.
			convertView = mInflater.inflate(R.layout.item_qmoney_rechange_record, null);
		}
		// Amounts are joined with their text as stored, with no rounding. The recharge amount gets
		// the yuan suffix, and the paid amount gets a pay prefix as well as that suffix.
		QMoneyRecordData data = mList.get(position);
		((TextView) convertView.findViewById(R.id.phoneId)).setText(data.rechaqq);
		((TextView) convertView.findViewById(R.id.rechmoney)).setText(data.rechamoney + "元");
		((TextView) convertView.findViewById(R.id.rechpaymoney)).setText("支付" + data.rechapaymoney + "元");
		((TextView) convertView.findViewById(R.id.date)).setText(data.rechadatetime);
		return convertView;
	}
}
