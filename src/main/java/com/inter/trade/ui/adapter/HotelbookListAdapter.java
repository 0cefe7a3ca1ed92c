/*
 * Lists hotels with name, price, address, star text, score and a picture. Each row is inflated
 * once, its views are cached in a Holder tag, and it is refilled from the caller's list on every
 * bind.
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
import com.inter.trade.data.enitity.HotelListEntity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class HotelbookListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HotelListEntity> mArrayList;

	public HotelbookListAdapter(Context context,
			ArrayList<HotelListEntity> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Stored by reference, so the caller's list, addDatas and getDatas all share one object.
		mArrayList = datas;
	}

	@Override
	public int getCount() {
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

	public void addDatas(ArrayList<HotelListEntity> datas) {
		// Appends without notifying the view; the caller must call notifyDataSetChanged.
		mArrayList.addAll(datas);
	}

	public ArrayList<HotelListEntity> getDatas() {
		return mArrayList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Only new views are inflated and searched for their children; recycled views take their
		// Holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hotelbook, null);
			mHolder = new Holder();
			mHolder.iv_hotel = (ImageView) convertView
					.findViewById(R.id.iv_hotel);
			mHolder.tv_hotel_name = (TextView) convertView
					.findViewById(R.id.tv_hotel_name);
			mHolder.tv_hotel_price = (TextView) convertView
					.findViewById(R.id.tv_hotel_price);
			mHolder.tv_hotel_address = (TextView) convertView
					.findViewById(R.id.tv_hotel_address);
			mHolder.tv_hotel_type = (TextView) convertView
					.findViewById(R.id.tv_hotel_type);
			mHolder.tv_hotel_num = (TextView) convertView
					.findViewById(R.id.tv_hotel_num);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		HotelListEntity data = mArrayList.get(position);
		mHolder.tv_hotel_name.setText(data.hotelName);
		// The price gets a yuan sign in front and the score a 分 suffix, e.g. a ctripRate of 4.5
		// shows as "4.5分".
		mHolder.tv_hotel_price.setText("￥" + data.hotelPrice);
		mHolder.tv_hotel_address.setText(data.address);

		// startRate is shown exactly as given, with no formatting.
		mHolder.tv_hotel_type.setText(data.startRate);
		mHolder.tv_hotel_num.setText(data.ctripRate + "分");

		// This fixed fallback picture address stands in when hotelImg is null or empty.
		String url = "http://Images4.c-ctrip.com/target/hotel/1000/83/478636c39701436184a932fce14021c5_550_412.jpg";
		if (data.hotelImg != null && !data.hotelImg.equals("")) {
			url = data.hotelImg;
		}
		// Every field is rewritten on each bind, so a recycled row keeps nothing from the hotel it
		// showed before.
		FinalBitmap.create(mContext).display(mHolder.iv_hotel, url);

		return convertView;
	}

	class Holder {
		ImageView iv_hotel;
		TextView tv_hotel_name;
		TextView tv_hotel_price;
		TextView tv_hotel_address;
		TextView tv_hotel_type;
		TextView tv_hotel_num;

	}

}
