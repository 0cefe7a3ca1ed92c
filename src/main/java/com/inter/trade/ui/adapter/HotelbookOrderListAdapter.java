/*
 * Binds a list of hotel booking orders to list rows, one row per order showing a name line, a
 * price and an address. The caller's ArrayList is held by reference, so addDatas and getDatas act
 * on the same list the widget reads, and addDatas does not call notifyDataSetChanged itself.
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

public class HotelbookOrderListAdapter extends BaseAdapter {
	private LayoutInflater    		   mInflater;
	private ArrayList<HotelbookOrderListEntity>   mArrayList;
	private Context 				   mContext;
	
	public HotelbookOrderListAdapter(Context context,ArrayList<HotelbookOrderListEntity> datas) {
		mContext=context;
		mInflater = LayoutInflater.from(mContext);
		// The list is stored, not copied, so later changes by the caller show up after the adapter
		// is notified.
		mArrayList=datas;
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
	
	public void addDatas(ArrayList<HotelbookOrderListEntity> datas){
		mArrayList.addAll(datas);
	}
	
	public ArrayList<HotelbookOrderListEntity> getDatas(){
		return mArrayList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// A new row is inflated only when there is no recycled view; its TextViews are cached in a
		// Holder set as the view's tag, so recycled rows skip findViewById.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.hotelbook_order_list_item, null);
			mHolder=new Holder();
			
			mHolder.hotelbook_name=(TextView)convertView.findViewById(R.id.hotelbook_name);
			mHolder.hotelbook_price=(TextView)convertView.findViewById(R.id.hotelbook_price);
			mHolder.hotelbook_address=(TextView)convertView.findViewById(R.id.hotelbook_address);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder)convertView.getTag();
		}
		HotelbookOrderListEntity data=mArrayList.get(position);
		// For hotelName "A", roomType "B" and startDate "D", this shows "A-B-D日入住" (check-in on
		// D).
		mHolder.hotelbook_name.setText(data.hotelName+"-"+data.roomType+"-"+data.startDate+"日入住");
		mHolder.hotelbook_price.setText("￥"+data.dealFee);
		mHolder.hotelbook_address.setText("地址："+data.hotelAddress);
		
		return convertView;
	}
	
	class Holder{
		private TextView hotelbook_name;
		private TextView hotelbook_price;
		private TextView hotelbook_address;
	}

}
