/*
 * Shows hotel areas or price ranges as selectable buttons in a popup grid and keeps one of them
 * selected. Each item's view is built once and cached in a WeakHashMap keyed by the item, so
 * getView returns that cached view instead of reusing convertView. A click clears the button at
 * the previously selected position, selects the clicked one, records its position and notifies
 * ListViewButtonListener. The constructor appends two invisible items named "not" to the caller's
 * list.
 */
package com.inter.trade.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPrice;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class HotelbookPopupWindowAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater = null;
	
	private ArrayList<HotelAreaDistrictAndPrice> mList;
	/**
	 * The selection starts at 0, so getSelectedData returns the first item until a button is
	 * clicked.
	 */
	private int curentSelectePosition = 0;
	/**
	 * Only a value of 0 pre-selects the first button; the three-argument constructor leaves it at
	 * 1.
	 */
	private int _mark = 1;
	private ListViewButtonListener mListener;
	private Map<HotelAreaDistrictAndPrice, View> bufferViews;

	public HotelbookPopupWindowAdapter(Context context,
			ArrayList<HotelAreaDistrictAndPrice> mList, ListViewButtonListener mListener) {
		super();
		this.mList = mList;
		this.mListener = mListener;
		// Views are cached per item rather than per position, so an item keeps its button and
		// selection state across scrolling.
		bufferViews = new WeakHashMap<HotelAreaDistrictAndPrice, View>();
		layoutInflater = LayoutInflater.from(context);
		// This changes the caller's list itself, and each construction over the same non-empty
		// list appends two more entries.
		setExdData();
	}

	public HotelbookPopupWindowAdapter(Context context,
			ArrayList<HotelAreaDistrictAndPrice> mList, ListViewButtonListener mListener, int mark) {
		this(context, mList, mListener);
		_mark = mark;
	}

	/** 列表末尾补两个隐藏的占位项 */
	private void setExdData() {
		// A null or empty list gets no extra items, so it stays at a count of 0.
		if (null != mList && mList.size() > 0) {
			for (int i = 0; i < 2; i++) { 
				HotelAreaDistrictAndPrice hotelAreaDistrictAndPrice = new HotelAreaDistrictAndPrice();
				hotelAreaDistrictAndPrice.setName("not");
				mList.add(hotelAreaDistrictAndPrice);
			}
		}
	}

	@Override
	public int getCount() {
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
			return (null == mList || mList.size() <= 0) ? null : mList
					.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void putBufferView(HotelAreaDistrictAndPrice areaOrPrice, View view){
		bufferViews.put(areaOrPrice, view);
	}
	
	private View getBufferView(HotelAreaDistrictAndPrice areaOrPrice){
		return bufferViews.containsKey(areaOrPrice)? bufferViews.get(areaOrPrice) : null;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HotelAreaDistrictAndPrice areaOrPrice = (HotelAreaDistrictAndPrice) getItem(position);
		View show = getBufferView(areaOrPrice);
		// On a cache miss the row is inflated against the parent but not attached, because the
		// grid attaches it itself.
		if(show == null){
			show = layoutInflater.inflate(
					R.layout.hotelbook_popwindow_gridview_item, parent, false);
			final Button tvName = (Button) show.findViewById(R.id.selecteButton);
			HotelAreaDistrictAndPrice ape = mList.get(position);
			tvName.setText(ape.getName());
			tvName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The old button is cleared before the new one is selected, so only one button
					// stays selected.
					cleanItemButtonState(curentSelectePosition);
					tvName.setSelected(true);
					curentSelectePosition = position;
					
					if(null != mListener){
						mListener.clickAtPosition(position);
					}
				}
			});
			
			if(_mark == 0 && position == 0){//特殊排列
				tvName.setSelected(true);
				curentSelectePosition = position;
			}
			
			// "not" items are invisible but still take a cell; 5 real items give 7 cells.
			if (ape.getName().equals("not")) {
				show.setVisibility(View.INVISIBLE);
			}
			
			putBufferView(areaOrPrice, show);
		}
		
		return show;
	}
	
	/**
	 * 
	 * @return 获取被点击的数据 默认第一个
	 */
	public HotelAreaDistrictAndPrice getSelectedData() {
		// getItem returns null only when the list is empty.
		return getItem(curentSelectePosition) == null ? null : (HotelAreaDistrictAndPrice) getItem(curentSelectePosition);
	}
	
	/**
	 * If no view has been cached yet for that position, there is nothing to clear.
	 */
	private void cleanItemButtonState(int position){
		HotelAreaDistrictAndPrice clean = (HotelAreaDistrictAndPrice) getItem(position);
		if(null != clean){
			View show = getBufferView(clean);
			if(show != null){
				Button clearSelecte = (Button) show.findViewById(R.id.selecteButton);
				clearSelecte.setSelected(false);
			}
		}
	}
	
	public interface ListViewButtonListener{
		public void clickAtPosition(int position);
	}
}
