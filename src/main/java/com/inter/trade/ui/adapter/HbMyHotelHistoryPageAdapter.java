/*
 * Lists hotel-booking orders, one row per entity, showing the name with room type, check-in date,
 * price and address. Rows are recycled through a Holder kept in the view's tag, and addDatas
 * appends further entries to the same list.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;

import java.util.ArrayList;
import java.util.List;

public class HbMyHotelHistoryPageAdapter extends BaseAdapter {

	private List<HotelbookOrderListEntity> mDataList;
	private LayoutInflater mInflater;
	private Context mContext;

	public HbMyHotelHistoryPageAdapter(Context context,
			ArrayList<HotelbookOrderListEntity> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mDataList = datas;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends into the list given to the constructor, so that list must accept additions. The
	 * adapter is not notified here, so new rows appear only after notifyDataSetChanged is called.
	 */
	public void addDatas(ArrayList<HotelbookOrderListEntity> datas) {
		mDataList.addAll(datas);
	}

	class Holder {
		TextView tv_hotel_name, tv_hotel_date, tv_hotel_price, tv_hotel_address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_hotelbook_order_list, null);
			mHolder = new Holder();
			mHolder.tv_hotel_name = (TextView) convertView
					.findViewById(R.id.tv_hotel_name);
			mHolder.tv_hotel_date = (TextView) convertView
					.findViewById(R.id.tv_hotel_date);
			mHolder.tv_hotel_price = (TextView) convertView
					.findViewById(R.id.tv_hotel_price);
			mHolder.tv_hotel_address = (TextView) convertView
					.findViewById(R.id.tv_hotel_address);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		HotelbookOrderListEntity data = mDataList.get(position);
		// Fields are joined as they are: hotel "A", room "B" and fee 300 give "A-B" and "￥300". A
		// null field prints as "null".
		mHolder.tv_hotel_name.setText(data.hotelName + "-" + data.roomType);
		mHolder.tv_hotel_date.setText(data.startDate + "日入住");
		mHolder.tv_hotel_price.setText("￥" + data.dealFee);
		mHolder.tv_hotel_address.setText("地址：" + data.hotelAddress);
		return convertView;
	}

}
