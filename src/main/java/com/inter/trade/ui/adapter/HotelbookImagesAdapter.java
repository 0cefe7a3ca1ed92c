/*
 * Fills one image view per entry of the caller's list, loading each picture by URL through
 * FinalBitmap; views are recycled through a Holder kept in the view's tag.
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
import com.inter.trade.data.enitity.HotelbookDescEntity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class HotelbookImagesAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HotelbookDescEntity> mArrayList;

	public HotelbookImagesAdapter(Context context,
			ArrayList<HotelbookDescEntity> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Kept by reference, so addDatas and getDatas act directly on the caller's list.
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

	public void addDatas(ArrayList<HotelbookDescEntity> datas) {
		// Appends without notifying the view; call notifyDataSetChanged afterwards.
		mArrayList.addAll(datas);
	}

	public ArrayList<HotelbookDescEntity> getDatas() {
		return mArrayList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A fresh view is inflated and its image view looked up only once; recycled views reuse
		// the Holder from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hotelbook_images,
					null);
			mHolder = new Holder();
			mHolder.hotelbook_image = (ImageView) convertView
					.findViewById(R.id.hotelbook_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		HotelbookDescEntity data = mArrayList.get(position);
		// This fixed fallback address is used whenever picUrl is null or empty.
		String url = "http://Images4.c-ctrip.com/target/hotel/1000/83/478636c39701436184a932fce14021c5_550_412.jpg";
		if (data.picUrl != null && !data.picUrl.equals("")) {
			url = data.picUrl;
		}
		// A FinalBitmap is obtained on every bind and asked to display the chosen URL in this
		// row's image view.
		FinalBitmap.create(mContext).display(mHolder.hotelbook_image, url);
		return convertView;
	}

	class Holder {
		ImageView hotelbook_image;
		TextView roomName;
		TextView hotelbook_price;
		TextView hotelbook_address;
		TextView hotelbook_type;
	}

}
