/*
 * Shows an order form for an outbound flight and its return flight, filled from the launching
 * intent's extras. It lets the user review and remove the selected passengers and contacts, then
 * forwards the extras to the payment screen. After binding views, initData reads the outbound
 * record and both detail records, takes the return flight record from a field of the outbound
 * record, and fills the outbound labels and then the return labels. Passenger and contact lists
 * are the static lists in AtMainActivity, shared by reference and read again when a selection
 * screen returns RESULT_OK. Submitting requires at least one passenger and one contact and stores
 * the passenger count in the bundle first.
 */
package com.inter.trade.ui.airticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.ApiAirticketGetAirlineData;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.IAdapterClickListener;
import com.inter.trade.ui.adapter.OrderLinkmanAdapter;
import com.inter.trade.ui.adapter.OrderPassengerAdapter;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.DateUtil;
import com.inter.trade.view.widget.IListView;

import java.util.ArrayList;

public class AtOrderFormWangfanActivity extends BaseUiActivity {
    //title
    private Button   mBtnBack             = null;
    private TextView mTvTitle             = null;
    private TextView mTvDate              = null;
    private TextView mTvFanDate           = null;
    private TextView mTvcompany           = null;
    private TextView mTvFanCompany        = null;
    private TextView mTvStartCity         = null;
    private TextView mTvFanStartCity      = null;
    private TextView mTvEndCity           = null;
    private TextView mTvFanEndCity        = null;
    private TextView mTvStartAirport      = null;
    private TextView mTvFanStartAirport   = null;
    private TextView mTvEndAirport        = null;
    private TextView mTvFanEndAirport     = null;
    private TextView mTvStartTime         = null;
    private TextView mTvFanStartTime      = null;
    private TextView mTvEndTime           = null;
    private TextView mTvFanEndTime        = null;
    private TextView mTvPrice             = null;
    private TextView mTvAirport           = null;
    private TextView mTvOil               = null;
    private Button   mBtnSubmit           = null;
    private TextView mTvReturnWarn        = null;
    private IListView mLvPassenger         = null;
    private IListView mLvContact           = null;
    private RelativeLayout mRlAddPassenger   = null;
    private RelativeLayout mRlAddContact     = null;
    /**
     * Same object as AtMainActivity.sSelectPassengerList after initPassengerData; null until then
     * or while that static list is null.
     */
    private ArrayList<PassengerData> mPassengerList = null;
    /**
     * Same object as AtMainActivity.sSelectContactList after initContactData.
     */
    private ArrayList<PassengerData> mContactList = null;
    private OrderPassengerAdapter mPassengerAdapter = null;
    private OrderLinkmanAdapter mContactAdapter = null;

    /**
     * Lets onActivityResult tell the two selection screens apart, so the values must differ.
     */
    private static final int REQUEST_CODE_SELECT_PASSENGER = 102;
    private static final int REQUEST_CODE_SELECT_CONTACT   = 101;

    /**
     * Launching intent's extras; source of dates and city names, gains people_num in checkInfos,
     * and is forwarded to the payment screen.
     */
    private Bundle mBundle = null;
    /**
     * Outbound flight record from the "AirlineData" extra.
     */
    private ApiAirticketGetAirlineData mAirlineData = null;
    /**
     * Outbound detail from "AirlineDetail": cabin class, the only fare fields shown, and the
     * policy notes.
     */
    private ApiAirticketGetAirlineData mAirlineDetailData = null;
    /**
     * Return flight record; it has no extra of its own and is read from the outbound record's
     * airticketFanchengAirlineData field.
     */
    private ApiAirticketGetAirlineData mAirlineFanData = null;
    /**
     * Return detail from the "AirlineDetailFan" extra; here only its cabin class is displayed.
     */
    private ApiAirticketGetAirlineData mAirlineFanDetailData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_order_wangfan);
        setStatusBarTint(this);
        // initView must run before initData, since initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.submit);
        mLvPassenger = (IListView) findViewById(R.id.djr_list);
        mLvContact = (IListView) findViewById(R.id.linkman_list);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvcompany = (TextView) findViewById(R.id.tv_company);
        mTvStartCity = (TextView) findViewById(R.id.tv_start_city);
        mTvStartAirport = (TextView) findViewById(R.id.tv_start_airport);
        mTvEndAirport = (TextView) findViewById(R.id.tv_end_airport);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndCity = (TextView) findViewById(R.id.tv_end_city);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvFanDate = (TextView) findViewById(R.id.tv_fan_date);
        mTvFanCompany = (TextView) findViewById(R.id.tv_fan_company);
        mTvFanStartCity = (TextView) findViewById(R.id.tv_fan_start_city);
        mTvFanStartAirport = (TextView) findViewById(R.id.tv_fan_start_airport);
        mTvFanEndAirport = (TextView) findViewById(R.id.tv_fan_end_airport);
        mTvFanStartTime = (TextView) findViewById(R.id.tv_fan_start_time);
        mTvFanEndCity = (TextView) findViewById(R.id.tv_fan_end_city);
        mTvFanEndTime = (TextView) findViewById(R.id.tv_fan_end_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvAirport = (TextView) findViewById(R.id.tv_airport);
        mTvOil = (TextView) findViewById(R.id.tv_oil);
        mTvReturnWarn = (TextView) findViewById(R.id.tv_return_warn);
        mRlAddPassenger = (RelativeLayout) findViewById(R.id.rl_add_djr);
        mRlAddContact = (RelativeLayout) findViewById(R.id.rl_add_linkman);

        mTvReturnWarn.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mRlAddPassenger.setOnClickListener(this);
        mRlAddContact.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("机票订单");
        mBundle = getIntent().getExtras();
        // With no extras, no labels are filled and both lists stay null until a selection screen
        // returns RESULT_OK.
        if (mBundle != null) {
            mAirlineData = (ApiAirticketGetAirlineData)mBundle.getSerializable("AirlineData");
            mAirlineDetailData = (ApiAirticketGetAirlineData)mBundle.getSerializable("AirlineDetail");
            mAirlineFanDetailData = (ApiAirticketGetAirlineData)mBundle.getSerializable("AirlineDetailFan");
            // A null outbound record leaves this null as well, so initFanDatas then skips all
            // return labels.
            mAirlineFanData = mAirlineData==null?null:mAirlineData.airticketFanchengAirlineData;

            initGoDatas();
            initFanDatas();
            initPassengerData();
            initContactData();
        }
    }

    private void initGoDatas() {
        // Needs both outbound records because the company label combines fields from each; if
        // either is missing, the outbound labels keep their layout text.
        if (mAirlineData != null && mAirlineDetailData != null) {
            mTvDate.setText(mBundle.getString("departDate"));
            // For example, airline name X, flight AB123 and class Y give "X/AB123/Y".
            mTvcompany.setText(mAirlineData.airLineName + "/" + mAirlineData.flight + "/" + mAirlineDetailData.aClass);
            mTvStartCity.setText(mBundle.getString("departCityNameCh"));
            mTvEndCity.setText(mBundle.getString("arriveCityNameCh"));
            mTvStartAirport.setText(mAirlineData.dPortName);
            mTvEndAirport.setText(mAirlineData.aPortName);
            mTvStartTime.setText(DateUtil.switchAirTicketTime(mAirlineData.takeOffTime));
            mTvEndTime.setText(DateUtil.switchAirTicketTime(mAirlineData.arriveTime));
            // Price, tax and fuel fee come from the outbound detail only; initFanDatas sets no
            // fare labels.
            mTvPrice.setText("票价：￥" + mAirlineDetailData.price);
            mTvAirport.setText("机建：￥" + mAirlineDetailData.tax);
            mTvOil.setText("燃油：￥" + mAirlineDetailData.oilFee);
        }
    }

    private void initFanDatas() {
        // Fills the return labels independently of initGoDatas, so one leg can be shown while the
        // other keeps its layout text.
        if (mAirlineFanData != null && mAirlineFanDetailData != null) {
            // The return date has its own extra, "returnDate"; the city names reuse the outbound
            // extras.
            mTvFanDate.setText(mBundle.getString("returnDate"));
            mTvFanCompany.setText(mAirlineFanData.airLineName + "/" + mAirlineFanData.flight + "/" + mAirlineFanDetailData.aClass);
            // The return leg flies back: from the outbound arrival city to its departure city.
            mTvFanStartCity.setText(mBundle.getString("arriveCityNameCh"));
            mTvFanEndCity.setText(mBundle.getString("departCityNameCh"));
            mTvFanStartAirport.setText(mAirlineFanData.dPortName);
            mTvFanEndAirport.setText(mAirlineFanData.aPortName);
            mTvFanStartTime.setText(DateUtil.switchAirTicketTime(mAirlineFanData.takeOffTime));
            mTvFanEndTime.setText(DateUtil.switchAirTicketTime(mAirlineFanData.arriveTime));
        }
    }

    private void initPassengerData() {
        // Only the reference is taken, so the rows shown here and AtMainActivity's list are the
        // same object.
        mPassengerList = AtMainActivity.sSelectPassengerList;
        if (mPassengerList != null) {
            mPassengerAdapter = new OrderPassengerAdapter(this, mPassengerList, new IAdapterClickListener() {
                @Override
                public void onIAdapterClick(int position, int viewId) {
                    // remove(Object) drops the first element equal to the tapped item, which with
                    // equal duplicates may sit before position.
                    if (mPassengerList.contains(mPassengerList.get(position))) {
                        mPassengerList.remove(mPassengerList.get(position));
                    }
                    // Setting the same adapter again makes the list view redraw its rows from the
                    // changed list.
                    mLvPassenger.setAdapter(mPassengerAdapter);
                }
            });

            mLvPassenger.setAdapter(mPassengerAdapter);
        }
    }

    private void initContactData() {
        // Shares the static contact list by reference, as initPassengerData does for passengers.
        mContactList = AtMainActivity.sSelectContactList;
        if (mContactList != null) {
            mContactAdapter = new OrderLinkmanAdapter(this, mContactList, new IAdapterClickListener() {
                @Override
                public void onIAdapterClick(int position, int viewId) {
                    if (mContactList.contains(mContactList.get(position))) {
                        mContactList.remove(mContactList.get(position));
                    }
                    mLvContact.setAdapter(mContactAdapter);
                }
            });

            mLvContact.setAdapter(mContactAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                super.finishAnimationActivity();
                break;
            case R.id.tv_return_warn:
                ArrayList<String> content = new ArrayList<String>();
                // The notes are read from the outbound detail record; mAirlineFanDetailData is not
                // used here.
                if (mAirlineDetailData != null) {
                    content.add("更改政策说明" + "\n" + mAirlineDetailData.rerNote);
                    content.add("改签政策说明" + "\n" + mAirlineDetailData.endNote);
                    content.add("退票政策说明" + "\n" + mAirlineDetailData.refNote);
                } else {
                    // The placeholder is added three times so the info screen gets three entries
                    // either way.
                    content.add("暂无退改签信息！");
                    content.add("暂无退改签信息！");
                    content.add("暂无退改签信息！");
                }

                Intent it = new Intent(this, AtTextInfoActivity.class);
                it.putExtra("title", "退改票须知");
                it.putExtra("content", content);
                startAnimationActivity(it);
                break;
            case R.id.rl_add_djr:
                it = new Intent(this, AtSelectPassengerActivity.class);
                startAnimationActivityForResult(it, REQUEST_CODE_SELECT_PASSENGER);
                break;
            case R.id.rl_add_linkman:
                it = new Intent(this, AtSelectContactActivity.class);
                startAnimationActivityForResult(it, REQUEST_CODE_SELECT_CONTACT);
                break;
            case R.id.submit:
                // mBundle is tested first, so checkInfos, which writes people_num into it, only
                // runs when there is a bundle.
                if (mBundle != null && checkInfos()) {
                    it = new Intent(this, AtOrderPayActivity.class);
                    // The forwarded bundle holds every original extra plus people_num added by
                    // checkInfos.
                    it.putExtras(mBundle);
                    startAnimationActivity(it);
                }
                break;
        }
    }

    private boolean checkInfos() {
        boolean result = false;
        // Passengers are checked before contacts, so only one prompt is shown. For example, 3
        // passengers and 1 contact store people_num = 3 and return true; 0 passengers return false
        // without looking at contacts.
        if (mPassengerList != null && mPassengerList.size() > 0) {
            if (mContactList != null && mContactList.size() > 0){
                mBundle.putInt("people_num", mPassengerList.size());
                result = true;
            } else {
                PromptHelper.showToast(this, "请选择联系人");
            }
        } else {
            PromptHelper.showToast(this, "请选择登机人");
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection leaves the current lists and adapters untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_CONTACT:
                    // Builds a new adapter from the static list, showing whatever the selection
                    // screen left in it.
                    initContactData();
                    break;
                case REQUEST_CODE_SELECT_PASSENGER:
                    initPassengerData();
                    break;
            }
        }
    }
}
