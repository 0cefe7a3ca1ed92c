/*
 * Feeds a list view with one row per contact on an order, showing the name and phone number of
 * each PassengerData. The adapter keeps the caller's list reference rather than a copy, so edits
 * to that list appear once the caller calls notifyDataSetChanged. Only the delete icon is wired;
 * its click passes the row position and the clicked view's id to the listener, which does the
 * removal.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.listener.IAdapterClickListener;

import java.util.List;

/**
 * 订单上的联系人：姓名与手机号码；删除按钮交给监听器（位置与按钮 id）。
 */
public class OrderLinkmanAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<PassengerData> mList;
	private final IAdapterClickListener mListener;

	public OrderLinkmanAdapter(Context context, List<PassengerData> list,
			IAdapterClickListener listener) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row layout's own params
			// without adding the row to the list. Rows are recycled, so every field below is set
			// again on each bind.
			convertView = mInflater.inflate(R.layout.item_order_linkman, parent, false);
		}
		PassengerData contact = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(contact.getPhoneNumber());
		ImageView ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
		// A new click listener replaces the one the recycled row carried, so the captured position
		// is always the row now shown.
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the click is ignored.
				if (mListener != null) {
					mListener.onIAdapterClick(position, v.getId());
				}
			}
		});
		return convertView;
	}
}
