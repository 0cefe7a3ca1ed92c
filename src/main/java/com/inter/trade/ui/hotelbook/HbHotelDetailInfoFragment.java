/*
 * Shows one hotel's summary page from data handed over in the fragment arguments, then loads the
 * hotel's photo gallery in the background. onCreate copies the list entry, the description entity
 * and the facility list out of the bundle into fields. onInitView inflates the layout and looks up
 * the views, and only then fills them, because the fill step writes into those views. Each
 * facility button gets a small icon on its left, and the button is marked selected when the
 * facility list holds its code. onAsyncLoadData later asks for the gallery by the bundle's hotelId
 * and shows the result in the image list.
 */
package com.inter.trade.ui.hotelbook;

import android.graphics.drawable.Drawable;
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
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookImagesAdapter;
import com.inter.trade.ui.adapter.HotelbookRoomAdapter;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.IListView;

import java.util.ArrayList;

//酒店简介
public class HbHotelDetailInfoFragment extends HbBaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Read from the "hotelBaseInfo" argument; its hotelDesc becomes the indented description text.
	 */
	private HotelbookDescEntity hotelbookBaseDescEntity;
	/**
	 * onItemClick checks this and returns when it is null.
	 */
	private HotelbookRoomAdapter mAdapter;
	
	private TextView hotel_name;//酒店名称
	private TextView hotel_address;//酒店地理位置
	private TextView hotel_type;//酒店的类型
	private TextView hotel_fenshu;//酒店的分数
	private TextView hotel_desc_info;//酒店描写信息
	private Button hotel_server_parking;//有停车场
	private Button hotel_server_wifi;//wifi
	private Button hotel_server_hairdryer;//吹风机
	private Button hotel_server_shampoo;//洗发水
	private Button hotel_server_shower;//淋浴
	private Button hotel_server_elevator;//电梯
	private IListView ilv_hotel;//酒店的图片展示
	/**
	 * The arguments bundle kept from onCreate; hotelType and hotelId are read from it later, so it
	 * stays null if no arguments were set.
	 */
	private Bundle mBundle = null;
	private HotelListEntity hotelListEntity;
	/**
	 * Facility entries from the "serverInfo" argument; each entry's facility code decides which
	 * service button is shown as selected.
	 */
	ArrayList<HotelbookDescEntity> serverInfo = null;
	
	
	//创建fragment对象，设置参数
	public static HbHotelDetailInfoFragment newInstance(Bundle args) {
		// Arguments must be set before the fragment is created so onCreate can read the keys
		// hotelListEntity, hotelBaseInfo and serverInfo.
		HbHotelDetailInfoFragment fragment = new HbHotelDetailInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is copied only when present, so a missing key leaves its field null.
        Bundle data = getArguments();
        if(data != null) {
            mBundle = data;
            if(mBundle.getSerializable("hotelListEntity") != null){//酒店列表的详细信息
            	hotelListEntity = (HotelListEntity) mBundle.getSerializable("hotelListEntity");
            }
            if(mBundle.getSerializable("hotelBaseInfo") != null){//酒店的描述信息
            	hotelbookBaseDescEntity = (HotelbookDescEntity) mBundle.getSerializable("hotelBaseInfo");
            }
            if(mBundle.getParcelableArrayList("serverInfo") != null){//酒店的设施信息
            	serverInfo = mBundle.getParcelableArrayList("serverInfo");
            }
        }
    }
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_hotelbook_detail_info, container, false);
        initView(contentView);
        initData();
        return contentView;
	}

	private void initView(final View rootView) {
		hotel_name = (TextView) rootView.findViewById(R.id.hotel_name);
		hotel_address = (TextView) rootView.findViewById(R.id.hotel_address);
		hotel_type = (TextView) rootView.findViewById(R.id.hotel_type);
		hotel_fenshu = (TextView) rootView.findViewById(R.id.hotel_fenshu);
		hotel_desc_info = (TextView) rootView.findViewById(R.id.hotel_desc_info);
		ilv_hotel = (IListView) rootView.findViewById(R.id.ilv_hotel);
		hotel_server_parking = (Button) rootView.findViewById(R.id.hotel_server_parking);
		hotel_server_wifi = (Button) rootView.findViewById(R.id.hotel_server_wifi);
		hotel_server_hairdryer = (Button) rootView.findViewById(R.id.hotel_server_hairdryer);
		hotel_server_shampoo = (Button) rootView.findViewById(R.id.hotel_server_shampoo);
		hotel_server_shower = (Button) rootView.findViewById(R.id.hotel_server_shower);
		hotel_server_elevator = (Button) rootView.findViewById(R.id.hotel_server_elevator);
		
		// 18dp is converted to pixels for the screen density and used as both width and height of
		// every service icon.
		int width = ScreenUtil.dip2px(getActivity(), 18);
		Drawable eshangle = getResources().getDrawable(R.drawable.hotelbook_hotel_server_parking_selector);
		// setCompoundDrawables draws a drawable at its own bounds, so each icon needs setBounds
		// first to be drawn at this size.
		eshangle.setBounds(0, 0, width, width);//设置边界
		hotel_server_parking.setCompoundDrawables(eshangle, null, null, null);//画在左边
		
		Drawable hair = getResources().getDrawable(R.drawable.hotelbook_hotel_server_hairdryer_selector);
		hair.setBounds(0, 0, width, width);//设置边界
		hotel_server_hairdryer.setCompoundDrawables(hair, null, null, null);//画在左边
		
		Drawable shampo = getResources().getDrawable(R.drawable.hotelbook_hotel_server_shampoo_selector);
		shampo.setBounds(0, 0, width, width);//设置边界
		hotel_server_shampoo.setCompoundDrawables(shampo, null, null, null);//画在左边
		
		Drawable wifi = getResources().getDrawable(R.drawable.hotelbook_hotel_server_wifi_selector);
		wifi.setBounds(0, 0, width, width);//设置边界
		hotel_server_wifi.setCompoundDrawables(wifi, null, null, null);//画在左边
		
		Drawable  shower= getResources().getDrawable(R.drawable.hotelbook_hotel_server_shower_selector);
		shower.setBounds(0, 0, width, width);//设置边界
		hotel_server_shower.setCompoundDrawables(shower, null, null, null);//画在左边
		
		Drawable  ele= getResources().getDrawable(R.drawable.hotelbook_hotel_server_elevator_selector);
		ele.setBounds(0, 0, width, width);//设置边界
		hotel_server_elevator.setCompoundDrawables(ele, null, null, null);//画在左边
	}
	
	//初始化总数据的方法
	private void initData(){
		// All text and facility states depend on the list entry; without it the views keep their
		// layout defaults and no button is selected.
		if(hotelListEntity != null){
			hotel_name.setText(hotelListEntity.hotelName);
			hotel_address.setText("地址: " + hotelListEntity.address);
			// The list screen stores the hotel's startRate under this key before opening this
			// page.
			hotel_type.setText(mBundle.getString("hotelType"));
			
			// A rate of 4.5 is shown as "4.5分".
			hotel_fenshu.setText(hotelListEntity.ctripRate + "分");
			// The leading spaces act as a first-line paragraph indent.
			hotel_desc_info.setText("        " + hotelbookBaseDescEntity.hotelDesc);
			updateHotelService(serverInfo);
		}
	}
	
	//更新酒店提供的信息
	private void updateHotelService(ArrayList<HotelbookDescEntity> data) {
		// Each entry's code is matched against six fixed codes, and a match selects that button so
		// its selector drawable shows the selected state. Unmatched codes are ignored, a repeated
		// code only selects the same button again, and nothing is ever deselected here.
		if(serverInfo != null){
			for(HotelbookDescEntity hotelbookDescEntity : data){
				if(hotelbookDescEntity.facility.equals("264")){//wifi
					hotel_server_wifi.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("82")){//淋浴
					hotel_server_shower.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("100")){//停车场
					hotel_server_parking.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("93")){//吹风机
					hotel_server_hairdryer.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("110")){//电梯
					hotel_server_elevator.setSelected(true);
				}else if(hotelbookDescEntity.facility.equals("79")){//洗发水
					hotel_server_shampoo.setSelected(true);
				}
			}
		}
	}

	/**
	 * Asks the helper for "getHotelGallery" with the bundle's hotelId and an empty second value,
	 * passing the bundle along with the request.
	 */
	@Override
	protected void onAsyncLoadData() {
		//加载酒店的图片信息
		HttpRequestHelper.getInstance().getHotelBasicInfo(getActivity(), mBundle.getString("hotelId"), "", "getHotelGallery", 
				new AsyncLoadWork.AsyncLoadWorkListener() {
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						// If the fragment has lost its activity by the time the reply arrives, the
						// result is dropped instead of touching views.
						if(getActivity() != null){
							// The cast assumes the helper returns a list of HotelbookDescEntity
							// for the gallery call.
							ArrayList<HotelbookDescEntity> tempList = (ArrayList<HotelbookDescEntity>) protocolDataList;
							//将listView中数据加入到适配器中
							HotelbookImagesAdapter adapter = new HotelbookImagesAdapter(getActivity(), tempList);
							ilv_hotel.setAdapter(adapter);
						}
					}
						
					// On failure the image list simply keeps no adapter.
					@Override
					public void onFailure(String errMessage) {
						
					}
		}, mBundle);
	}

	@Override
	public void onTimeout() {

	}

	/**
	 * The cast requires the hosting activity to be an HbManageActivity.
	 */
	@Override
	public void onRefreshDatas() {
		((HbManageActivity) getActivity()).setTopTitle("酒店简介");
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mAdapter == null) {
			return;
		}
	}

}
