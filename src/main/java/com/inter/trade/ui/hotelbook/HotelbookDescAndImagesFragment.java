/*
 * Shows a hotel's description, its facilities and an image gallery, using data passed in as
 * fragment arguments. onCreate copies the hotel list entry, the base description and the facility
 * list out of the argument Bundle into fields. onInitView inflates the layout and binds the views
 * in initViews, which then fills the text in initDatas and marks facility buttons in
 * updateHotelService. onAsyncLoadData separately requests the gallery for the hotelId argument and
 * puts an image adapter on the grid when the reply arrives.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookImagesAdapter;
import com.inter.trade.ui.adapter.HotelbookRoomAdapter;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.view.widget.IGridview;

import java.util.ArrayList;

public class HotelbookDescAndImagesFragment extends IBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{


	private static final String TAG = HotelbookDescAndImagesFragment.class.getName();
	
	private Bundle data = null;
	private HotelbookRoomAdapter mAdapter;
	private View rootView;
	private TextView hotel_address;
	private TextView hotel_desc_info;
	private TextView hotel_fenshu;
	private TextView hotel_name;
	private TextView hotel_type;
	private IGridview gridview;
	
	private Button hotel_server_elevator;
	private Button hotel_server_hairdryer;
	private Button hotel_server_parking;
	private Button hotel_server_shampoo;
	private Button hotel_server_shower;
	private Button hotel_server_wifi;
	private HotelbookDescEntity hotelbookBaseDescEntity;
	private HotelListEntity hotelListEntity ;
	
	
	ArrayList<HotelbookDescEntity> serverInfo = null;
	/**
	 * Stores the Bundle as fragment arguments so that onCreate can read the hotelListEntity,
	 * hotelBaseInfo and serverInfo keys, and the later steps can read hotelType and hotelId.
	 */
	public static HotelbookDescAndImagesFragment newInstance(Bundle data) {
		HotelbookDescAndImagesFragment mFragment = new HotelbookDescAndImagesFragment();
		mFragment.setArguments(data);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each field is set only when its key is present, so a missing key leaves that field null
		// instead of failing; with no arguments at all, data also stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle;
			if(data.getSerializable("hotelListEntity") != null){
				hotelListEntity = (HotelListEntity) data.getSerializable("hotelListEntity");
			}
			if(data.getSerializable("hotelBaseInfo") != null){
				hotelbookBaseDescEntity = (HotelbookDescEntity) data.getSerializable("hotelBaseInfo");
			}
			if(data.getParcelableArrayList("serverInfo") != null){
				serverInfo = data.getParcelableArrayList("serverInfo");
			}
			
		}
		
	}

	private void initViews(View rootView) {
		hotel_name = (TextView) rootView.findViewById(R.id.hotel_name);
		hotel_address = (TextView) rootView.findViewById(R.id.hotel_address);
		hotel_type = (TextView) rootView.findViewById(R.id.hotel_type);
		hotel_fenshu = (TextView) rootView.findViewById(R.id.hotel_fenshu);
		hotel_desc_info = (TextView) rootView.findViewById(R.id.hotel_desc_info);
		gridview = (IGridview) rootView.findViewById(R.id.hotel_gridview);
		
		hotel_server_parking = (Button) rootView.findViewById(R.id.hotel_server_parking);
		hotel_server_wifi = (Button) rootView.findViewById(R.id.hotel_server_wifi);
		hotel_server_hairdryer = (Button) rootView.findViewById(R.id.hotel_server_hairdryer);
		hotel_server_shampoo = (Button) rootView.findViewById(R.id.hotel_server_shampoo);
		hotel_server_shower = (Button) rootView.findViewById(R.id.hotel_server_shower);
		hotel_server_elevator = (Button) rootView.findViewById(R.id.hotel_server_elevator);
		initDatas();
	}

	/**
	 * Runs from initViews, so it needs the views already bound and the fields from onCreate
	 * already set. When hotelListEntity is null nothing is filled and no facility button is
	 * selected. The score gets a 分 suffix, so a ctripRate of 4.5 shows as 4.5分, and the
	 * description is indented with leading spaces.
	 */
	private void initDatas(){
		if(hotelListEntity != null){
			hotel_name.setText(hotelListEntity.hotelName);
			hotel_address.setText("地址: "+hotelListEntity.address);
			hotel_type.setText(data.getString("hotelType"));
			hotel_fenshu.setText(hotelListEntity.ctripRate+"分");
			hotel_desc_info.setText("        "+hotelbookBaseDescEntity.hotelDesc);
			updateHotelService(serverInfo);
		}
	}
	
	/**
	 * Buttons are only ever set selected, never cleared, so a button whose code is absent keeps
	 * its layout state; codes other than the six matched here are ignored.
	 */
	private void updateHotelService(ArrayList<HotelbookDescEntity> data){
		if(serverInfo != null){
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
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false returns the view unattached, so the container's layout params apply
		// without the view being added twice.
		rootView = inflater.inflate(R.layout.hotelbook_desc_add_images_layout, container,false);
		initViews(rootView);
		return rootView;
	}
	

	@Override
	protected void onAsyncLoadData() {
		// The gallery comes from getHotelBasicInfo with an empty second argument and the
		// getHotelGallery function name; the whole argument Bundle is passed along too.
		HotelbookApiHelper.getHotelBasicInfo(getActivity(), data.getString("hotelId"),"","getHotelGallery",new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// The reply can arrive after the fragment has been detached; the null check skips
				// building the adapter, which needs the activity as its Context.
				if(getActivity() != null){
					ArrayList<HotelbookDescEntity> tempList = (ArrayList<HotelbookDescEntity>) protocolDataList;
					// Each reply builds a new adapter, so the grid shows only the latest list.
					HotelbookImagesAdapter adapter = new HotelbookImagesAdapter(getActivity(), tempList);
				    gridview.setAdapter(adapter); 
				}
			}
			@Override
			public void onFailure(String error) {
				
			}
		}, data);
	}

	/**
	 * Casts the host, so this fragment must live in a UIManagerActivity.
	 */
	@Override
	public void onRefreshDatas() {
		((UIManagerActivity) getActivity()).setTopTitle("酒店简介");
		
	}

	@Override
	public void onTimeout() {
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter == null) {
			return;
		} else {

		}
	}

	
}
