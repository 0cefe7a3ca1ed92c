/*
 * Lists purchase history. Each HistoryData row shows its memo, date, amount with a 元 suffix and
 * paying card number, through a ViewHolder kept in the view tag. A null list gives no rows.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HistoryData;

import java.util.List;

/**
 * 购买历史记录：每行显示说明、时间、金额和付款卡号。
 */
public class BuyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HistoryData> mList;

	public BuyAdapter(Context context, List<HistoryData> list) {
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
			// Inflated against the list as parent but not attached, so the row keeps its layout
			// parameters and the list adds it itself.
			convertView = mInflater.inflate(R.layout.item_record, parent, false);
			holder = new ViewHolder();
			holder.memo = (TextView) convertView.findViewById(R.id.tv_record_memo);
			holder.date = (TextView) convertView.findViewById(R.id.tv_record_date);
			holder.money = (TextView) convertView.findViewById(R.id.tv_record_money);
			holder.card = (TextView) convertView.findViewById(R.id.tv_record_card);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryData data = mList.get(position);
		holder.memo.setText(data.couponmemo);
		holder.date.setText(data.coupondate);
		// A null amount gives an empty text rather than "null元"; "50" shows as "50元".
		holder.money.setText(data.couponmoney == null ? "" : data.couponmoney + "元");
		holder.card.setText(data.couponcardno);
		return convertView;
	}

	/**
	 * Holds the four text views of one row so recycled rows skip the id lookups.
	 */
	static class ViewHolder {
		TextView memo;
		TextView date;
		TextView money;
		TextView card;
	}
}
