/*
 * Shows the result page of a hotel booking. Its data comes from the argument bundle passed on by
 * the previous step and from the check-in and check-out date strings held on the hosting
 * UIManagerActivity. onCreate copies the four serialized entities out of the bundle. Then
 * onInitView inflates the layout, and initViews binds each TextView and calls refushInfo, which
 * writes the values into the views, so the arguments must be read before the view is built. Plain
 * strings such as room count, guest names and cancel time are read from the kept bundle each time
 * they are shown.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.util.DateUtil;

/**
 * 预订结果页
 */
public class HotelbookResultSuccessFragment extends IBaseFragment implements
		View.OnClickListener {
	private View rootView;
	private static final String TAG = HotelbookResultSuccessFragment.class
			.getName();
	// 酒店详情
	private HotelbookDescEntity hotelbookRoomDescEntity;
	// 酒店基础信息
	private HotelbookDescEntity hotelBaseInfo;
	// 酒店列表
	private HotelListEntity hotelListEntity;
	// 订单预订code
	private HotelbookOrderReqEntity hotelbookOrderReqEntity;
	// 控件
	private TextView hotelName;// 酒店名
	private TextView hotelPrice;// 酒店价格
	private TextView hotelState;// 酒店状态： 预订成功,待确认
	private TextView bedType;
	private TextView payType;
	private TextView hotelNum;// 房间数
	private TextView hotelNumDay;// 天数
	private TextView hotelDate;// 入住时间
	private TextView hotelAddress;// 酒店地址
	private TextView hotelTel;// 酒店电话
	private TextView hotelOrderNum;// 订单编号
	private TextView hotelOrderDate;// 创建时间
	private TextView hotelCustomNames;// 入住旅客
	private TextView hotelPhoneNumber;// 预留手机号
	private TextView dealText;// 特殊说明
	private TextView canl_time;
	private TextView arriveDate; // 到店日期，有可能是为空

	/**
	 * Kept argument bundle; refushInfo and onClick read plain string values from it after onCreate
	 * has stored it.
	 */
	private Bundle data = null;

	/**
	 * Stores the bundle as fragment arguments so onCreate can read it back, also after the system
	 * recreates the fragment.
	 */
	public static HotelbookResultSuccessFragment newInstance(Bundle data) {
		HotelbookResultSuccessFragment fragment = new HotelbookResultSuccessFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// 上一页数据传递过来的bundle
			data = bundle;
			// Each entity is assigned only when its key holds a value, so a missing key leaves
			// that field null.
			if (data.getSerializable("hotelbookRoomDescEntity") != null) {

				// 酒店详情
				hotelbookRoomDescEntity = (HotelbookDescEntity) data
						.getSerializable("hotelbookRoomDescEntity");
			}
			if (data.getSerializable("hotelBaseInfo") != null) {
				// 酒店基础信息
				hotelBaseInfo = (HotelbookDescEntity) data.getSerializable("hotelBaseInfo");
			}
			if (data.getSerializable("hotelListEntity") != null) {
			// 酒店列表
			hotelListEntity = (HotelListEntity) data
					.getSerializable("hotelListEntity");
	}
			if (data.getSerializable("hotelbookOrderReqEntity") != null) {
				// 订单预订code
				hotelbookOrderReqEntity = (HotelbookOrderReqEntity) data
						.getSerializable("hotelbookOrderReqEntity");
			}
		}
	}

	private void initViews(View rootView) {
		// 酒店名
		hotelName = (TextView) rootView.findViewById(R.id.hotelName);
		// 酒店价格
		hotelPrice = (TextView) rootView.findViewById(R.id.hotelPrice);
		// 酒店状态：预订成功，待确认
		hotelState = (TextView) rootView.findViewById(R.id.hotelState);
		bedType = (TextView) rootView.findViewById(R.id.bedType);
		// 房间数
		hotelNum = (TextView) rootView.findViewById(R.id.hotelNum);
		// 天数
		hotelNumDay = (TextView) rootView.findViewById(R.id.hotelNumDay);
		// 入住时间
		hotelDate = (TextView) rootView.findViewById(R.id.hotelDate);
		arriveDate = (TextView) rootView.findViewById(R.id.arriveDate);
		// 酒店地址
		hotelAddress = (TextView) rootView.findViewById(R.id.hotelAddress);
		// 酒店电话
		hotelTel = (TextView) rootView.findViewById(R.id.hotelTel);
		// 订单编号
		hotelOrderNum = (TextView) rootView.findViewById(R.id.hotelOrderNum);
		// 订单日期
		hotelOrderDate = (TextView) rootView.findViewById(R.id.hotelOrderDate);
		// 入住旅客
		hotelCustomNames = (TextView) rootView
				.findViewById(R.id.hotelCustomNames);
		// 手机号码
		hotelPhoneNumber = (TextView) rootView
				.findViewById(R.id.hotelPhoneNumber);
		// 特殊备注
		dealText = (TextView) rootView.findViewById(R.id.dealText);

		payType = (TextView) rootView.findViewById(R.id.payType);
		canl_time = (TextView) rootView.findViewById(R.id.canl_time);
		// 刷新视图
		refushInfo();
		// 左上角返回按钮事件处理
		((UIManagerActivity) getActivity()).setBackButtonOnClickListener(null);
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotelbook_result_success_layout,
				container, false);
		initViews(rootView);
		return rootView;
	}

	private void refushInfo() {
		// 酒店名
		hotelName.setText(hotelListEntity.hotelName);

		// 订单状态
		if (hotelbookOrderReqEntity != null) {
			hotelPrice.setText("￥" + hotelbookOrderReqEntity.totalFee);
			hotelState.setText(hotelbookOrderReqEntity.dealStatus);
			hotelOrderNum.setText(hotelbookOrderReqEntity.resDealId);
			hotelOrderDate.setText(hotelbookOrderReqEntity.createTime);
		}

		bedType.setText(hotelbookRoomDescEntity.bedType);
		// Room count gets the 间 unit, e.g. roomNum "2" shows "2间".
		hotelNum.setText(data.getString("roomNum") + "间");
		// The night count comes from DateUtil.getDaysBetween on the activity's check-in and
		// check-out strings, followed by 晚; a result of 3 shows "3晚".
		hotelNumDay.setText(com.inter.trade.util.DateUtil.getDaysBetween(((UIManagerActivity)getActivity()).hotelDate,((UIManagerActivity)getActivity()).hotelDateOut) + "晚");
		// 入离时间
		if (((UIManagerActivity)getActivity()).hotelDate != null && ((UIManagerActivity)getActivity()).hotelDateOut != null) {
			// Each date string is parsed by getDateForYYYYMMDD and formatted by
			// getMMddFormatChinaStr, and the two results are joined with '-'. The range is written
			// only when both strings are present.
			String date = com.inter.trade.util.DateUtil.getMMddFormatChinaStr(com.inter.trade.util.DateUtil.getDateForYYYYMMDD(((UIManagerActivity)getActivity()).hotelDate) )
					+ "-" + com.inter.trade.util.DateUtil.getMMddFormatChinaStr(com.inter.trade.util.DateUtil.getDateForYYYYMMDD(((UIManagerActivity)getActivity()).hotelDateOut));
			hotelDate.setText(date);

		}
		//到店日期
		arriveDate.setText(com.inter.trade.util.DateUtil.getMMddFormatChinaStr(com.inter.trade.util.DateUtil.getDateForYYYYMMDD(((UIManagerActivity)getActivity()).hotelDate)) + "  " + data.getString("arriveDate"));

		// 酒店地址
		hotelAddress.setText(hotelListEntity.address);
		// 酒店电话
		if (hotelBaseInfo != null) {
			hotelTel.setText(hotelBaseInfo.hotelPhone);
		}

		// 入住旅客
		hotelCustomNames.setText(data.getString("customNames"));
		// 手机号码
		hotelPhoneNumber.setText(data.getString("phoneNumber"));
		// 特殊备注
		dealText.setText(data.getString("dealText"));

		// 担保
		if (hotelbookRoomDescEntity.isGuarantee.equals("T")) {
			payType.setText(hotelbookOrderReqEntity != null ? "担保预订("+hotelbookOrderReqEntity.totalFee+"元)" : "担保预订");
			// Both branches turn each 'T' in cancleStart into a space, so a value shaped like
			// yyyy-MM-ddTHH:mm is shown as yyyy-MM-dd HH:mm.
			canl_time.setText(data.getString("cancleStart").replace('T', ' '));
		} else {
			payType.setText("预订-到店付款");
			canl_time.setText(data.getString("cancleStart").replace('T', ' '));
		}

	}

	@Override
	protected void onAsyncLoadData() {

	}

	/**
	 * Sets the host activity's top title to 订单结果 when data is refreshed.
	 */
	@Override
	public void onRefreshDatas() {
		((UIManagerActivity) getActivity())
				.setTopTitle("订单结果");
	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.conmint:
			// Passes the same bundle on, so the next fragment receives every value this page was
			// given.
			addFragmentToStack(117,
					1, data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs the base class's backHomeFragment every time this view is destroyed, not only on a
		// back press.
		backHomeFragment();
	}

}
