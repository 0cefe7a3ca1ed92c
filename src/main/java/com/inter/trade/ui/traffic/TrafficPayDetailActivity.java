/*
 * Shows the details of one paid violation order from the "data" extra, formats its amounts to two
 * decimals and offers cancellation until a daily 16:00 cutoff. initData fills the views and then
 * posts a background message that fetches network time into nowDate, followed by a UI message that
 * runs isCancelAble to set the button, the hint and the state text. The cancel button opens a
 * confirm dialog with this activity as its listener; confirming fetches the time again, and the UI
 * step runs cancle, which checks the cutoff again and then runs TrafficOrderCancelTask.
 */
package com.inter.trade.ui.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrafficOrderCancelTask;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.util.DateUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 缴罚订单详情
 */
public class TrafficPayDetailActivity extends BaseWorkerActivity {

    private TrafficLllegalData mLllegalData;

    private TextView mTvState;
    // 代办费总金额
    private TextView mTvTotal;
    // 违章单号
    private TextView mTvDocument;
    // 缴罚单号
    private TextView mTvPayId;
    // 下单时间
    private TextView mTvPayTime;
    // 车牌号
    private TextView mTvCarNo;
    // 代办费（元）
    private TextView mTvFee;
    // 实际支付
    private TextView mTvRealPay;
    private TextView mTvPoint;
    private TextView mTvMoney;
    private TextView mTvCounter;
    private Button mBtnCancle;

    /**
     * Written on the background step and read on the UI step; isCancelAble falls back to the
     * device clock when it is null.
     */
    private Date nowDate;
    /**
     * The background ids go through sendEmptyBackgroundMessage and the UI ids through
     * sendEmptyUiMessage, so each pair is dispatched by its own handler.
     */
    private int MSG_BACK_GET_TIME = 0x200;
    private int MSG_UI_CHECK_TIME = 0x201;

    private int MSG_BACK_CHECK_CANCEL = 0x202;
    private int MSG_UI_CHECK_CANCEL = 0x202;
    private TextView mTvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_detail);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        setBackVisible();
        mTvState = (TextView) findViewById(R.id.tv_state);

        mTvTotal = (TextView) findViewById(R.id.tv_daiban);
        mTvDocument = (TextView) findViewById(R.id.tv_document);
        mTvPayId = (TextView) findViewById(R.id.tv_payid);
        mTvPayTime = (TextView) findViewById(R.id.tv_time);
        mTvCarNo = (TextView) findViewById(R.id.tv_carno);
        mTvTotal = (TextView) findViewById(R.id.tv_daiban);
        mTvFee = (TextView) findViewById(R.id.tv_fee);
        mTvRealPay = (TextView) findViewById(R.id.tv_money_all);

        mTvPoint = (TextView) findViewById(R.id.tv_point);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvCounter = (TextView) findViewById(R.id.tv_counter);

        mBtnCancle = (Button) findViewById(R.id.btn_cancel);
        mBtnCancle.setOnClickListener(this);
        // Stays hidden until isCancelAble has the time and the order state.
        mBtnCancle.setVisibility(View.GONE);
        mTvHint = (TextView) findViewById(R.id.tv_hint);

    }

    private void initData() {
        setTitle(getString(R.string.traffic_pay_detail));
        mLllegalData = (TrafficLllegalData) getIntent().getSerializableExtra("data");
        if (mLllegalData != null) {
            // Amounts go through String.valueOf into BigDecimal and are rounded up away from zero
            // at two places, e.g. 12.341 becomes 12.35.
            mTvCounter.setText("¥"
                    + new java.math.BigDecimal(String.valueOf(mLllegalData.getCounter())).setScale(2,
                            java.math.BigDecimal.ROUND_UP));
            mTvFee.setText("¥"
                    + new java.math.BigDecimal(String.valueOf(mLllegalData.getFee())).setScale(2,
                            java.math.BigDecimal.ROUND_UP));
            mTvMoney.setText("¥"
                    + new java.math.BigDecimal(String.valueOf(mLllegalData.getMoney())).setScale(2,
                            java.math.BigDecimal.ROUND_UP));
            mTvPoint.setText(mLllegalData.getPoint());
            // The agency fee is total minus fine minus counter fee, e.g. 230 − 200 − 10 gives
            // ¥20.00.
            java.math.BigDecimal daiban = new java.math.BigDecimal(String.valueOf(mLllegalData.getTotal()))
                    .subtract(new java.math.BigDecimal(String.valueOf(mLllegalData.getMoney())))
                    .subtract(new java.math.BigDecimal(String.valueOf(mLllegalData.getCounter())));
            mTvTotal.setText("¥"
                    + daiban.setScale(2,
                            java.math.BigDecimal.ROUND_UP));

            mTvRealPay.setText("¥"
                    + new java.math.BigDecimal(String.valueOf(mLllegalData.getRealPay())).setScale(2,
                            java.math.BigDecimal.ROUND_UP));
            mTvCarNo.setText(mLllegalData.getCarNo());
            mTvDocument.setText(mLllegalData.getDocumentid());
            mTvPayId.setText(mLllegalData.getPayid());
            mTvPayTime.setText(DateUtil.parseTime(mLllegalData.getPaytime()));

            // Cancel availability is decided only after the time arrives through the background
            // and UI handlers.
            sendEmptyBackgroundMessage(MSG_BACK_GET_TIME);

        }
    }


    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // Both ids fetch the time again so that each check uses a fresh value.
        if (msg.what == MSG_BACK_GET_TIME || msg.what == MSG_BACK_CHECK_CANCEL) {
            nowDate = DateUtil.getNetTime();
            if (msg.what == MSG_BACK_GET_TIME) {
                sendEmptyUiMessage(MSG_UI_CHECK_TIME);
            }else{
                sendEmptyUiMessage(MSG_UI_CHECK_CANCEL);
            }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        if(msg.what == MSG_UI_CHECK_TIME){
            isCancelAble();
        }else if(msg.what == MSG_UI_CHECK_CANCEL){
            cancle();
        }
    }

    /**
     * If compareTime(payDate, fourDate) holds, the cutoff is 16:00 on the day after payment,
     * otherwise 16:00 on the pay day; once compareTime(nowDate, cutoff) holds, the button is
     * disabled and the hint shown.
     */
    private boolean isCancelAble() {
        if (nowDate == null) {
            nowDate = new Date();
        }
        boolean isCancel = true;
        String time = DateUtil.parseDate(mLllegalData.getPaytime()) + " 16:00";
        Date fourDate = DateUtil.strToDateTime(time);
        // paytime is in seconds, and the long multiplier turns it into milliseconds without int
        // overflow.
        Date payDate = new Date(mLllegalData.getPaytime()*1000L);
        if (DateUtil.compareTime(payDate,fourDate)) {
            String nextDay = DateUtil.getAfterDate(mLllegalData.getPaytime(),1) + " 16:00";
            Date nextDate = DateUtil.strToDateTime(nextDay);
            if (DateUtil.compareTime(nowDate, nextDate)) {
                mBtnCancle.setBackgroundResource(R.drawable.btn_gray_unable);
                mBtnCancle.setEnabled(false);
                isCancel = false;
                mTvHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (DateUtil.compareTime(nowDate, fourDate)) {
                mBtnCancle.setBackgroundResource(R.drawable.btn_gray_unable);
                mBtnCancle.setEnabled(false);
                isCancel = false;
                mTvHint.setVisibility(View.VISIBLE);
            }
        }
        // The button is shown here, then hidden for states "3", "5", "6" and "8"; states "1", "2"
        // and "7" show 处理中 and keep it, and any other state leaves the text unchanged.
        mBtnCancle.setVisibility(View.VISIBLE);

        String state = mLllegalData.getState();
        if (state.equals("1") || state.equals("2") || state.equals("7")) {
            mTvState.setText("处理中");
        } else {
            if (state.equals("3")) {
                mTvState.setText("已处理");
                mBtnCancle.setVisibility(View.GONE);
            } else {
                if (state.equals("5") || state.equals("7")) {
                    mTvState.setText("退款中");
                    mBtnCancle.setVisibility(View.GONE);
                } else {
                    if (state.equals("6")) {
                        mTvState.setText("已取消");
                        mBtnCancle.setVisibility(View.GONE);
                    } else {
                        if (state.equals("8")) {
                            mTvState.setText("订单无法处理，已退款");
                            mBtnCancle.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        return isCancel;
    }

    /**
     * Runs after a fresh time fetch, so the cutoff is checked again at the moment of confirming.
     */
    private void cancle() {
        if (!isCancelAble()) {
            PromptHelper.showLoadingDialog(this, "该订单已超过最晚取消时间，不允许取消！");
            return;
        }

        new TrafficOrderCancelTask(this, new ResponseStateListener() {
            @Override
            public void onSuccess(Object result, Class clazz) {
                // Success is read from the AppDataCache singleton; only then is the cancel
                // broadcast sent and the tip shown.
                if (AppDataCache.getInstance(TrafficPayDetailActivity.this).getResult()
                        .equals("success")) {
                    sendBroadcast(new Intent(BroadcastAction.ACTION_CANCEL_TRAFFIC_PAY_SUCCESS));
                    PromptHelper.showOnlyBtnTipDialog(TrafficPayDetailActivity.this, "", "取消缴罚成功",
                            "我知道了", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Closing the success dialog also closes this screen.
                                    finish();
                                }
                            });
                }
            }
        }).execute(mLllegalData.getDocumentid());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_back_btn:
                finishAnimationActivity();
                break;
            // This id comes from the confirm dialog opened below, since this activity is passed as
            // its click listener.
            case R.id.dialog_btn_sure:
                sendEmptyBackgroundMessage(MSG_BACK_CHECK_CANCEL);
                break;
            case R.id.btn_cancel:
                PromptHelper.showTipDialog(this, "", "是否取消缴罚", "确定", "取消", this);
                break;
            default:
                break;
        }
    }
}
