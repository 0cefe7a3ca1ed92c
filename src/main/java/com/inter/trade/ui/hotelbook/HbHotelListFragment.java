/*
 * Shows a paged hotel list for the city and date range in the arguments, which can be filtered by
 * price type and by area. initData starts three requests: the first page of hotels, the price
 * options and the area options for the city. mStartIndex drives paging: at 1 a reply replaces the
 * adapter, above 1 it appends. Pull-to-refresh and any filter choice reset the index to 1, while
 * reaching the list end fetches the next page. Tapping a hotel writes its details into the shared
 * arguments bundle and pushes the detail page.
 */
package com.inter.trade.ui.hotelbook;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPriceData;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.ListToArrayHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookListAdapter;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

//酒店列表，以listView的形式展现出来
public class HbHotelListFragment extends HbBaseFragment implements View.OnClickListener,
												AdapterView.OnItemClickListener{
	
	private MyListView mListView;
	private HotelbookListAdapter mAdapter;
	private Button mBtnSelectShangquan;// 商圈按钮
	private Button mBtnSelectPrice;// 价格按钮
	
	/**
	 * One-based page index sent to getHotelList; after each success it becomes mLoadedCount plus
	 * one, so the next fetch asks for the following page.
	 */
	private int mStartIndex = 1;
	/**
	 * Filled when the price-type request succeeds and null until then; the price dialog indexes it
	 * by position.
	 */
	private ArrayList<HotelAreaDistrictAndPriceData> mPriceList = null;
	/**
	 * Filled when the area request succeeds and null until then; the area dialog indexes it by
	 * position.
	 */
	private ArrayList<HotelAreaDistrictAndPriceData> mAreaList = null;
	/**
	 * 0 means the price dialog and 1 the area dialog.
	 */
	private int mSelecteMark = 0;
	/**
	 * Starts from the "priceType" argument, is replaced by the chosen price option, and is sent
	 * with every list request.
	 */
	private String mPriceType = "";
	private String mAreaId = "";
	/**
	 * The same bundle is passed on to the detail page after onItemClick adds that hotel's keys to
	 * it.
	 */
	private Bundle mBundle = null;
	
	//创建fragment对象，设置参数
	public static HbHotelListFragment newInstance(Bundle args) {
		HbHotelListFragment fragment = new HbHotelListFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if(data != null) {
            mBundle = data;
            mPriceType = mBundle.getString("priceType");
        }
    }
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_hotelbook_list, container, false);
		initView(contentView);
        initData();
        return contentView;
	}
	
	private void initView(final View rootView) {
		mBtnSelectShangquan = (Button) rootView.findViewById(R.id.btn_select_shangquan);
		mBtnSelectPrice = (Button) rootView.findViewById(R.id.btn_select_price);
		mBtnSelectShangquan.setOnClickListener(this);
		mBtnSelectPrice.setOnClickListener(this);
		
		mListView = (MyListView) rootView.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);
		
		Drawable areaIcon = getResources().getDrawable(R.drawable.ic_hotel_book_around);
		// Both tab icons are 25dp squares drawn above the button text.
		areaIcon.setBounds(0, 0, ScreenUtil.dip2px(getActivity(), 25), ScreenUtil.dip2px(getActivity(), 25));//设置边界
		mBtnSelectShangquan.setCompoundDrawables(null, areaIcon, null, null);//画在上边
		
		Drawable priceIcon = getResources().getDrawable(R.drawable.ic_hotel_book_price);
		priceIcon.setBounds(0, 0, ScreenUtil.dip2px(getActivity(), 25), ScreenUtil.dip2px(getActivity(), 25));//设置边界
		mBtnSelectPrice.setCompoundDrawables(null, priceIcon, null, null);//画在上边
	}
	
	private void initData() {
		getHotelListInfo();
		// Price options are requested with an empty city id, and area options with the argument
		// cityId.
		goShangquanOrPrice("", "getPriceType");
		goShangquanOrPrice(mBundle.getString("cityId"), "getAreaDistrict");//cityId
	}

	@Override
	protected void onAsyncLoadData() {
		
	}
	
	private void getHotelListInfo(){
		//得到列表的数据
		HttpRequestHelper.getInstance().getHotelList(getActivity(), mBundle.getString("cityId"), mAreaId, mPriceType, mBundle.getString("startDate"), 
				mBundle.getString("endDate"), ""+mStartIndex, 
				new AsyncLoadWork.AsyncLoadWorkListener() {
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						if(getActivity() != null){
							ArrayList<HotelListEntity> tempList = (ArrayList<HotelListEntity>) protocolDataList;

							// For example, after the first page mLoadedCount is 1, so mStartIndex
							// becomes 2 and the next reply is appended to the existing adapter.
							if(mStartIndex > 1) {
								mAdapter.addDatas(tempList);
								mAdapter.notifyDataSetChanged();
							} else {
								//将listView中数据加入到适配器中
								mAdapter = new HotelbookListAdapter(getActivity(), tempList);
								mListView.setAdapter(mAdapter);
							}

							mStartIndex = bundle.getInt("mLoadedCount") + 1;

							mListView.setProgressGone();
							mListView.setIsFetchMoreing(false);
							mListView.setLoadMoreText();
							mListView.onRefreshComplete();

							// The end test compares mLoadedCount times 15 with mTotalCount: with 3
							// and 40, 45 ≥ 40, so the list is marked finished. A total of 0 skips
							// the test, so an empty result is never marked finished.
							if(bundle.getInt("mLoadedCount") * 15 >= bundle.getInt("mTotalCount")
									&& bundle.getInt("mTotalCount") != 0){
								mListView.setProgressGone();
								mListView.setIsFetchMoreing(true);
								mListView.onRefreshComplete();
								mListView.setLoadFinished();
							}
						}
					}
					
					@Override
					public void onFailure(String errMessage) {
						// Clears the loading states but leaves mStartIndex unchanged, so the next
						// fetch asks for the same page again.
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(false);
						mListView.onRefreshComplete();
					}
			});
	}
	
	private void goShangquanOrPrice(String cityId,final String funcName){
		//获取热门商圈和价格信息
		HttpRequestHelper.getInstance().getAreaDistrictAndPrice(getActivity(), cityId, funcName, 
				new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// funcName is captured so that one callback can tell which of the two lists to
				// fill.
				if(funcName.equals("getPriceType")){ //获取价格信息
					mPriceList = (ArrayList<HotelAreaDistrictAndPriceData>) protocolDataList;
				}else{
					mAreaList = (ArrayList<HotelAreaDistrictAndPriceData>) protocolDataList;
				}
			}
			@Override
			public void onFailure(String errMessage) {
				
			}
		});
	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onRefreshDatas() {
		((HbManageActivity) getActivity()).setTopTitle("酒店列表");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_select_price:// 点击价格选项
				mSelecteMark = 0;
				showPopupWindow(mSelecteMark);
				break;
			case R.id.btn_select_shangquan:// 点击热门商圈按钮
				mSelecteMark = 1;
				showPopupWindow(mSelecteMark);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (mAdapter == null) {
			return;
		}
		// Adapter items are read at position - 1, so position 1 is the first hotel; with 10
		// hotels, position 11 is past the end and is ignored.
		if (mAdapter.getCount() == position - 1) {
			return;
		}
		
		HotelListEntity  hotelListEntity =  null;
		if (mAdapter != null) {
			hotelListEntity = (HotelListEntity) mAdapter.getItem(position - 1);
		}
		if(hotelListEntity != null){
			// These keys are written into the shared arguments bundle, and
			// HbHotelDetailInfoFragment reads hotelId, hotelType and hotelListEntity from it.
			mBundle.putString("hotelId", hotelListEntity.hotelId);
			mBundle.putString("priceType", mPriceType);
			mBundle.putString("areaId", mAreaId);
			mBundle.putString("hotelType", hotelListEntity.startRate);
			mBundle.putString("hotelImg", hotelListEntity.hotelImg);
			mBundle.putSerializable("hotelListEntity", hotelListEntity);
			addFragmentToStack(114, 1, mBundle);
		}
	}

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
		public void onRefresh() {
			// Going back to page 1 makes the success handler replace the adapter instead of
			// appending.
			mStartIndex = 1;
			getHotelListInfo();
		}
	};

	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {
		public void onRefresh() {
		}

		public void onMore() {
			// Fetches using the current mStartIndex, which the last success already moved to the
			// next page.
			getHotelListInfo();
		}
	};
	
	private void showPopupWindow(int selecteMark) {
		if(selecteMark == 0) {
			// Both dialogs build their labels with toPriceList, the same converter for area and
			// price lists.
			List<String> items = ListToArrayHelper.getInstance().toPriceList(mPriceList);
			PromptHelper.showSelectItemDialog(getActivity(),"价格选择", items, true,
					new ISelectItemListener() {
				@Override
				public void onSelectItem(String value, int position){
					// The dialog position indexes mPriceList directly, so the item labels must
					// keep the list's order.
					HotelAreaDistrictAndPriceData  priceData = mPriceList.get(position);
					if(priceData != null){
						mPriceType = priceData.getPriceTypeId();
						// Resetting to page 1 makes the filtered result replace the current rows.
						mStartIndex = 1;
						getHotelListInfo();
					}
				}
			});
		}else {
			List<String> items = ListToArrayHelper.getInstance().toPriceList(mAreaList);
			PromptHelper.showSelectItemDialog(getActivity(),"热门商圈", items, true,
					new ISelectItemListener() {
				@Override
				public void onSelectItem(String value, int position){
					HotelAreaDistrictAndPriceData  areaData = mAreaList.get(position);
					if(areaData != null){
						// The chosen area's id is sent with every later list request, and the
						// paging restarts at page 1.
						mAreaId = areaData.getDisId();
						mStartIndex = 1;
						getHotelListInfo();
					}
				}
			});
		}
	}
}
