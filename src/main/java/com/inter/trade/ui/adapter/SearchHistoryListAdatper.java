/*
 * Lists saved shop search keywords, one text row per SearchHistory record, in the order of the
 * list given.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.db.SearchHistory;

import java.util.List;

/**
 * 商城搜索历史：每行一个搜索过的关键字
 */
public class SearchHistoryListAdatper extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SearchHistory> mList;

	public SearchHistoryListAdatper(Context context, List<SearchHistory> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		TextView keyword;
		if (convertView == null) {
			// No holder is kept, so the keyword view is looked up again on every bind, new or
			// recycled.
			convertView = mInflater.inflate(R.layout.item_msshop_search_history, parent, false);
		}
		keyword = (TextView) convertView.findViewById(R.id.tv_keyword);
		keyword.setText(mList.get(position).getKeyword());
		return convertView;
	}
}
