/*
 * Shows the details of one hotel order and lets the user cancel it. newInstance stores the
 * caller's bundle as the arguments, and onCreate takes the order entity from it under the key
 * "hotelbookOrderListEntity". When the view is built, initView binds every TextView and then calls
 * refushInfo, so the entity must already be read by then. Tapping the conmint view sends a cancel
 * request for the order's dealId; on success it shows the server's message and navigates away.
 * Without the entity the screen keeps the layout's default text and the cancel tap does nothing.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.util.DateUtil;

/*
 * 酒店订单详情
 */
public class HbMyHotelOrderDetailFragment extends HbBaseFragment implements View.OnClickListener {

	/**
	 * Keeps the arguments bundle that onCreate read the entity from.
	 */
	private Bundle data = null;
	/**
	 * Order being shown; it stays null when the arguments lack the key, and both refushInfo and
	 * onClick check for that.
	 */
	private HotelbookOrderListEntity hotelbookOrderListEntity;
	// 酒店名
	private TextView hotelName;
	// 酒店价格
	private TextView hotelPrice;
	// 酒店状态
	private TextView hotelState;
	// 床型
	private TextView bedType;
	// 间数
	private TextView hotelNum;
	// 晚数
	private TextView hotelNumDay;
	// 入住日期段
	private TextView hotelDate;
	// 酒店地址
	private TextView hotelAddress;
	// 酒店电话
	private TextView hotelTel;
	// 订单编号
	private TextView hotelOrderNum;
	// 预订时间
	private TextView hotelOrderDate;
	// 入住人姓名
	private TextView hotelCustomNames;
	// 联系人电话
	private TextView hotelPhoneNumber;
	// 交易说明
	private TextView dealText;
	// 交易类型
	private TextView payType;
	// 取消时间
	private TextView canl_time;

	/**
	 * Passing the bundle as arguments rather than through a field lets the framework hand it back
	 * to onCreate when it recreates the fragment.
	 */
	public static HbMyHotelOrderDetailFragment newInstance(Bundle data) {
		HbMyHotelOrderDetailFragment fragment = new HbMyHotelOrderDetailFragment();
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle;
			// getSerializable gives null for a missing key, so the field then keeps its null
			// default.
			if (data.getSerializable("hotelbookOrderListEntity") != null) {
				hotelbookOrderListEntity = (HotelbookOrderListEntity) data
						.getSerializable("hotelbookOrderListEntity");

			}
		}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotelbook_order_detail,
				container, false);
		// Views are bound and filled here, before the view is returned, so the page is complete
		// when it first appears.
		initView(view);
		return view;
	}

	private void initView(View rootView) {
		// 初始化view
		hotelName = (TextView) rootView.findViewById(R.id.hotelName);
		hotelPrice = (TextView) rootView.findViewById(R.id.hotelPrice);
		hotelState = (TextView) rootView.findViewById(R.id.hotelState);
		bedType = (TextView) rootView.findViewById(R.id.bedType);
		hotelNum = (TextView) rootView.findViewById(R.id.hotelNum);
		hotelNumDay = (TextView) rootView.findViewById(R.id.hotelNumDay);
		hotelDate = (TextView) rootView.findViewById(R.id.hotelDate);
		hotelAddress = (TextView) rootView.findViewById(R.id.hotelAddress);
		hotelTel = (TextView) rootView.findViewById(R.id.hotelTel);
		hotelOrderNum = (TextView) rootView.findViewById(R.id.hotelOrderNum);
		hotelOrderDate = (TextView) rootView.findViewById(R.id.hotelOrderDate);
		hotelCustomNames = (TextView) rootView
				.findViewById(R.id.hotelCustomNames);
		hotelPhoneNumber = (TextView) rootView
				.findViewById(R.id.hotelPhoneNumber);
		// 交易说明
		dealText = (TextView) rootView.findViewById(R.id.dealText);
		// 交易类型
		payType = (TextView) rootView.findViewById(R.id.payType);
		canl_time = (TextView) rootView.findViewById(R.id.canl_time);
		// 初始化事件
		rootView.findViewById(R.id.conmint).setOnClickListener(this);
		// This must come after all the findViewById calls above, because refushInfo writes into
		// those fields and would hit null views if called earlier.
		refushInfo();
		((HbManageActivity) getActivity()).setBackButtonOnClickListener(null);
	}

	/**
	 * 初始化订单数值
	 */
	private void refushInfo() {
		if (hotelbookOrderListEntity != null) {
			hotelName.setText(hotelbookOrderListEntity.hotelName);
			// The fee is shown as stored, with the yuan sign in front: a dealFee of "358" displays
			// as "￥358".
			hotelPrice.setText("￥" + hotelbookOrderListEntity.dealFee);
			hotelOrderNum.setText(hotelbookOrderListEntity.dealId);
			hotelOrderDate.setText(hotelbookOrderListEntity.createTime);
			bedType.setText(hotelbookOrderListEntity.roomType);
			// 间数
			hotelNum.setText(hotelbookOrderListEntity.roomCount + "间");
			// 晚数
			hotelNumDay.setText(DateUtil.getDaysBetween(
					hotelbookOrderListEntity.startDate,
					hotelbookOrderListEntity.endDate)
					+ "晚");
			// Start and end dates are each parsed by getDateForYYYYMMDD and re-formatted as a
			// Chinese month-day string, then joined with "-".
			String date = DateUtil.getMMddFormatChinaStr(DateUtil
					.getDateForYYYYMMDD(hotelbookOrderListEntity.startDate))
					+ "-"
					+ DateUtil.getMMddFormatChinaStr(DateUtil
							.getDateForYYYYMMDD(hotelbookOrderListEntity.endDate));

			hotelDate.setText(date);
			hotelAddress.setText(hotelbookOrderListEntity.hotelAddress);
			hotelTel.setText(hotelbookOrderListEntity.hotelPhone);
			hotelCustomNames.setText(hotelbookOrderListEntity.dealCustoms);
			hotelPhoneNumber.setText(hotelbookOrderListEntity.contactPhone);
			// 交易说明
			dealText.setText(hotelbookOrderListEntity.dealText);
			// The label text is fixed, and only the fee changes: a dealFee of "358" gives
			// "担保预订(358元)".
			payType.setText("担保预订" + "(" + hotelbookOrderListEntity.dealFee
					+ "元)");
			// Swapping 'T' for a space turns a date-time written as date, 'T', time into a
			// space-separated one.
			canl_time.setText(hotelbookOrderListEntity.cancleStart.replace('T',
					' '));
		}
	}

	/**
	 * Nothing is fetched here, because all displayed data comes from the arguments.
	 */
	@Override
	protected void onAsyncLoadData() {
	}

	/**
	 * Only the activity title is set when this page is refreshed.
	 */
	@Override
	public void onRefreshDatas() {
		((HbManageActivity) getActivity()).setTopTitle("订单结果");
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conmint:
			// Without an order there is no dealId to cancel.
			if (hotelbookOrderListEntity == null) {
				break;
			}
			// onFailure is empty, so a failed cancel leaves the screen unchanged and shows no
			// message.
			HttpRequestHelper.getInstance().cancleDeal(getActivity(),
					hotelbookOrderListEntity.dealId, new AsyncLoadWork.AsyncLoadWorkListener() {

						@Override
						public void onSuccess(Object protocolDataList,
								Bundle bundle) {
							// The message is read from the shared LoginHelper.sResponseData, not
							// from the callback's arguments.
							PromptHelper.showToast(getActivity(),
									LoginHelper.sResponseData.getRetmsg());
							// 返回首页
							backHomeFragment();
							// The order matters: the stack first goes back to the home fragment,
							// and this new fragment is pushed on top of it, with no arguments.
							addFragmentToStack(119, 1, null);
						}

						@Override
						public void onFailure(String error) {

						}
					});
			break;
		default:
			break;
		}
	}
}
