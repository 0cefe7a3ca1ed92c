/*
 * Shows the result of a completed hotel booking, using the entities and strings in the arguments
 * bundle plus the check-in and check-out dates held by HbManageActivity. onCreate unpacks the
 * bundle, onInitView binds the labels and fills them through refushInfo, and the same call clears
 * the activity's back-button handler. The conmint button pushes fragment 117 with the unchanged
 * bundle. Tearing down the view always calls backHomeFragment.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.util.DateUtil;

public class HbOrderSuccessFragment extends HbBaseFragment implements OnClickListener{

	private HotelListEntity hotelListEntity;
	private HotelbookOrderReqEntity hotelbookOrderReqEntity;
	private HotelbookDescEntity hotelbookRoomDescEntity;
	private HotelbookDescEntity hotelBaseInfo;
	private Bundle data=null;
	private TextView hotelName;
	private TextView hotelPrice;
	private TextView hotelState;
	private TextView bedType;
	private TextView hotelNum;
	private TextView hotelNumDay;
	private TextView hotelDate;
	private TextView arriveDate;
	private TextView hotelAddress;
	private TextView hotelTel;
	private TextView hotelOrderNum;
	private TextView hotelOrderDate;
	private TextView hotelCustomNames;
	private TextView hotelPhoneNumber;
	private TextView dealText;
	private TextView payType;
	private TextView canl_time;
	private View rootView;

	/**
	 * Expects the bundle to hold at least hotelListEntity and hotelbookRoomDescEntity, plus the
	 * roomNum, arriveDate, customNames, phoneNumber, dealText and cancleStart strings, because
	 * refushInfo reads them without null checks.
	 */
	public static HbOrderSuccessFragment newInstance(Bundle bundle){
		HbOrderSuccessFragment orderSuccessFragment = new HbOrderSuccessFragment();
		orderSuccessFragment.setArguments(bundle);
		return orderSuccessFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			data = bundle;
			if (data.getSerializable("hotelbookRoomDescEntity") != null) {
				hotelbookRoomDescEntity = (HotelbookDescEntity) data.getSerializable("hotelbookRoomDescEntity");
			}
			if (data.getSerializable("hotelBaseInfo") != null) {
				hotelBaseInfo = (HotelbookDescEntity)data.getSerializable("hotelBaseInfo");
			}
			 if (data.getSerializable("hotelListEntity") != null) {
				 hotelListEntity = (HotelListEntity)data.getSerializable("hotelListEntity");
			 }
			if (data.getSerializable("hotelbookOrderReqEntity") != null) {
				hotelbookOrderReqEntity = (HotelbookOrderReqEntity) data.getSerializable("hotelbookOrderReqEntity");
			}
		}
	}
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hotelbook_order_success, container,false);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		  hotelName=(TextView)rootView.findViewById(R.id.hotelName);
		  hotelPrice = (TextView) rootView.findViewById(R.id.hotelPrice);
		  hotelState = (TextView) rootView.findViewById(R.id.hotelState);
		  bedType = (TextView) rootView.findViewById(R.id.bedType);
		  hotelNum = (TextView) rootView.findViewById(R.id.hotelNum);
		  hotelNumDay = (TextView) rootView.findViewById(R.id.hotelNumDay);
		  hotelDate = (TextView) rootView.findViewById(R.id.hotelDate);
		  arriveDate = (TextView) rootView.findViewById(R.id.arriveDate);
		  hotelAddress = (TextView) rootView.findViewById(R.id.hotelAddress);
		  hotelTel = (TextView) rootView.findViewById(R.id.hotelTel);
		  hotelOrderNum = (TextView) rootView.findViewById(R.id.hotelOrderNum);
		  hotelOrderDate = (TextView) rootView.findViewById(R.id.hotelOrderDate);
		  hotelCustomNames = (TextView) rootView.findViewById(R.id.hotelCustomNames);
		  hotelPhoneNumber = (TextView) rootView.findViewById(R.id.hotelPhoneNumber);
		  dealText = (TextView) rootView.findViewById(R.id.dealText);
		  payType = (TextView) rootView.findViewById(R.id.payType);
		  canl_time = (TextView) rootView.findViewById(R.id.canl_time);
		  rootView.findViewById(R.id.conmint).setOnClickListener(this);
		  refushInfo();

		  ((HbManageActivity)getActivity()).setBackButtonOnClickListener(null);
	}

	/**
	 * Requires onCreate to have unpacked the bundle and initView to have bound every label first.
	 * The order entity and hotelBaseInfo fields are filled only when present; the rest are written
	 * unconditionally.
	 */
	private void refushInfo() {
		hotelName.setText(hotelListEntity.hotelName);
		if(hotelbookOrderReqEntity!=null){
			hotelPrice.setText("￥"+hotelbookOrderReqEntity.totalFee);
			hotelState.setText(hotelbookOrderReqEntity.dealStatus);
			hotelOrderNum.setText(hotelbookOrderReqEntity.resDealId);
			hotelOrderDate.setText(hotelbookOrderReqEntity.createTime);
		}
		bedType.setText(hotelbookRoomDescEntity.bedType);
		hotelNum.setText(data.getString("roomNum")+"间");
		// The night count uses the same DateUtil.getDaysBetween call as the payment screen, so
		// both screens show the same figure.
		hotelNumDay.setText(DateUtil.getDaysBetween(((HbManageActivity)getActivity()).hotelDate,((HbManageActivity)getActivity()).hotelDateOut)+"晚");
		// The check-in to check-out range is shown only when both dates are set; otherwise the
		// label keeps its layout text.
		if(((HbManageActivity)getActivity()).hotelDate!=null&&((HbManageActivity)getActivity()).hotelDateOut!=null){
			String date=DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((HbManageActivity)getActivity()).hotelDate))+"-"+DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((HbManageActivity)getActivity()).hotelDateOut));
			hotelDate.setText(date);
		}
		// Formats the check-in day, adds two spaces, and then appends the arrival time string
		// taken from the bundle.
		arriveDate.setText(DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((HbManageActivity)getActivity()).hotelDate))+"  "+data.getString("arriveDate"));

		hotelAddress.setText(hotelListEntity.address);
		if(hotelBaseInfo!=null){
			hotelTel.setText(hotelBaseInfo.hotelPhone);
		}
		hotelCustomNames.setText(data.getString("customNames"));
		hotelPhoneNumber.setText(data.getString("phoneNumber"));
		dealText.setText(data.getString("dealText"));
		// A room whose isGuarantee equals "T" is shown as a guaranteed booking with the order
		// total; any other value is shown as pay at the hotel.
		if(hotelbookRoomDescEntity.isGuarantee.equals("T")){
			payType.setText("担保预订("+hotelbookOrderReqEntity.totalFee+"元)");
			// Both branches show cancleStart with each 'T' replaced by a space, so a value like
			// "dayT18:00" is displayed as "day 18:00".
			canl_time.setText(data.getString("cancleStart").replace('T', ' '));
		}else{
			payType.setText("预订-到店付款");
			canl_time.setText(data.getString("cancleStart").replace('T', ' '));
		}
	}

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onRefreshDatas() {
		((HbManageActivity)getActivity()).setTopTitle("订单结果");
	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.conmint:
				// Passes on the bundle received from the payment screen, including the
				// hotelbookOrderReqEntity it added.
				addFragmentToStack(117,
						1, data);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Returns to the home fragment every time this view is destroyed, however the screen is
		// left.
		backHomeFragment();
	}

}
