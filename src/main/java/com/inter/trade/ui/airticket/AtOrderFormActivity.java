/*
 * Shows a one-way flight order form, filled from the extras of the intent that started it. The
 * user reviews the flight and the selected passengers and contacts, can remove entries, and
 * submits to go on to the payment screen. onCreate binds the views and then reads two serialized
 * airline records that fill the flight, price and fee labels. The passenger and contact lists are
 * not owned here: each is the static list in AtMainActivity, read again when a selection screen
 * returns RESULT_OK, so removals made here change that shared list. Submitting needs at least one
 * passenger and one contact, stores the passenger count in the bundle and forwards the bundle.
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

public class AtOrderFormActivity extends BaseUiActivity {
    //title
    private Button   mBtnBack             = null;
    private TextView mTvTitle             = null;
    private TextView mTvDate              = null;
    private TextView mTvCompany           = null;
    private TextView mTvStartCity         = null;
    private TextView mTvStartTime         = null;
    private TextView mTvEndCity           = null;
    private TextView mTvStartAirport      = null;
    private TextView mTvEndAirport        = null;
    private TextView mTvEndTime           = null;
    private TextView mTvPrice             = null;
    private TextView mTvAirport           = null;
    private TextView mTvOil               = null;
    private TextView mTvReturnWarn        = null;
    private Button   mBtnSubmit           = null;
    private IListView mLvPassenger         = null;
    private IListView mLvContact           = null;
    private RelativeLayout mRlAddPassenger   = null;
    private RelativeLayout mRlAddContact     = null;
    /**
     * Same object as AtMainActivity.sSelectPassengerList once initPassengerData runs; stays null
     * until then, or while that static list is null.
     */
    private ArrayList<PassengerData> mPassengerList = null;
    /**
     * Same object as AtMainActivity.sSelectContactList once initContactData runs; null under the
     * same conditions as the passenger list.
     */
    private ArrayList<PassengerData> mContactList = null;
    private OrderPassengerAdapter mPassengerAdapter = null;
    private OrderLinkmanAdapter mContactAdapter = null;

    /**
     * These codes let onActivityResult tell which selection screen returned, so the two values
     * must differ.
     */
    private static final int REQUEST_CODE_SELECT_PASSENGER = 102;
    private static final int REQUEST_CODE_SELECT_CONTACT   = 101;

    /**
     * Extras of the launching intent; read for display, given people_num by checkInput, and
     * forwarded whole to the payment screen.
     */
    private Bundle mBundle = null;
    /**
     * Flight record from the "AirlineData" extra; supplies airline name, flight number, airports
     * and takeoff and arrival times.
     */
    private ApiAirticketGetAirlineData mAirlineData = null;
    /**
     * Second record of the same type, from "AirlineDetail"; supplies cabin class, price, tax, fuel
     * fee and the three policy notes.
     */
    private ApiAirticketGetAirlineData mAirlineDetailData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at_order);
        setStatusBarTint(this);
        // initView must come first, because initData writes into the views it looks up and they
        // would still be null otherwise.
        initView();
        initData();
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack.setOnClickListener(this);

        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvStartCity = (TextView) findViewById(R.id.tv_start_city);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndCity = (TextView) findViewById(R.id.tv_end_city);
        mTvStartAirport = (TextView) findViewById(R.id.tv_start_airport);
        mTvEndAirport = (TextView) findViewById(R.id.tv_end_airport);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvAirport = (TextView) findViewById(R.id.tv_airport);
        mTvOil = (TextView) findViewById(R.id.tv_oil);
        mTvReturnWarn = (TextView) findViewById(R.id.tv_return_warn);
        mTvReturnWarn.setOnClickListener(this);
        mBtnSubmit = (Button) findViewById(R.id.submit);
        mLvPassenger = (IListView) findViewById(R.id.djr_list);
        mLvContact = (IListView) findViewById(R.id.linkman_list);
        mRlAddPassenger = (RelativeLayout) findViewById(R.id.rl_add_djr);
        mRlAddContact = (RelativeLayout) findViewById(R.id.rl_add_linkman);

        mBtnSubmit.setOnClickListener(this);
        mRlAddPassenger.setOnClickListener(this);
        mRlAddContact.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("机票订单");
        mBundle = getIntent().getExtras();
        // With no extras nothing is filled and both lists stay null, so submit only shows the
        // passenger prompt unless a selection screen later returns RESULT_OK.
        if (mBundle != null) {
            mAirlineData = (ApiAirticketGetAirlineData)mBundle.getSerializable("AirlineData");
            mAirlineDetailData = (ApiAirticketGetAirlineData)mBundle.getSerializable("AirlineDetail");
            initAirTicket();
            initPassengerData();
            initContactData();
        }
    }

    private void initAirTicket() {
        // Both records are needed because one label mixes fields from each; if either is missing,
        // every label keeps its layout text. For example, airline name X, flight AB123 and class Y
        // show as "X/AB123/Y".
        if (mAirlineData != null && mAirlineDetailData != null) {
            // The date and the city names come from plain string extras, not from the airline
            // records.
            mTvDate.setText(mBundle.getString("departDate"));
            mTvCompany.setText(mAirlineData.airLineName + "/" + mAirlineData.flight + "/" + mAirlineDetailData.aClass);
            mTvStartCity.setText(mBundle.getString("departCityNameCh"));
            mTvEndCity.setText(mBundle.getString("arriveCityNameCh"));
            mTvStartAirport.setText(mAirlineData.dPortName);
            mTvEndAirport.setText(mAirlineData.aPortName);
            mTvStartTime.setText(DateUtil.switchAirTicketTime(mAirlineData.takeOffTime));
            mTvEndTime.setText(DateUtil.switchAirTicketTime(mAirlineData.arriveTime));
            mTvPrice.setText("票价：￥" + mAirlineDetailData.price);
            mTvAirport.setText("机建：￥" + mAirlineDetailData.tax);
            mTvOil.setText("燃油：￥" + mAirlineDetailData.oilFee);
        }
    }

    private void initPassengerData() {
        // Only the reference is taken, so the list shown here is the very list AtMainActivity
        // holds.
        mPassengerList = AtMainActivity.sSelectPassengerList;
        if (mPassengerList != null) {
            mPassengerAdapter = new OrderPassengerAdapter(this, mPassengerList, new IAdapterClickListener() {
                @Override
                public void onIAdapterClick(int position, int viewId) {
                    // remove(Object) drops the first element equal to the tapped item, so with
                    // equal duplicates an earlier entry than position may be the one removed.
                    if (mPassengerList.contains(mPassengerList.get(position))) {
                        mPassengerList.remove(mPassengerList.get(position));
                    }
                    // Setting the same adapter again makes the list view rebuild its rows from the
                    // shortened list.
                    mLvPassenger.setAdapter(mPassengerAdapter);
                }
            });

            mLvPassenger.setAdapter(mPassengerAdapter);
        }
    }

    private void initContactData() {
        // Shares the static contact list by reference, just as initPassengerData does for
        // passengers.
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
                // Always three entries: either the three notes, each under its heading, or the
                // same placeholder three times.
                ArrayList<String> content = new ArrayList<String>();
                if (mAirlineDetailData != null) {
                    content.add("更改政策说明" + "\n" + mAirlineDetailData.rerNote);
                    content.add("改签政策说明" + "\n" + mAirlineDetailData.endNote);
                    content.add("退票政策说明" + "\n" + mAirlineDetailData.refNote);
                } else {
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
                // checkInput runs first and puts people_num into mBundle, so the payment screen
                // receives the count along with every original extra.
                if (checkInput() && mBundle != null) {
                    it = new Intent(this, AtOrderPayActivity.class);
                    it.putExtras(mBundle);
                    startAnimationActivity(it);
                }
                break;
        }
    }

    private boolean checkInput() {
        boolean result = false;
        // Passengers are checked before contacts, so at most one prompt appears; with no
        // passengers the contact list is not looked at. For example, 2 passengers and 1 contact
        // store people_num = 2 and return true.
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
        // A cancelled selection leaves the current lists and adapters as they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_CONTACT:
                    // Builds a new adapter from the static list, picking up whatever it now holds.
                    initContactData();
                    break;
                case REQUEST_CODE_SELECT_PASSENGER:
                    initPassengerData();
                    break;
            }
        }
    }
}
