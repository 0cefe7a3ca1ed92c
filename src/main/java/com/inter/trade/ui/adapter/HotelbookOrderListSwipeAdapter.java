/*
 * Shows hotel booking orders in a swipe-to-reveal list built on BaseSwipeAdapter. generateView
 * inflates a row and stores its child views in a ViewHolder tag, and fillValues reads that tag to
 * bind one order to the row. The delete button in the swiped-open panel forwards the order to
 * ISwipeListener unless the cancel code is "201" or "202". Those same two codes turn the row grey
 * and show the cancel result instead of the cancellation policy. The order list is shared by
 * reference with the caller through addDatas and getDatas.
 */
package com.inter.trade.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.util.DateUtil;

import java.util.ArrayList;

public class HotelbookOrderListSwipeAdapter extends BaseSwipeAdapter {
	private Context context;
	private ArrayList<HotelbookOrderListEntity> orderList;
	private ISwipeListener<HotelbookOrderListEntity> listener;

	
	public HotelbookOrderListSwipeAdapter(Context context,ISwipeListener<HotelbookOrderListEntity> listener,ArrayList<HotelbookOrderListEntity> orderList) {
		this.context = context;
		this.listener = listener;
		this.orderList = orderList;
	}
	
	public void addDatas(ArrayList<HotelbookOrderListEntity> datas){
		orderList.addAll(datas);
	}
	
	public ArrayList<HotelbookOrderListEntity> getDatas(){
		return orderList;
	}


	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and fillValues index the list directly.
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	class ViewHolder{
		TextView hotelbook_name;
		TextView hotelbook_price;
		TextView hotelbook_address;
		LinearLayout view;
		Button delete;
		SwipeLayout swipeLayout;
		LinearLayout delete_layout;
		TextView create_time;//预定时间
		TextView in_date;//入住时间
		TextView peoper;//入住人
		TextView result_info;//取消制度
		
		TextView hotelPhone; //酒店电话
	}
	

	@Override
	public void fillValues(final int position, View convertView) {
		// Declared final so the click listener below captures this row's own order.
		final HotelbookOrderListEntity data = orderList.get(position);
		ViewHolder mHolder=(ViewHolder)convertView.getTag();
		
		// With roomCount 2 and getDaysBetween returning 3, this shows "hotelName-roomType-2间-3晚",
		// meaning 2 rooms for 3 nights.
		mHolder.hotelbook_name.setText(data.hotelName+"-"+data.roomType+"-"+data.roomCount+"间-"+DateUtil.getDaysBetween(data.startDate, data.endDate)+"晚");
		mHolder.hotelbook_price.setText("￥"+data.dealFee);
		mHolder.hotelbook_address.setText("地址："+data.hotelAddress);
		
		// The listener is replaced on every bind, so a recycled row always reports the order and
		// position it currently shows.
		mHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					// Taps on orders with cancel code "201" or "202" are ignored, as is any tap
					// when no listener was given.
					if(!data.cancleCode.equals("201") && !data.cancleCode.equals("202")){
						 listener.OnClickSwipeListener(data,position);
					}
				}
			}
		});
		
		mHolder.create_time.setText(data.createTime);//预定时间
		mHolder.in_date.setText(data.startDate);//入住时间
		mHolder.peoper.setText(data.dealCustoms);//入住人
		mHolder.hotelPhone.setText(data.hotelPhone);//酒店电话
		// Codes "201" and "202" get identical styling: grey text with the cancel message and a
		// grey delete panel.
		if(data.cancleCode.equals("201")){
			 mHolder.result_info.setTextColor(Color.parseColor("#727272"));
			 mHolder.result_info.setText("退订结果:  "+data.cancleMsg);
			 mHolder.delete_layout.setBackgroundColor(Color.parseColor("#ababab"));
		}else if(data.cancleCode.equals("202")){
			 mHolder.result_info.setTextColor(Color.parseColor("#727272"));
			 mHolder.result_info.setText("退订结果:  "+data.cancleMsg);
			 mHolder.delete_layout.setBackgroundColor(Color.parseColor("#ababab"));
		}else{
			
			// Every other code gets orange policy text and a red-orange delete panel, setting both
			// colours so a recycled grey row is reset.
			mHolder.result_info.setTextColor(Color.parseColor("#F9963F"));
			mHolder.delete_layout.setBackgroundColor(Color.parseColor("#FF5534"));
			if(!TextUtils.isEmpty(data.cancleStart)){
				// A 'T' between date and time in cancleStart is shown as a space.
				mHolder.result_info.setText("取消制度:  "+data.cancleStart.replace('T', ' '));
			}else{
				// When there is no policy start, only the label is shown, which overwrites any
				// text left over from a recycled row.
				mHolder.result_info.setText("取消制度:  ");
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view=View.inflate(context, R.layout.hotelbook_order_list_swipe_item_layout, null);
		// The SwipeLayout is found through getSwipeLayoutResourceId, which returns R.id.swipe for
		// every position.
		SwipeLayout swipeLayout=(SwipeLayout)view.findViewById(getSwipeLayoutResourceId(position));
		
		ViewHolder mHolder=new ViewHolder();
		mHolder.view=(LinearLayout)view.findViewById(R.id.ll_item);
		mHolder.swipeLayout=swipeLayout;
		
		mHolder.hotelbook_name=(TextView)view.findViewById(R.id.hotelbook_name);
		mHolder.hotelbook_price=(TextView)view.findViewById(R.id.hotelbook_price);
		mHolder.hotelbook_address=(TextView)view.findViewById(R.id.hotelbook_address);
		mHolder.hotelPhone=(TextView)view.findViewById(R.id.hotelPhone);
		
		// The delete button and its panel are looked up inside the swipe layout rather than the
		// whole row.
		mHolder.delete=(Button)swipeLayout.findViewById(R.id.delete);
		mHolder.delete_layout=(LinearLayout)swipeLayout.findViewById(R.id.delete_layout);
		mHolder.create_time=(TextView)view.findViewById(R.id.create_time);//预定时间
		mHolder.in_date=(TextView)view.findViewById(R.id.in_date);//入住时间
		mHolder.peoper=(TextView)view.findViewById(R.id.peoper);//入住人
		mHolder.result_info=(TextView)view.findViewById(R.id.result_info);//取消制度
		
		view.setTag(mHolder);
		return view;
	}
	

    public static interface ISwipeListener<T>{
    	/**侧滑Item中点击删除按钮回调*/
        public void OnClickSwipeListener(T t,int position);
        
        /**Item点击回调*/
        public void OnItemClickSwipeListener(T t,int position);
    }

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same id is used for every row, so every row layout must contain a SwipeLayout with
		// this id.
		return R.id.swipe;
	}

}
