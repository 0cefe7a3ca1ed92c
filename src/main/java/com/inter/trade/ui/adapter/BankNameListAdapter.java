/*
 * Shows bank names one per row, taking the bankname field of each BankNameData into the bankname
 * text view of an inflated item layout.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankNameData;

import java.util.List;

/**
 * 开户银行列表：每行一个银行名称。
 */
public class BankNameListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BankNameData> mArrayList;

	public BankNameListAdapter(Context context, List<BankNameData> datas) {
		mInflater = LayoutInflater.from(context);
		mArrayList = datas;
	}

	@Override
	public int getCount() {
		// Requires a non-null list, since size is called on it directly.
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_bank, null);
		}
		// The text view is found again on every call, whether the row is new or recycled.
		TextView name = (TextView) convertView.findViewById(R.id.bankname);
		name.setText(mArrayList.get(position).bankname);
		return convertView;
	}
}
