/*
 * Shows the details of one hotel order and lets the user cancel it. The order arrives as a
 * serialized argument under "hotelbookOrderListEntity". onInitView inflates the layout, binds
 * every text view and then fills them all from that entity in one pass. Clicking the conmint view
 * sends a cancel request for the order's dealId. On success it shows the server message, returns
 * to the home fragment and then adds another fragment. With no entity, the views keep their layout
 * content and the click does nothing.
 */
package com.inter.trade.ui.hotelbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.util.DateUtil;

/**
 * 酒店订单结果
 */
public class HotelbookOrderListItemResultSuccessFragment extends IBaseFragment implements View.OnClickListener {

	private static final String TAG = HotelbookOrderListItemResultSuccessFragment.class.getName();

	private View rootView;

	private Bundle data = null;

	/**
	 * Null when there are no arguments or no entity under the key. refushInfo and onClick both
	 * check it before use.
	 */
	private HotelbookOrderListEntity hotelbookOrderListEntity = null;

	public static HotelbookOrderListItemResultSuccessFragment newInstance(Bundle data) {
		HotelbookOrderListItemResultSuccessFragment mBaseFragment = new HotelbookOrderListItemResultSuccessFragment();
		mBaseFragment.setArguments(data);
		return mBaseFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			data = bundle;
			if (data.getSerializable("hotelbookOrderListEntity") != null) {
				// The cast requires the value stored under this key to be a
				// HotelbookOrderListEntity; the swipe list puts one there before opening this
				// screen.
				hotelbookOrderListEntity = (HotelbookOrderListEntity) data.getSerializable("hotelbookOrderListEntity");
			}
		}
	}

	/**
	 * Views for the deal text, the payment line and the cancel time, all filled in refushInfo.
	 */
	private TextView dealText, payType, canl_time;

	/**
	 * 酒店名称
	 */
	private TextView hotelName;
	/**
	 * 价格
	 */
	private TextView hotelPrice;
	/**
	 * 确定状态
	 */
	private TextView hotelState;
	/**
	 * 床型
	 */
	private TextView bedType;
	/**
	 * 间数
	 */
	private TextView hotelNum;
	/**
	 * 晚数
	 */
	private TextView hotelNumDay;
	/**
	 * 预约时段
	 */
	private TextView hotelDate;
	/**
	 * 入住时间
	 */
	private TextView arriveDate;
	/**
	 * 酒店地址
	 */
	private TextView hotelAddress;
	/**
	 * 酒店电话
	 */
	private TextView hotelTel;
	/**
	 * 订单编号
	 */
	private TextView hotelOrderNum;
	/**
	 * 下单时间
	 */
	private TextView hotelOrderDate;
	/**
	 * 入住人名字
	 */
	private TextView hotelCustomNames;
	/**
	 * 入住人手机
	 */
	private TextView hotelPhoneNumber;

	private void initViews(View view) {
		hotelName = (TextView) view.findViewById(R.id.hotelName);
		hotelPrice = (TextView) view.findViewById(R.id.hotelPrice);
		hotelState = (TextView) view.findViewById(R.id.hotelState);
		bedType = (TextView) view.findViewById(R.id.bedType);
		hotelNum = (TextView) view.findViewById(R.id.hotelNum);
		hotelNumDay = (TextView) view.findViewById(R.id.hotelNumDay);
		hotelDate = (TextView) view.findViewById(R.id.hotelDate);
		arriveDate = (TextView) view.findViewById(R.id.arriveDate);
		hotelAddress = (TextView) view.findViewById(R.id.hotelAddress);
		hotelTel = (TextView) view.findViewById(R.id.hotelTel);
		hotelOrderNum = (TextView) view.findViewById(R.id.hotelOrderNum);
		hotelOrderDate = (TextView) view.findViewById(R.id.hotelOrderDate);
		hotelCustomNames = (TextView) view.findViewById(R.id.hotelCustomNames);
		hotelPhoneNumber = (TextView) view.findViewById(R.id.hotelPhoneNumber);
		dealText = (TextView) view.findViewById(R.id.dealText);
		payType = (TextView) view.findViewById(R.id.payType);
		canl_time = (TextView) view.findViewById(R.id.canl_time);
		// This is the only view given a click listener here, and its id is the one case handled in
		// onClick.
		view.findViewById(R.id.conmint).setOnClickListener(this);
		// Must come after every findViewById above, since refushInfo writes to each of these
		// fields.
		refushInfo();
		((UIManagerActivity) getActivity()).setBackButtonOnClickListener(null);
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotelbook_orderlist_item_result_success_layout, container, false);
		initViews(rootView);
		return rootView;
	}

	private void refushInfo() {
		if (hotelbookOrderListEntity != null) {
			hotelName.setText(hotelbookOrderListEntity.hotelName);
			// The price gets a yuan sign in front; for example, a dealFee of "300" displays as
			// "￥300".
			hotelPrice.setText("￥" + hotelbookOrderListEntity.dealFee);
			hotelOrderNum.setText(hotelbookOrderListEntity.dealId);
			hotelOrderDate.setText(hotelbookOrderListEntity.createTime);
			bedType.setText(hotelbookOrderListEntity.roomType);
			hotelNum.setText(hotelbookOrderListEntity.roomCount + "间");
			// The night count comes from DateUtil.getDaysBetween on startDate and endDate,
			// followed by the 晚 suffix.
			hotelNumDay.setText(DateUtil.getDaysBetween(hotelbookOrderListEntity.startDate, hotelbookOrderListEntity.endDate) + "晚");
			// The stay range is two month-day strings joined by "-". Each one is parsed from
			// startDate and endDate and then formatted by DateUtil.
			String date = DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(hotelbookOrderListEntity.startDate)) + "-" + DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(hotelbookOrderListEntity.endDate));
			hotelDate.setText(date);
			hotelAddress.setText(hotelbookOrderListEntity.hotelAddress);
			hotelTel.setText(hotelbookOrderListEntity.hotelPhone);
			hotelCustomNames.setText(hotelbookOrderListEntity.dealCustoms);
			hotelPhoneNumber.setText(hotelbookOrderListEntity.contactPhone);
			dealText.setText(hotelbookOrderListEntity.dealText);
			// The payment line repeats dealFee inside the 担保预订(…元) wording, so it always matches
			// the price shown above.
			payType.setText("担保预订(" + hotelbookOrderListEntity.dealFee + "元)");
			// Every 'T' in cancleStart becomes a space before display; the value must be non-null
			// because replace is called on it.
			canl_time.setText(hotelbookOrderListEntity.cancleStart.replace('T', ' '));
		}
	}

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conmint:
			// Without an entity there is no dealId to cancel, so the click is ignored.
			if (hotelbookOrderListEntity == null) {
				break;
			}

			HotelbookApiHelper.cancleDeal(getActivity(), hotelbookOrderListEntity.dealId, new AsyncLoadWork.AsyncLoadWorkListener() {

				@Override
				public void onSuccess(Object protocolDataList, Bundle bundle) {
					// The message is read from the shared LoginHelper.sResponseData, not from this
					// callback's arguments.
					PromptHelper.showToast(getActivity(), LoginHelper.sResponseData.getRetmsg());
					// This goes back to the home fragment first, and only then adds the next
					// fragment, with no arguments.
					backHomeFragment();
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

	@Override
	public void onRefreshDatas() {
		((UIManagerActivity) getActivity()).setTopTitle("订单结果");

	}

	@Override
	public void onTimeout() {

	}

}
