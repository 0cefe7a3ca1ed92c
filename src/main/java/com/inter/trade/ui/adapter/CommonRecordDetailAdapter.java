/*
 * Displays the name and value of each RecordData in two text views per row, through a ViewHolder
 * cached as the view tag; a null list gives no rows.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.RecordData;

import java.util.List;

/**
 * 交易详情、交易成功页的明细列表：每行左边是名称（如“充值金额:”），右边是值（如“50.00元”）。
 */
public class CommonRecordDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RecordData> mRecordList;

	public CommonRecordDetailAdapter(Context context, List<RecordData> recordList) {
		mInflater = LayoutInflater.from(context);
		mRecordList = recordList;
	}

	@Override
	public int getCount() {
		return mRecordList == null ? 0 : mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the list as parent without attaching, so the row's layout
			// parameters come from the item layout.
			convertView = mInflater.inflate(R.layout.item_common_record_detail, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_record_name);
			holder.value = (TextView) convertView.findViewById(R.id.tv_record_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, so a recycled row never keeps an earlier pair.
		RecordData data = mRecordList.get(position);
		holder.name.setText(data.getName());
		holder.value.setText(data.getValue());
		return convertView;
	}

	/**
	 * Holds the name and value views so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView name;
		TextView value;
	}
}
