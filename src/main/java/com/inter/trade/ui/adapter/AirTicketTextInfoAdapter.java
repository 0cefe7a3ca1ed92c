/*
 * Shows a list of strings, one per row, each set into the tv_text view of an inflated item layout;
 * a null list gives zero rows.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;

import java.util.List;

/**
 * 说明文字，每段一行。
 */
public class AirTicketTextInfoAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<String> mList;

	public AirTicketTextInfoAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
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
		// A recycled view is reused as it is, and because no holder is kept, the text view is
		// looked up again for every row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_airticket_text_info, parent, false);
		}
		TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
		tvText.setText(mList.get(position));
		return convertView;
	}
}
