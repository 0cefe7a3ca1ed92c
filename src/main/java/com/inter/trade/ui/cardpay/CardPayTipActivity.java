/*
 * Shows three card-payment rates that are fetched from the server, with a loading layout that also
 * acts as the error-and-retry view. onCreate binds the views and then calls initData, which sets
 * the fixed texts, installs the retry listener, shows the loading state and starts the first
 * fetch. getData runs GetCardPayFeeTask. On success the list is stored, the loading layout is
 * hidden and initViewData formats the first three entries. On failure, or if fewer than three
 * entries arrive, the loading layout switches to its failed state, and a click on that state
 * starts the same fetch again.
 */
package com.inter.trade.ui.cardpay;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.GetCardPayFeeTask;
import com.inter.trade.ui.base.BaseActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.TipsLayout;

import java.util.List;

public class CardPayTipActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private Button mBtnBack;
    private TipsLayout mTlLoading;
    private TextView mTvTips;
    /**
     * Raw rate strings from GetCardPayFeeTask. Each successful fetch replaces the list, and only
     * indexes 0 to 2 are read.
     */
    private List<String> mDataList;

    private TextView mTvInterest1;
    private TextView mTvInterest2;
    private TextView mTvInterest3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay_tip);
        setStatusBarTint(this, getResources().getColor(R.color.bg_cardpay_red));
        initView();
        initData();
    }

    private void initView(){
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvInterest1 = (TextView) findViewById(R.id.tv_interest_1);
        mTvInterest2 = (TextView) findViewById(R.id.tv_interest_2);
        mTvInterest3 = (TextView) findViewById(R.id.tv_interest_3);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);
        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
    }

    private void initData(){
        mTvTitle.setText(getString(R.string.account_card_pay_tip));
        mTvTips.setText(getString(R.string.account_card_pay_tip_detail));
        // A retry only happens when the failed-state view is clicked. It shows the loading state
        // again before refetching, so the failed view does not stay up while the request runs.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
	                case R.id.layout_load_faile:
	                    mTlLoading.show(TipsLayout.TYPE_LOADING);
                        getData();
	                    break;
	                default:
	                    break;
                }
            }
        });
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void getData() {
        GetCardPayFeeTask task = new GetCardPayFeeTask(this, new OnRequestResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object obj, Class cla) {
                // Unchecked cast. The task is expected to deliver a List of numeric strings, and a
                // different type would throw ClassCastException here.
                mDataList = (List<String>) obj;
                mTlLoading.hide();
                initViewData();
            }

            @Override
            public void onFail(String errorReason) {
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        });
        task.execute();
    }

    /**
     * Each entry is parsed, rounded to two decimals and given a percent sign, so "0.6" becomes
     * "0.60%". The span covers only index 0, which renders the first digit at 34dp (converted to
     * pixels) while the rest keeps the layout's size. A non-numeric entry makes parseDouble throw.
     */
    private void initViewData(){
        if(mDataList != null && mDataList.size() >= 3) {

            SpannableString tmp1 =
                    new SpannableString(String.format("%.2f", Double.parseDouble(mDataList.get(0))
                    ) + "%");
            tmp1.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(this, 34)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString tmp2 =
                    new SpannableString(String.format("%.2f", Double.parseDouble(mDataList.get(1))
                    ) + "%");
            tmp2.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(this, 34)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString tmp3 =
                    new SpannableString(String.format("%.2f", Double.parseDouble(mDataList.get(2))
                    ) + "%");
            tmp3.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(this, 34)), 0, 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.mTvInterest1.setText(tmp1);
            this.mTvInterest2.setText(tmp2);
            this.mTvInterest3.setText(tmp3);
        } else {
            // A null list or a list with fewer than three entries is shown as a failed load, which
            // lets the user retry through the listener set in initData.
            mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
        }
    }
}
