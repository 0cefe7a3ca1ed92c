/*
 * Lists the unhandled traffic violations of the car passed in the "data" extra, totals their
 * count, points and fines, and lets the user pick the ones to pay. setAdapter puts every violation
 * whose state is "0" into mDataList, and the subset whose city contains 广东 into mRealList; only
 * mRealList items count toward select-all and the pay button. Item clicks and the select-all
 * checkbox keep the check flags on the shared TrafficLllegalData objects in step with the button
 * through checkIsAll and mIsCheckAuto. A pay click either opens the car edit screen, when the car
 * has no license URL, or runs TrafficOrderTask and then opens the pay list. A receiver registered
 * in onCreate and removed in onDestroy closes or rebuilds the screen on payment and car update
 * broadcasts.
 */
package com.inter.trade.ui.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrafficCarData;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrafficOrderTask;
import com.inter.trade.ui.adapter.TrafficHandleAdapter;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.view.widget.TipsLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待处理违章列表
 */
public class TrafficHandleListActivity extends BaseWorkerActivity implements AdapterView.OnItemClickListener {

    /**
     * Set by checkIsAll just before it unchecks select-all because one item was deselected, so
     * that the checked-change listener skips clearing every item; the listener resets it to false
     * after one use.
     */
    private boolean mIsCheckAuto;
    private CheckBox mCbAllSelect;
    private Button mBtnPay;

    private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;

    protected TipsLayout mTlLoading;
    private TrafficHandleAdapter mAdapter;

    private ListView mListView;
    /**
     * Every unhandled violation shown in the list; onItemClick positions index into it.
     */
    private List<TrafficLllegalData> mDataList;

    private TrafficCarData mCarData;
    private TextView mTvCar;
    private ImageView mIvState;
    private TextView mTvLllegal;
    private TextView mTvPoint;
    private TextView mTvMoney;

    private ImageView mIvEdit;

    /**
     * Rebuilt on each pay click from the checked items of mRealList and sent on as the "paylist"
     * extra.
     */
    private List<TrafficLllegalData> mSelectList;

    /**
     * Holds the same objects as mDataList, so a check flag set through either list shows in the
     * adapter.
     */
    private List<TrafficLllegalData> mRealList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_handlist);
        setStatusBarTint(this);
        initView();

        // Registered after initView because onReceive uses the lists, views and adapter built
        // there.
        registerBroadcast();
    }

    private void registerBroadcast() {
        mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS);
        filter.addAction(BroadcastAction.ACTION_UPDATE_CAR_SUCCESS);
        filter.addAction(BroadcastAction.ACTION_UPDATE_CAR_HANDLE_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver, filter);
    }

    private void initView() {
        // setAdapter creates the adapter only once, so these lists are refilled in place on later
        // rebuilds instead of being replaced.
        mDataList = new ArrayList<TrafficLllegalData>();
        mRealList = new ArrayList<TrafficLllegalData>();
        mSelectList = new ArrayList<TrafficLllegalData>();

        setTitle(getIntent().getStringExtra("title"));
        setBackVisible();

        mIvEdit = (ImageView) findViewById(R.id.iv_edit);
        mIvEdit.setOnClickListener(this);

        mTvCar = (TextView) findViewById(R.id.tv_car_no);
        mIvState = (ImageView) findViewById(R.id.iv_state);
        mTvLllegal = (TextView) findViewById(R.id.tv_lllegal);
        mTvPoint = (TextView) findViewById(R.id.tv_point);
        mTvMoney = (TextView) findViewById(R.id.tv_money);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        mCbAllSelect = (CheckBox) findViewById(R.id.cb_all);
        mCbAllSelect.setOnClickListener(this);
        mCbAllSelect
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Select-all marks every Guangdong item and counts them all, e.g. 3
                        // Guangdong items out of 5 shown give "去缴罚（3）".
                        if (isChecked) {
                            for (int i = 0; i < mRealList.size(); i++) {
                                mRealList.get(i).setCheck(true);
                            }
                            mAdapter.notifyDataSetChanged();
                            mBtnPay.setBackgroundResource(R.color.common_blue);
                            mBtnPay.setEnabled(true);
                            mBtnPay.setText("去缴罚（" + mRealList.size() + "）");
                        } else {
                            // With the flag set, the box was unchecked by checkIsAll after one
                            // item was deselected, so the other selections stay; otherwise the
                            // user unchecked it and every item is cleared.
                            if (mIsCheckAuto) {
                                mIsCheckAuto = false;
                            } else {
                                for (int i = 0; i < mRealList.size(); i++) {
                                    mRealList.get(i).setCheck(false);
                                }
                                mAdapter.notifyDataSetChanged();
                                mBtnPay.setBackgroundResource(R.color.gray);
                                mBtnPay.setEnabled(false);
                                mBtnPay.setText("去缴罚（0）");
                            }
                        }
                    }
                });

        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);

        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        mTlLoading.show(TipsLayout.TYPE_LOADING);
                        break;
                    // The empty-state button broadcasts ACTION_TRAFFIC_KNOW and closes the screen.
                    case R.id.btn_empty:
                        sendBroadcast(new Intent(BroadcastAction.ACTION_TRAFFIC_KNOW));
                        finishAnimationActivity();
                        break;

                    default:
                        break;
                }
            }
        });
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        // setAdapter builds the header, the totals and both lists from this car.
        mCarData = (TrafficCarData) getIntent().getSerializableExtra("data");
        setAdapter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                String vehicleNo = mCarData.getVehicleNo();
                // Paying is allowed only for plates whose first character is 粤; other plates get a
                // tip dialog and nothing is collected.
                if (!vehicleNo.substring(0, 1).equals("粤")) {
                    PromptHelper.showOnlyBtnTipDialog(this, "目前只支持 ", "广东省的车辆在广东省违章缴罚", "我知道了",
                            null);
                    return;
                }
                // Only checked Guangdong items are collected, since non-Guangdong items can never
                // be checked in onItemClick.
                mSelectList.clear();
                for (int i = 0; i < mRealList.size(); i++) {
                    boolean check = mRealList.get(i).isCheck();
                    if (check) {
                        mSelectList.add(mRealList.get(i));
                    }
                }

                // With nothing checked, the click does nothing.
                if (mSelectList.size() != 0) {
                    // Without a stored license URL, the user first goes to TrafficEditCarActivity
                    // with istopay set and the selection attached.
                    if (TextUtils.isEmpty(mCarData.getLicenseUrl())) {
                        Intent it = new Intent(TrafficHandleListActivity.this,
                                TrafficEditCarActivity.class);
                        it.putExtra("car", mCarData);
                        it.putExtra("istopay", true);

                        it.putExtra("paylist", (Serializable) mSelectList);
                        startAnimationActivity(it);
                    } else {
                        new TrafficOrderTask(this, new ResponseStateListener() {

                            @Override
                            public void onSuccess(Object result, Class clazz) {
                                // The outcome is read from the AppDataCache singleton, not from
                                // the result argument, and the pay list opens only on "success".
                                if (AppDataCache.getInstance(TrafficHandleListActivity.this)
                                        .getResult().equals("success")) {
                                    Intent it = new Intent(TrafficHandleListActivity.this,
                                            TrafficPayListActivity.class);
                                    it.putExtra("paylist", (Serializable) mSelectList);
                                    startAnimationActivity(it);
                                }
                            }
                        }).execute(mCarData.getCid());
                    }
                }
                break;
            case R.id.iv_edit:

                Intent it = new Intent(this, TrafficEditCarActivity.class);
                it.putExtra("car", mCarData);
                startAnimationActivity(it);
                break;
            case R.id.cb_all:
                // By the time onClick runs, the checked-change listener has already applied the
                // toggle, so this loop sees the new flags; it stays true for an empty list.
                boolean isAllCance = true;
                for (int i = 0; i < mRealList.size(); i++) {
                    boolean check = mRealList.get(i).isCheck();
                    if (!check) {
                        isAllCance = false;
                    }
                }
                // When every Guangdong item is selected but other items exist, e.g. 3 of 5 shown,
                // a tip explains that only the Guangdong ones were selected.
                if (mRealList.size() == 0) {
                    mBtnPay.setBackgroundResource(R.color.gray);
                    mBtnPay.setEnabled(false);
                }
                else if (isAllCance && mRealList.size() != mDataList.size())
                    PromptHelper.showOnlyBtnTipDialog(this, "", "已全选中车辆在广东省内所有的违章信息", "我知道了",
                            null);
                break;
            default:
                break;
        }
    }

    private void setAdapter() {
        List<TrafficLllegalData> list = new ArrayList<TrafficLllegalData>();

        if (mCarData != null) {
            // The loop below only appends, so callers must clear mDataList and mRealList first, as
            // onReceive does.
            list = mCarData.getLllegalList();
        }

        mTvCar.setText(mCarData.getVehicleNo());
        int size = list.size();
        int lllegalSize = 0;
        int point = 0;
        int money = 0;
        boolean isUnHandle = false;
        for (int i = 0; i < size; i++) {
            TrafficLllegalData lllegalData = list.get(i);
            // Only state "0" counts toward the totals and the list.
            if (lllegalData.getState().equals("0")) {
                isUnHandle = true;
                // A point value that does not parse is skipped instead of stopping the loop, e.g.
                // "3", "" and "6" total 9.
                try {
                    point += Integer.parseInt(lllegalData.getPoint());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                money += lllegalData.getMoney();
                lllegalSize++;
                mDataList.add(lllegalData);
                if (lllegalData.getCity().contains("广东"))
                    mRealList.add(lllegalData);
            }
        }
        // The header icon shows whether any unhandled violation exists.
        if (isUnHandle) {
            mIvState.setImageResource(R.drawable.ic_traffic_handle);

        } else {
            mIvState.setImageResource(R.drawable.ic_traffic_nolllage);
        }

        mTvLllegal.setText(lllegalSize + "");
        mTvPoint.setText(point + "");
        mTvMoney.setText("¥" + money);

        // Created once on the first call; later calls only notify the adapter.
        if (mAdapter == null) {
            mAdapter = new TrafficHandleAdapter(this, mDataList);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();

        // No unhandled violations: show the empty tips and hide the bottom pay bar.
        if (mDataList.size() == 0) {
            mTlLoading.show(TipsLayout.TYPE_NO_DATA, getString(R.string.traffic_no_lllegal));
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        } else {
            mTlLoading.hide();
        }



        // After each rebuild the button turns gray, and it is disabled when no Guangdong item
        // exists.
        mBtnPay.setBackgroundResource(R.color.gray);
        if (mRealList.size() == 0) {
            mBtnPay.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a missing receiver, because unregistering one that was never registered
        // throws.
        if (mPaySuccesssBroadcastReceiver != null) {
            unregisterReceiver(mPaySuccesssBroadcastReceiver);
        }
    }

    /**
     * Handles the three actions registered in registerBroadcast.
     */
    protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A successful payment closes this list.
            if (action.equals(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS)) {
                finish();
            } else {
                // A car update without a cid closes the screen; with a cid, nothing changes here.
                if (action.equals(BroadcastAction.ACTION_UPDATE_CAR_SUCCESS)) {
                    String cid = intent.getStringExtra("cid");
                    if (TextUtils.isEmpty(cid)) {
                        finish();
                    }
                } else {
                    // Any other action carries the new car under "carDate". The lists are always
                    // cleared, select-all is unchecked when a car arrives, and the view is rebuilt.
                    TrafficCarData carData = (TrafficCarData) intent.getSerializableExtra("carDate");
                    mDataList.clear();
                    mRealList.clear();
                    if (carData != null) {
                        mCarData = carData;
                        // mRealList was just cleared, so if the box was checked, the listener only
                        // resets the button to gray with count 0.
                        mCbAllSelect.setChecked(false);
                    }
                    setAdapter();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Non-Guangdong items get a tip and are never checked; checkIsAll runs in both cases so
        // the box and the button stay consistent.
        TrafficLllegalData lllegalData = mDataList.get(position);
        if (lllegalData.getCity().contains("广东")) {
            boolean isCheck = lllegalData.isCheck();
            mDataList.get(position).setCheck(!isCheck);
            mAdapter.notifyDataSetChanged();
        } else {
            PromptHelper
                    .showOnlyBtnTipDialog(this, "目前只支持 ", "广东省的车辆在广东省违章缴罚", "我知道了", null);
        }
        checkIsAll();
    }

    /**
     * Counts the checked items in mRealList and syncs the box and the button, e.g. 2 of 3 checked
     * unchecks the box and shows "去缴罚（2）"; with an empty mRealList, 0 equals 0, so the box is
     * checked and then the size-0 branch disables the button.
     */
    private void checkIsAll() {
        int size = 0;
        for (int i = 0; i < mRealList.size(); i++) {
            boolean check = mRealList.get(i).isCheck();
            if (check) {
                size++;
            }
        }
        if (size == mRealList.size()) {
            mIsCheckAuto = false;
            mCbAllSelect.setChecked(true);
        } else {
            // The flag is true only when the box is currently checked, because only then does
            // setChecked(false) fire the listener that consumes it.
            mIsCheckAuto = mCbAllSelect.isChecked();
            mCbAllSelect.setChecked(false);
        }
        if (size == 0) {
            mBtnPay.setBackgroundResource(R.color.gray);
            mBtnPay.setEnabled(false);
        } else {
            mBtnPay.setBackgroundResource(R.color.common_blue);
            mBtnPay.setEnabled(true);
        }
        mBtnPay.setText("去缴罚（" + size + "）");
    }
}
