/*
 * A hotel search form: it holds a city, a check-in date, a check-out date and a price type, and
 * sends them on to other fragments. The city and both dates live on the hosting UIManagerActivity,
 * not in this fragment. initDatas writes defaults to those activity fields whenever the view is
 * built, and onRefreshDatas copies whatever the fields hold into the labels. Price types load in
 * the background and feed a popup grid whose pick is kept in priceData. On submit, the two dates
 * are checked before a search Bundle is built.
 */
package com.inter.trade.ui.hotelbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.data.enitity.HotelAreaDistrictAndPrice;
import com.inter.trade.logic.business.HotelbookApiHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.adapter.HotelbookPopupWindowAdapter;
import com.inter.trade.ui.base.IBaseFragment;
import com.inter.trade.ui.base.UIManagerActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.view.popupWindow.HotelPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HotelbookMainFragment extends IBaseFragment implements View.OnClickListener {
    
    /**
     * Arguments given to newInstance, or null if none. They are passed on unchanged to the city
     * and my-hotels fragments, and their "title" entry drives the top bar.
     */
    private Bundle data = null;
    /**
     * Price types from the background load. This stays null until onSuccess runs, and a failed
     * load leaves it null.
     */
    private ArrayList<HotelAreaDistrictAndPrice>  hotelAreaDistrictAndPrices = null ; 
    private HotelPopupWindow popupWindow;
    private TextView hotelCity;
    private TextView hotelPrice;
    private TextView checkInDate;
    private TextView checkOutDate;

    /**
     * Root of the price popup, built once and reused. onSuccess sets it back to null so the next
     * popup is rebuilt with the loaded list.
     */
    private LinearLayout     linearLayoutStar;
    GridView contentGridView ;
    HotelbookPopupWindowAdapter adapter = null ; 
    private View rootView;
    
    /**
     * Current price choice. Its priceTypeId becomes the "priceType" search value.
     */
    HotelAreaDistrictAndPrice priceData = null ;

    public static HotelbookMainFragment newInstance(Bundle data) {

        HotelbookMainFragment fragment = new HotelbookMainFragment();

        fragment.setArguments(data);

        return fragment;    
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            this.data = bundle;
        }
    }
    
    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView = inflater.inflate(R.layout.hotelbook_main_layout, container, false);

        initViews(rootView);
        
        return rootView;
    }
    
    @Override
    protected void onAsyncLoadData() {
        // Asks for the price types with an empty first argument and the "getPriceType" action. The
        // result is used only when the price popup is next opened.
        HotelbookApiHelper.getAreaDistrictAndPrice(getActivity(), "", "getPriceType", new AsyncLoadWork.AsyncLoadWorkListener(){

            @Override
            public void onSuccess(Object protocolDataList, Bundle bundle) {
                hotelAreaDistrictAndPrices = (ArrayList<HotelAreaDistrictAndPrice>)protocolDataList ; 
                linearLayoutStar = null;
            }

            @Override
            public void onFailure(String error) {
                
            }
        });
    }

    @Override
    public void onTimeout() {
        
    }
    
    @Override
    public void onRefreshDatas(){
        // Without an attached activity, the activity casts below would fail, so the refresh is
        // skipped.
        if(getActivity() == null) return ;
        if(this.data == null) {
            ((UIManagerActivity)getActivity()).setTopTitle("酒店预订");
        }else {
            ((UIManagerActivity)getActivity()).setTopTitle(this.data.getString("title"));
        }
        ((UIManagerActivity)getActivity()).setRightButtonOnClickListener("我的酒店", View.VISIBLE, new View.OnClickListener(){
            
            @Override
            public void onClick(View v) {
                addFragmentToStack(119, 1, data);  
            }
        });
        
        // The activity holds dates as yyyy-MM-dd strings. They are parsed and shown in the
        // month-day Chinese form, and a null field leaves the label as it is.
        if(((UIManagerActivity)getActivity()).hotelDate != null) {
            checkInDate.setText(DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((UIManagerActivity)getActivity()).hotelDate)));
        }
        
        if(((UIManagerActivity)getActivity()).hotelDateOut != null) {
            checkOutDate.setText(DateUtil.getMMddFormatChinaStr(DateUtil.getDateForYYYYMMDD(((UIManagerActivity)getActivity()).hotelDateOut)));
        }
        if(((UIManagerActivity)getActivity()).hotelbookCityData != null) {
            hotelCity.setText(((UIManagerActivity)getActivity()).hotelbookCityData.cityNameCh);
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private void initViews(View rootView) {

        rootView.findViewById(R.id.hotelbook_city_layout).setOnClickListener(this);
        rootView.findViewById(R.id.hotelbook_in_date_layout).setOnClickListener(this);
        rootView.findViewById(R.id.hotelbook_out_date_layout).setOnClickListener(this);
        rootView.findViewById(R.id.hotelbook_price_layout).setOnClickListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        
        hotelCity = (TextView)rootView.findViewById(R.id.hotel_city);
        hotelPrice = (TextView)rootView.findViewById(R.id.hotel_price);
        checkInDate = (TextView)rootView.findViewById(R.id.check_in_date);
        checkOutDate = (TextView)rootView.findViewById(R.id.check_out_date);
        
        // This runs inside onInitView, so every new view overwrites the city and dates already
        // stored on the activity with the defaults.
        initDatas();
    }
    
    // Defaults: no price limit, Guangzhou, check-in tomorrow and check-out the day after
    private void initDatas() {
        priceData = new HotelAreaDistrictAndPrice();
        priceData.setPriceTypeId("0");
        priceData.setName("不限");
        hotelPrice.setText(priceData.getName());
        ApiAirticketGetCityData apiAirticketGetCityData = new ApiAirticketGetCityData();
        apiAirticketGetCityData.cityId = "32";
        apiAirticketGetCityData.cityNameCh = "广州";
        ((UIManagerActivity)getActivity()).hotelbookCityData = apiAirticketGetCityData;

        // Today is formatted as yyyy-MM-dd, and DateUtil derives the stored check-in and check-out
        // strings from that text, in the same form that onRefreshDatas parses.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ((UIManagerActivity)getActivity()).hotelDate = DateUtil.getSpecifiedDayAfter(date);
        ((UIManagerActivity)getActivity()).hotelDateOut = DateUtil.getSpecified2DayAfter(date);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((UIManagerActivity)getActivity()).setRightButtonIconOnClickListener(View.GONE, null);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.submit:
                // Equal date strings are rejected first. After that, a false result from
                // DateUtil.compareDate(checkIn, checkOut) gets the message that check-out can't
                // come before check-in.
                if(((UIManagerActivity)getActivity()).hotelDateOut.equals(((UIManagerActivity)getActivity()).hotelDate)){
                    PromptHelper.showToast(getActivity(), "入住日期和离店日期不能在同一天");
                } else if(!DateUtil.compareDate(((UIManagerActivity)getActivity()).hotelDate, ((UIManagerActivity)getActivity()).hotelDateOut)){
                    PromptHelper.showToast(getActivity(), "离店日期不能在入住日期之前");
                } else {
                    Bundle data = new Bundle();
                    // Each value falls back to an empty string when it is null, so the search
                    // fragment always receives all four keys: cityId, priceType, startDate and
                    // endDate.
                    data.putString("cityId", ((UIManagerActivity)getActivity()).hotelbookCityData.cityId != null ? ((UIManagerActivity)getActivity()).hotelbookCityData.cityId : "");
                    data.putString("priceType", priceData.priceTypeId != null ? priceData.priceTypeId : "");
                    data.putString("startDate", ((UIManagerActivity)getActivity()).hotelDate != null ? ((UIManagerActivity)getActivity()).hotelDate : "");
                    data.putString("endDate", ((UIManagerActivity)getActivity()).hotelDateOut != null ? ((UIManagerActivity)getActivity()).hotelDateOut : "");
                    addFragmentToStack(113, 1, data);  
                }
                break;
            case R.id.hotelbook_city_layout:
                addFragmentToStack(112, 1, this.data);
                break;
            case R.id.hotelbook_in_date_layout:{
                // Both date rows open fragment 34. hotelDateType tells it which date is being
                // picked: 0 for check-in, 1 for check-out.
                Bundle data = new Bundle();
                data.putInt("hotelDateType", 0);
                addFragmentToStack(34, 1, data);
                }
                break;
            case R.id.hotelbook_out_date_layout:{
                Bundle data = new Bundle();
                data.putInt("hotelDateType", 1);
                addFragmentToStack(34, 1, data);
                }
                break;
            case R.id.hotelbook_price_layout:
                showPopupWindow();
                break;
        }
    }
    
    private void  showPopupWindow(){
           // The popup view and its adapter are built only on the first open, or after a reload
           // has cleared linearLayoutStar. Otherwise the same view keeps its earlier adapter.
           if(linearLayoutStar == null){
               linearLayoutStar = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.hotelbook_price_selecte_layout, null , false) ;
               linearLayoutStar.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dismisses whichever popup the popupWindow field holds at click
                        // time. That is the latest one, because each open replaces the field.
                        popupWindow.dismiss();
                    }
               });
               
               TextView textView = (TextView) linearLayoutStar.findViewById(R.id.title_name);
               textView.setText("价格选择");
               contentGridView = (GridView) linearLayoutStar.findViewById(R.id.contentGridView);
               // The price list is handed to the adapter only here, when the view is built. A list
               // that arrives later through onSuccess clears linearLayoutStar, so the next open
               // builds a new adapter with it.
               adapter = new HotelbookPopupWindowAdapter(getActivity() , hotelAreaDistrictAndPrices , new HotelbookPopupWindowAdapter.ListViewButtonListener(){
                   @Override
                   public void clickAtPosition(int position) {
                       popupWindow.dismiss();
                       if(adapter != null && adapter.getSelectedData() != null) {
                           // Only a non-null selection from the adapter replaces priceData and the
                           // price label, so the previous choice survives an empty pick.
                           priceData = adapter.getSelectedData();
                           if(priceData != null) {
                               hotelPrice.setText(priceData.getName());
                           }
                       }
                   }
               },0);
               
               contentGridView.setAdapter(adapter);
           }
           // A reused view may still be attached to the previous popup. An Android view can have
           // only one parent, so it is detached before the new window adds it.
           ViewGroup viewParent = (ViewGroup) linearLayoutStar.getParent();
           if(viewParent != null) {
               viewParent.removeView(linearLayoutStar);
           }
           // A new popup window is made on each open and shown over rootView.
           popupWindow = new HotelPopupWindow(getActivity());
           popupWindow.play(rootView , linearLayoutStar);
    }
}
