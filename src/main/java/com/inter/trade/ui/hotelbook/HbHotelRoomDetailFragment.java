/*
 * Shows one hotel room's details, taken from the HotelbookDescEntity passed in the arguments under
 * "hotelbookRoomDescEntity", and leads on to booking. onCreate keeps the arguments bundle and the
 * entity. onInitView binds the views, which starts a getHotelIsBook request, then fills the header
 * fields. That request's first result sets the button label and whether the guarantee rows show.
 * Tapping the button sends the same request and, on success, pushes the next fragment with the
 * same bundle; both requests first write arriveDate and roomId into it, so the next screen
 * receives them.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookIsBookEntity;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.task.AsyncLoadWork;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**********************************************
 * 酒店预订详情
 **********************************************/
public class HbHotelRoomDetailFragment extends HbBaseFragment implements View.OnClickListener{
	/**
	 * The same object as getArguments(), so keys put here later also change the fragment's
	 * arguments; stays null when no arguments were given.
	 */
	private Bundle mBundle = null;//参数对象
	private TextView bedSize,roomResident,bedType,roomFloor,price,danbao_zhidu,canal_time;
	private Button conmint;
	private ImageView hotelimage;
	private RelativeLayout danbao_zhidu_layout,canal_time_layout;
	/**
	 * Stays null if the key is absent; every method that uses it checks for null first or is
	 * reached only after such a check.
	 */
	private HotelbookDescEntity hotelbookRoomDescEntity;//酒店房间描述信息实体
	public HbHotelRoomDetailFragment(){
		
	}
	
	public static HbHotelRoomDetailFragment newInstance(Bundle data) {
		HbHotelRoomDetailFragment fragment = new HbHotelRoomDetailFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mBundle = args;
			if(mBundle.getSerializable("hotelbookRoomDescEntity") != null){
				hotelbookRoomDescEntity = (HotelbookDescEntity) mBundle.getSerializable("hotelbookRoomDescEntity");
			}
		}
	}
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotelbook_room_detail, container,false);
		initView(view);
		// Runs after initView has bound the text views; the booking check started inside initView
		// answers asynchronously and only touches views that are already bound.
		refushInfo(hotelbookRoomDescEntity);
		return view;
	}
	
	private void initView(View rootView){
		bedSize = (TextView) rootView.findViewById(R.id.bedSize);
		roomResident = (TextView) rootView.findViewById(R.id.roomResident);
		bedType = (TextView) rootView.findViewById(R.id.bedType);
		roomFloor = (TextView) rootView.findViewById(R.id.roomFloor);
		price = (TextView) rootView.findViewById(R.id.price);
		conmint = (Button) rootView.findViewById(R.id.conmint);
		conmint.setOnClickListener(this);
		hotelimage = (ImageView) rootView.findViewById(R.id.hotelimage);
		danbao_zhidu_layout = (RelativeLayout) rootView.findViewById(R.id.danbao_zhidu_layout);
		danbao_zhidu = (TextView) rootView.findViewById(R.id.danbao_zhidu);
		canal_time_layout = (RelativeLayout) rootView.findViewById(R.id.canal_time_layout);
		canal_time = (TextView) rootView.findViewById(R.id.canal_time);
		// Starts the network check as soon as the views exist, so the guarantee rows can update
		// while the header is shown.
		initCheckHotelIsBook(hotelbookRoomDescEntity);
	}
	
	private void danbaoState(HotelbookIsBookEntity hotelbookIsBookEntity){
		// Guarantee mode is chosen from the room entity's flag, but the guarantee text and cancel
		// time shown come from the check response.
		if(hotelbookRoomDescEntity.isGuarantee.equals("T")){//担保预定
			conmint.setText("担保预订");
			danbao_zhidu_layout.setVisibility(View.VISIBLE);
			canal_time_layout.setVisibility(View.VISIBLE);
			danbao_zhidu.setText(hotelbookIsBookEntity.guaranteeText);
			// Swaps each 'T' separator in the timestamp for a space for display; a null value
			// shows as empty text.
			canal_time.setText(hotelbookIsBookEntity.cancleStart != null ? hotelbookIsBookEntity.cancleStart.replace('T', ' ') : "");
		}else{
			conmint.setText("预订");
			danbao_zhidu_layout.setVisibility(View.GONE);
			canal_time_layout.setVisibility(View.GONE);
		}
	}
	

	private void initCheckHotelIsBook(HotelbookDescEntity hotelbookDescEntity) {
		if(hotelbookDescEntity == null){
			return;
		}
		// Fixed arrival time of day sent with the request, written into the shared arguments
		// bundle.
		mBundle.putString("arriveDate","20:00:00");
		mBundle.putString("roomId", hotelbookDescEntity.roomId);
		HttpRequestHelper.getInstance().getHotelIsBook(getActivity(),mBundle,1, new AsyncLoadWork.AsyncLoadWorkListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// Only the first entity of the list is used; an empty or null list leaves the
				// default layout untouched.
				List<HotelbookIsBookEntity> hotelbookIsBookEntityList = (List<HotelbookIsBookEntity>) protocolDataList;
				//请求成功处理……
				if(hotelbookIsBookEntityList != null && hotelbookIsBookEntityList.size()> 0){
					HotelbookIsBookEntity hotelbookIsBookEntity = hotelbookIsBookEntityList.get(0);
						danbaoState(hotelbookIsBookEntity);
				}
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	/**********************************************
	 * 刷新头部数值
	 * @param hotelbookDescEntity
	 **********************************************/
	private void refushInfo(HotelbookDescEntity hotelbookDescEntity) {
		if(hotelbookDescEntity != null){
			// Unit suffixes are appended to the raw values, e.g. roomArea 25 shows as "25㎡" and
			// roomFloor 3 as "3层".
			bedSize.setText(hotelbookDescEntity.roomArea + "㎡");
			roomResident.setText(hotelbookDescEntity.roomPerson + "人");
			bedType.setText(hotelbookDescEntity.bedType);
			roomFloor.setText(hotelbookDescEntity.roomFloor + "层");
			price.setText("￥"+hotelbookDescEntity.roomPrice);
			// Fallback image used when roomImg is null or empty, since TextUtils.isEmpty covers
			// both.
			String url = "http://Images4.c-ctrip.com/target/hotel/1000/83/478636c39701436184a932fce14021c5_550_412.jpg";
			if(!TextUtils.isEmpty(hotelbookDescEntity.roomImg)){
				url = hotelbookDescEntity.roomImg;
			}
			// FinalBitmap loads the image into hotelimage asynchronously.
			FinalBitmap.create(getActivity()).display(hotelimage, url);
		}
	}

	@Override
	protected void onAsyncLoadData() {
	}

	@Override
	public void onRefreshDatas() {
		((HbManageActivity) getActivity()).setTopTitle("客房详情");
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conmint:
			if(hotelbookRoomDescEntity != null){
				checkHotelIsBook(hotelbookRoomDescEntity);
			}
			break;
		}
	}

	/***************************************************************
	 * 校验预约酒店
	 * @param hotelbookDescEntity
	 ***************************************************************/
	private void checkHotelIsBook(final HotelbookDescEntity hotelbookDescEntity) {
		// Repeats the parameter setup of initCheckHotelIsBook so the bundle pushed on success
		// carries arriveDate and roomId.
		mBundle.putString("arriveDate","20:00:00");
		mBundle.putString("roomId", hotelbookDescEntity.roomId);
		HttpRequestHelper.getInstance().getHotelIsBook(getActivity(),mBundle,1, new AsyncLoadWork.AsyncLoadWorkListener() {
			// The returned data is not inspected; any success moves on, and a failure leaves the
			// user on this screen with no message.
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				//请求成功处理……
				addFragmentToStack(117, 1, mBundle);
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}
}
