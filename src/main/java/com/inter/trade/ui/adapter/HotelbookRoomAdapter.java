/*
 * Lists bookable room types with picture, name, price, bed type and a booking label, and reports
 * taps on that label. Both constructors end with an IAdapterClickListener: the second wraps an
 * onListViewButtonListener so that a tap calls clickAtPosition with the row position and drops the
 * view id. Rows are inflated once and refilled from the caller's list on each bind.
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
import com.inter.trade.logic.listener.IAdapterClickListener;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class HotelbookRoomAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<HotelbookDescEntity> mArrayList;
	private IAdapterClickListener mListener;

	public HotelbookRoomAdapter(Context context,
			ArrayList<HotelbookDescEntity> datas, IAdapterClickListener mListener) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mArrayList = datas;
		// May be null when the first constructor is used, in which case taps on the booking label
		// are ignored.
		this.mListener = mListener;
	}

	/**
	 * 房型行的预订按钮点击
	 */
	public interface onListViewButtonListener {
		void clickAtPosition(int position);
	}

	public HotelbookRoomAdapter(Context context,
			ArrayList<HotelbookDescEntity> datas, final onListViewButtonListener listener) {
		// Delegates to the main constructor so both paths share one listener field.
		this(context, datas, new IAdapterClickListener() {
			@Override
			public void onIAdapterClick(int position, int viewId) {
				listener.clickAtPosition(position);
			}
		});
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
		// Appends to the shared list without notifying the view.
		mArrayList.addAll(datas);
	}

	public ArrayList<HotelbookDescEntity> getDatas() {
		return mArrayList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_hotelbook_room, null);
			mHolder = new Holder();
			mHolder.iv_room = (ImageView) convertView.findViewById(R.id.iv_room);
			mHolder.tv_room_name = (TextView) convertView
					.findViewById(R.id.tv_room_name);
			mHolder.tv_room_price = (TextView) convertView
					.findViewById(R.id.tv_room_price);
			mHolder.tv_room_type = (TextView) convertView
					.findViewById(R.id.tv_room_type);
			mHolder.tv_order = (TextView) convertView
					.findViewById(R.id.tv_order);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		HotelbookDescEntity data = mArrayList.get(position);
		mHolder.tv_room_name.setText(data.roomName);
		mHolder.tv_room_price.setText("￥" + data.roomPrice);
		mHolder.tv_room_type.setText(data.bedType);
		// Only the exact value "T" picks the guaranteed-booking label; any other value shows the
		// plain one.
		if (data.isGuarantee.equals("T")) {
			mHolder.tv_order.setText("担保预订");
		} else {
			mHolder.tv_order.setText("预订");
		}
		// Re-set on every bind so a recycled row reports its current position along with the
		// label's own view id.
		mHolder.tv_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onIAdapterClick(position, v.getId());
				}
			}
		});
		// This fixed fallback picture address is used when roomImg is null or empty.
		String url = "http://Images4.c-ctrip.com/target/hotel/1000/83/478636c39701436184a932fce14021c5_550_412.jpg";
		if (data.roomImg != null && !data.roomImg.equals("")) {
			url = data.roomImg;
		}
		FinalBitmap.create(mContext).display(mHolder.iv_room, url);
		return convertView;
	}

	class Holder {
		ImageView iv_room;
		TextView tv_room_name;
		TextView tv_room_price;
		TextView tv_room_type;
		TextView tv_order;

	}

}
