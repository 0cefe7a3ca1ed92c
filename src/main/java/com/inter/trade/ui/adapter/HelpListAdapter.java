/*
 * Lists help-center questions, showing each HelpData's title and publish date, with row views
 * reused through a ViewHolder stored as the view tag; a null list gives no rows.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HelpData;

import java.util.List;

/**
 * 帮助中心问答列表：每行一个问题的标题和发布时间。
 */
public class HelpListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HelpData> mList;

	public HelpListAdapter(Context context, List<HelpData> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the list as parent without attaching, so the row keeps the layout
			// parameters of its item layout.
			convertView = mInflater.inflate(R.layout.item_help_list, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_help_name);
			holder.date = (TextView) convertView.findViewById(R.id.tv_help_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row shows only the current question.
		HelpData data = mList.get(position);
		holder.name.setText(data.helpname);
		holder.date.setText(data.helpdate);
		return convertView;
	}

	/**
	 * Holds the title and date views so rebinding skips findViewById.
	 */
	static class ViewHolder {
		TextView name;
		TextView date;
	}
}
