/*
 * Shows a hotel's detail screen with its basic info, facility icons and a paged room list, and
 * starts booking for a chosen room. When the view is created, it first fills the name, address,
 * star rate, score and image from the HotelListEntity argument. It then sends two requests: basic
 * info, whose success or failure starts the first room-page load, and the facility list. Room
 * pages are fetched through getHotelRoomList with mStartIndex as the offset, and pull-to-refresh
 * resets that offset. The shared Bundle data gathers the phone, room and arrival values, is passed
 * to each request, and is handed to the next fragment pushed on the stack.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPrice;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookRoomAdapter;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.view.widget.MyListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class HotelbookDescFragment extends IBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, HotelbookRoomAdapter.onListViewButtonListener {

	private static final String TAG = HotelbookDescFragment.class.getName();
	/**
	 * data is the arguments Bundle itself, so every put on it also changes what getArguments
	 * returns and what later requests and pushed fragments receive.
	 */
	private Bundle data = null;
	private HotelbookRoomAdapter mAdapter;
	private ImageView hotelimage;
	/**
	 * Offset for the next room page. At 0 the reply replaces the adapter; otherwise the reply is
	 * appended. It is updated from the mLoadedCount in each reply.
	 */
	private int mStartIndex = 0;

	private MyListView mListView;

	private View rootView; 
	private TextView hotel_address;
	private TextView hotel_fenshu;
	private TextView hotel_name;
	private TextView hotel_type;
	private TextView hotel_tel;
	private ArrayList<HotelAreaDistrictAndPrice> hotelPrices = null;
	private ArrayList<HotelAreaDistrictAndPrice> hotelAreaDistrict = null;
	private int selecteMark = 0;
	private String priceType = "";
	private String areaId = "";
	private ImageButton hotel_server_parking;
	private ImageButton hotel_server_wifi;
	private ImageButton hotel_server_hairdryer;
	private ImageButton hotel_server_shampoo;
	private ImageButton hotel_server_shower;
	private ImageButton hotel_server_elevator;
	ArrayList<HotelbookDescEntity> serverInfo = null;
	
	private Button hotel_in_date_button; //入住时间
	private Button hotel_out_date_button; //退房时间
	private	Button submitButton; //预定
	
	private HotelbookDescEntity hotelbookBaseDescEntity;
	private HotelListEntity hotelListEntity ;
	public static HotelbookDescFragment newInstance(Bundle data) {
		HotelbookDescFragment mFragment = new HotelbookDescFragment();
		mFragment.setArguments(data);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle;
			// hotelListEntity is read without a null check and initNativeInfo dereferences it, so
			// the hotelListEntity argument is required.
			priceType = data.getString("priceType");
			hotelListEntity = (HotelListEntity) data.getSerializable("hotelListEntity");
		}
	}

	private void initViews(View rootView) {
		hotel_name = (TextView) rootView.findViewById(R.id.hotel_name);
		hotel_address = (TextView) rootView.findViewById(R.id.hotel_address);
		hotel_tel = (TextView) rootView.findViewById(R.id.hotel_tel);
		
		hotelimage = (ImageView) rootView.findViewById(R.id.hotelimage);
		hotel_type = (TextView) rootView.findViewById(R.id.hotel_type);
		hotel_fenshu = (TextView) rootView.findViewById(R.id.hotel_fenshu);
		rootView.findViewById(R.id.hotel_in_date_layout).setOnClickListener(this);
		rootView.findViewById(R.id.hotel_out_date_layout).setOnClickListener(this);
		rootView.findViewById(R.id.more_hotel_info).setOnClickListener(this);
		hotel_in_date_button = (Button) rootView.findViewById(R.id.hotel_in_date_button);
		hotel_in_date_button.setOnClickListener(this);
		hotel_out_date_button = (Button)rootView.findViewById(R.id.hotel_out_date_button);
		hotel_out_date_button.setOnClickListener(this);
		
		mListView = (MyListView) rootView.findViewById(R.id.mm_listview);
		mListView.setOnItemClickListener(this);
		mListView.setonRefreshListener(onRefreshListener);
		mListView.setOnPullDownListener(onPullDownListener);
		mListView.setEnableAutoFetchMore(true);

		hotel_server_parking = (ImageButton) rootView.findViewById(R.id.hotel_server_parking);
		hotel_server_wifi = (ImageButton) rootView.findViewById(R.id.hotel_server_wifi);
		hotel_server_hairdryer = (ImageButton) rootView.findViewById(R.id.hotel_server_hairdryer);
		hotel_server_shampoo = (ImageButton) rootView.findViewById(R.id.hotel_server_shampoo);
		hotel_server_shower = (ImageButton) rootView.findViewById(R.id.hotel_server_shower);
		hotel_server_elevator = (ImageButton) rootView.findViewById(R.id.hotel_server_elevator);
		initNativeInfo();
		initInfo("getHotelBasicInfo");
		initInfo("getHotelService");
	}
    
	/**
	 * funcName picks both the server call and how its reply is used. A getHotelService reply
	 * replaces serverInfo and marks the facility buttons. Any other name is treated as basic info:
	 * its first entry is kept, then the room list is loaded. On failure, basic info still triggers
	 * the room load, so rooms appear even without the phone number.
	 */
	private void initInfo(final String funcName){

		HotelbookApiHelper.getHotelBasicInfo(getActivity(), data.getString("hotelId"),"",funcName, new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				ArrayList<HotelbookDescEntity> descList = (ArrayList<HotelbookDescEntity>) protocolDataList;
				if(funcName.equals("getHotelService")){
					serverInfo = descList;
					updateHotelService(serverInfo);
				}else{
					// Only element 0 is read, so the basic-info reply is expected to hold at least
					// one entry.
					refushInfo(descList.get(0));
					getHotelRoomInfo();
				}
			}
			@Override
			public void onFailure(String error) {
				if(!funcName.equals("getHotelService")){
					getHotelRoomInfo();
				}
			}
		}, data);
	
	}
	
	
	
	/**
	 * Iterates data with no null check, so callers must pass a non-null list; only codes among the
	 * six matched here select a button.
	 */
	private void updateHotelService(ArrayList<HotelbookDescEntity> data){
		// Highlight the facility buttons matching the hotel's facility codes
			for (HotelbookDescEntity hotelbookDescEntity : data) {
				if(hotelbookDescEntity.facility.equals("264")){
					hotel_server_wifi.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("82")){
					hotel_server_shower.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("100")){
					hotel_server_parking.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("93")){
					hotel_server_hairdryer.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("110")){
					hotel_server_elevator.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("79")){
					hotel_server_shampoo.setSelected(true);
				}
			}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotelbook_desc_layout, container,false);
		initViews(rootView);
		return rootView;
	}
	
	private void initNativeInfo(){
		hotel_name.setText(hotelListEntity.hotelName);
		hotel_address.setText(hotelListEntity.address);
		// The list entry's star rate string is what fills the hotel type field.
		hotel_type.setText(hotelListEntity.startRate);
		hotel_fenshu.setText(hotelListEntity.ctripRate+"分");
		FinalBitmap.create(getActivity()).display(hotelimage, hotelListEntity.hotelImg);
	}
	
	/**
	 * Keeps the base description so that more_hotel_info and room clicks can forward it as
	 * hotelBaseInfo. It also copies the phone into data for later requests and screens.
	 */
	private void refushInfo(HotelbookDescEntity hotelbookDescEntity){
		hotelbookBaseDescEntity = hotelbookDescEntity;
		hotel_tel.setText(hotelbookDescEntity.hotelPhone);
		data.putString("hotelPhone", hotelbookDescEntity.hotelPhone);
	}
	@Override
	protected void onAsyncLoadData() {
	}

	private void getHotelRoomInfo() {
		// The offset is sent as a string, so mStartIndex 20 goes out as "20". The reply Bundle
		// reports mLoadedCount and mTotalCount.
		HotelbookApiHelper.getHotelBasicInfo(getActivity(), data.getString("hotelId"),mStartIndex+"","getHotelRoomList", new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				if(getActivity() != null){
					ArrayList<HotelbookDescEntity> tempList = (ArrayList<HotelbookDescEntity>) protocolDataList;
					// A zero offset means a first load or a refresh, so a new adapter replaces the
					// list. Later pages append to the existing adapter, which must already exist
					// from an earlier zero-offset load.
					if (mStartIndex > 0) {
						mAdapter.addDatas(tempList);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new HotelbookRoomAdapter(getActivity(), tempList,HotelbookDescFragment.this);
						mListView.setAdapter(mAdapter);
					}
					// The next offset is the running loaded count, not the page size: once 20
					// rooms have loaded, the next request is sent with 20.
					mStartIndex = bundle.getInt("mLoadedCount");
					mListView.setProgressGone();
					mListView.setIsFetchMoreing(false);
					mListView.onRefreshComplete();
	
					// Once loaded equals total, for example 20 of 20, the fetch-more flag is set
					// to true rather than false, and setLastText marks the end of the list.
					if (bundle.getInt("mLoadedCount") == bundle.getInt("mTotalCount")) {
						mListView.setProgressGone();
						mListView.setIsFetchMoreing(true);
						mListView.onRefreshComplete();
						mListView.setLastText();
	
					}
				}
			}
			@Override
			public void onFailure(String error) {
				// Failure only resets the list's loading state; mStartIndex is unchanged, so the
				// next fetch asks for the same page again.
				mListView.setProgressGone();
				mListView.setIsFetchMoreing(false);
				mListView.onRefreshComplete();
			}
		}, data);
	}

	MyListView.OnPullDownListener onPullDownListener = new MyListView.OnPullDownListener() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onMore() {
			getHotelRoomInfo();
		}
	};

	MyListView.OnRefreshListener onRefreshListener = new MyListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Resetting the offset makes the reply replace the adapter instead of appending to it.
			mStartIndex = 0;
			getHotelRoomInfo();
		}
	};

	/**
	 * Called from the room adapter's button; here position indexes the adapter directly, with no
	 * offset of one. The room and base info are stored in data before the availability check.
	 */
	@Override
	public void clickAtPosition(int position) {
		
		if (mAdapter == null) {
			return;
		} else {
			 HotelbookDescEntity hotelbookRoomDescEntity= null;
			if(mAdapter != null){
				hotelbookRoomDescEntity = (HotelbookDescEntity) mAdapter.getItem(position);
			}
			if(hotelbookRoomDescEntity != null){
				data.putSerializable("hotelbookRoomDescEntity", hotelbookRoomDescEntity);
				data.putSerializable("hotelBaseInfo", hotelbookBaseDescEntity);
				checkHotelIsBook(hotelbookRoomDescEntity);
			}
		}
	}
	
	/**
	 * Adds a fixed arrival time and the room id to data, then calls getHotelIsBook. Only a
	 * successful reply pushes fragment 117 with the same Bundle; a failure does nothing here.
	 */
	private void checkHotelIsBook(HotelbookDescEntity hotelbookRoomDescEntity){
		data.putString("arriveDate", "20:00:00");
		data.putString("roomId", hotelbookRoomDescEntity.roomId);
		HotelbookApiHelper.getHotelIsBook(getActivity(), data, 1, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				addFragmentToStack(117, 1, data);
			}
			@Override
			public void onFailure(String error) {
				
			}
		});
	}
	

	@Override
	public void onRefreshDatas() {
		((UIManagerActivity) getActivity()).setTopTitle("酒店详情");
		// Each date is shown only when the activity holds one, and without its first five
		// characters.
		if(((UIManagerActivity) getActivity()).hotelDate != null){
			hotel_in_date_button.setText(((UIManagerActivity) getActivity()).hotelDate.substring(5));
		}
		if(((UIManagerActivity) getActivity()).hotelDateOut != null){
			hotel_out_date_button.setText(((UIManagerActivity) getActivity()).hotelDateOut.substring(5));
		}
	}

	@Override
	public void onTimeout() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_hotel_info:
			// hotelBaseInfo is set only after the basic-info reply, so until then a toast asks the
			// user to wait instead of opening screen 115.
			if(hotelbookBaseDescEntity != null){
				data.putParcelableArrayList("serverInfo", serverInfo);
				data.putSerializable("hotelBaseInfo", hotelbookBaseDescEntity);
				addFragmentToStack(115, 1, data);
			}else{
				PromptHelper.showToast(getActivity(), "请稍后，数据正在获取");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is position-1, and position count+1 is the load-more row, which is
		// ignored. With 10 rooms, positions 1 to 10 map to rooms 0 to 9 and position 11 returns.
		if(mAdapter ==null || mAdapter.getCount() == position-1){  //加载更多的时候不能点击
			return;
		}
			 HotelbookDescEntity hotelbookRoomDescEntity= null;
			if(mAdapter != null){
				hotelbookRoomDescEntity = (HotelbookDescEntity) mAdapter.getItem(position-1);
			}
			// A row tap skips the availability check that clickAtPosition performs and pushes
			// screen 116 directly.
			if(hotelbookRoomDescEntity != null){
				data.putSerializable("hotelbookRoomDescEntity", hotelbookRoomDescEntity);
				data.putSerializable("hotelBaseInfo", hotelbookBaseDescEntity);
				addFragmentToStack(116, 1, data);
			}
	}
}
