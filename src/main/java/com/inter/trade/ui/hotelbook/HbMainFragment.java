/*
 * Hotel search entry screen: the user picks a city, check-in and check-out dates and a price
 * range, then submits a search. The chosen city and dates live on the host HbManageActivity
 * (hotelbookCityData, hotelDate, hotelDateOut), which initDatas seeds with defaults and
 * onRefreshDatas reads back into the text views. City and date taps push other fragments with
 * their own bundles. onAsyncLoadData fetches the price types that fill the price dialog. Submit
 * checks the two dates and pushes the results fragment with a fresh bundle built from the activity
 * fields and mCurrentPriceData.
 */
package com.inter.trade.ui.hotelbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPriceData;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.logic.business.ListToArrayHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**********************************************
 * 酒店预订主页
 **********************************************/
@SuppressLint("SimpleDateFormat") 
public class HbMainFragment extends HbBaseFragment implements View.OnClickListener{
	/**
	 * The arguments bundle when one was given; its "title" key sets the top title and it is handed
	 * unchanged to the city and "我的酒店" screens.
	 */
	private Bundle mBundle = null;
	
	/**
	 * Null until the price-type request succeeds; the price dialog reads it by index.
	 */
	private ArrayList<HotelAreaDistrictAndPriceData> mHotelPriceList = null;// 价格区间
	/**
	 * Starts as the "不限" entry with id "0" from initDatas and is replaced by each dialog
	 * selection.
	 */
	private HotelAreaDistrictAndPriceData mCurrentPriceData = null;
	
	private TextView mTvHotelCity,mTvHotelPrice,mTvCheckInDate,mTvCheckOutDate;
	
	public HbMainFragment(){
		
	}
	
	public static HbMainFragment newInstance(Bundle data) {
		HbMainFragment fragment = new HbMainFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();//获取Bundle对象
		if (args != null) {
			this.mBundle = args;
		}
	}
	
	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotelbook_main, container,false);
		initViews(view);
		return view;
	}

	@Override
	protected void onAsyncLoadData() {
		// 获取价格类型
		HttpRequestHelper.getInstance().getAreaDistrictAndPrice(
				getActivity(), "", "getPriceType",new AsyncLoadWork.AsyncLoadWorkListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object protocolDataList, Bundle bundle) {
						// 请求成功处理……
						mHotelPriceList = (ArrayList<HotelAreaDistrictAndPriceData>) protocolDataList;
					}
					@Override
					public void onFailure(String errorMsg) {
					}
				});
	}

	@Override
	public void onTimeout() {
	}

	@Override
	public void onRefreshDatas() {
		if (getActivity() != null) {
			// With no arguments the default title is used; otherwise the "title" string from the
			// arguments is shown.
			if(mBundle == null){
				((HbManageActivity) getActivity()).setTopTitle("酒店预订");
			}else{
				((HbManageActivity) getActivity()).setTopTitle(mBundle.getString("title"));
			}
			((HbManageActivity) getActivity()).setRightButtonOnClickListener("我的酒店", View.VISIBLE, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CountHelper.getInstance().countEvent(getActivity(), "hotal_my");//计数服务调用
					// The tap is counted before the navigation and passes this screen's arguments
					// bundle along.
					addFragmentToStack(119, 1, mBundle);
				}
			});
			
			// Each field is checked for null, so a value not yet set leaves the current text in
			// place.
			if(((HbManageActivity)getActivity()).hotelDate != null){
				// The stored date string is converted through DateUtil into the display format
				// before showing.
				mTvCheckInDate.setText(DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((HbManageActivity)getActivity()).hotelDate)));
			}
			if(((HbManageActivity)getActivity()).hotelDateOut != null){
				mTvCheckOutDate.setText(DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((HbManageActivity)getActivity()).hotelDateOut)));
			}
			if(((HbManageActivity)getActivity()).hotelbookCityData != null){
				mTvHotelCity.setText(((HbManageActivity)getActivity()).hotelbookCityData.cityNameCh);
			}
			
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void initViews(View rootView) {
		// All five tappable areas share this fragment's onClick, which switches on the view id.
		rootView.findViewById(R.id.hotelbook_city_layout).setOnClickListener(this);
		rootView.findViewById(R.id.hotelbook_in_date_layout).setOnClickListener(this);
		rootView.findViewById(R.id.hotelbook_out_date_layout).setOnClickListener(this);
		rootView.findViewById(R.id.hotelbook_price_layout).setOnClickListener(this);
		rootView.findViewById(R.id.submit).setOnClickListener(this);
		mTvHotelCity = (TextView) rootView.findViewById(R.id.hotel_city);
		mTvHotelPrice = (TextView) rootView.findViewById(R.id.hotel_price);
		mTvCheckInDate = (TextView) rootView.findViewById(R.id.check_in_date);
		mTvCheckOutDate = (TextView) rootView.findViewById(R.id.check_out_date);
		// Runs on every view creation, so recreating the view resets the city, dates and price to
		// their defaults, overwriting earlier choices held by the activity.
		initDatas();
	}
	
	/***************************************************************
	 * 初始化基础数据
	 ***************************************************************/
	private void initDatas() {
		mCurrentPriceData = new HotelAreaDistrictAndPriceData();
		mCurrentPriceData.setPriceTypeId("0");
		mCurrentPriceData.setName("不限");
		mTvHotelPrice.setText(mCurrentPriceData.getName());
		ApiAirticketGetCityData city = new ApiAirticketGetCityData();
		// Default city written straight into the activity, where onRefreshDatas and the submit
		// bundle read it.
		city.cityId = "32";
		city.cityNameCh = "广州";
		((HbManageActivity)getActivity()).hotelbookCityData = city;
		// Formats today's date in the device's default time zone as yyyy-MM-dd, the string both
		// DateUtil helpers take as their base.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date());
		((HbManageActivity)getActivity()).hotelDate = DateUtil.getSpecifiedDayAfter(currentDate);
		((HbManageActivity)getActivity()).hotelDateOut = DateUtil.getSpecified2DayAfter(currentDate);
	}

	@Override
	public void onPause() {
		// Hides the activity's right icon button when this screen leaves the foreground.
		super.onPause();
		((HbManageActivity) getActivity()).setRightButtonIconOnClickListener(View.GONE, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotelbook_city_layout:
			addFragmentToStack(112, 1, mBundle);
			break;
		case R.id.hotelbook_in_date_layout:
			Bundle inBundle = new Bundle();
			// Both date rows open the same picker code and differ only in this flag.
			inBundle.putInt("hotelDateType",0);// 0表示入店时间，1表示离店时间
			addFragmentToStack(144, 1, inBundle);
			break;
		case R.id.hotelbook_out_date_layout:
			Bundle outBundle = new Bundle();
			outBundle.putInt("hotelDateType",1); //0表示入店时间，1表示离店时间
			addFragmentToStack(144, 1, outBundle);
			break;
		case R.id.hotelbook_price_layout:
			showPopupWindow();
			break;
		case R.id.submit:
			CountHelper.getInstance().countEvent(getActivity(), "hotal_find");//计数服务调用
			// Same-day stays are rejected first, then pairs where DateUtil.compareDate returns
			// false; only when both checks pass is the search bundle built.
			if(((HbManageActivity)getActivity()).hotelDateOut.equals(((HbManageActivity)getActivity()).hotelDate)){
				PromptHelper.showToast(getActivity(), "入住日期和离店日期不能在同一天");
			}else if(!DateUtil.compareDate(((HbManageActivity)getActivity()).hotelDate, ((HbManageActivity)getActivity()).hotelDateOut)){
				PromptHelper.showToast(getActivity(), "离店日期不能在入住日期之前");
			}else{
				Bundle bundle = new Bundle();
				// Each null value is replaced with "" so none of the four search keys holds a null
				// string.
				bundle.putString("cityId",((HbManageActivity)getActivity()).hotelbookCityData.cityId != null ?((HbManageActivity)getActivity()).hotelbookCityData.cityId :"");
				bundle.putString("priceType", mCurrentPriceData.priceTypeId != null ? mCurrentPriceData.priceTypeId : "");
				bundle.putString("startDate",((HbManageActivity)getActivity()).hotelDate != null ?((HbManageActivity)getActivity()).hotelDate : "");
				bundle.putString("endDate",((HbManageActivity)getActivity()).hotelDateOut != null ?((HbManageActivity)getActivity()).hotelDateOut : "");
				// A new bundle is used rather than mBundle, so the arguments such as "title" are
				// not passed to the results screen.
				addFragmentToStack(113, 1, bundle);
			}
			break;
		default:
			break;
		}
	}
	
	/***************************************************************
	 * 显示价格选项
	 ***************************************************************/
	private void showPopupWindow() {
		// The dialog reports a position that is used as an index into mHotelPriceList, so this
		// string list must keep that list's order and length.
		List<String> priceLists = ListToArrayHelper.getInstance().toPriceList(mHotelPriceList);//得到数组
		PromptHelper.showSelectItemDialog(getActivity(), "价格选择", priceLists, true, new ISelectItemListener() {
			
			@Override
			public void onSelectItem(String selectItem, int position) {
				mCurrentPriceData = mHotelPriceList.get(position);
				// Guards only against a null element in the list; the text keeps its previous
				// value in that case.
				if (mCurrentPriceData != null) {
					mTvHotelPrice.setText(mCurrentPriceData.getName());
				}
			}
		});
	}
}
