/*
 * Shows three card-payment rates fetched from the server, with a tip layout covering the content
 * while loading and after a failure. onCreate binds the views, sets the static text and starts the
 * first request. getData runs GetCardPayFeeTask: on success it stores the returned list in
 * mDataList and passes it to initViewData for formatting, and on failure it switches the tip
 * layout to its failed state. Tapping the failed layout shows the loading state again and repeats
 * the request, so getData can run several times while the screen is open.
 */
package com.inter.trade.ui.account;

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
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.view.widget.TipsLayout;

import java.util.List;

/**
 * 银行卡充值说明，费率从服务器获取
 */
public class CardPayTipActivity extends BaseManageActivity implements View.OnClickListener {
    // 标题
    private TextView mTvTitle;
    // 利息说明
    private TextView mTvInterest1;
    /**
     * The second and third rate labels, filled from list entries 1 and 2 in that order.
     */
    private TextView mTvInterest2;
    private TextView mTvInterest3;
    // 返回键
    private Button mBtnBack;
    // 加载提示
    private TipsLayout mTlLoading;

    // 公告
    private TextView mTvTips;

    // 服务器端返回的数据
    private List<String> mDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay_tip);
        // initView must run before initData, because initData writes to the views it looks up and
        // then starts the request.
        initView();
        initData();
        setStatusBarTint(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvInterest1 = (TextView) findViewById(R.id.tv_interest_1);
        mTvInterest2 = (TextView) findViewById(R.id.tv_interest_2);
        mTvInterest3 = (TextView) findViewById(R.id.tv_interest_3);

        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

        mTlLoading=(TipsLayout)findViewById(R.id.tl_loading);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
    }

    /**
     * 初始化静态数据
     */
    private void initData() {
        mTvTitle.setText(getString(R.string.account_card_pay_tip));
        mTvTips.setText(getString(R.string.account_card_pay_tip_detail));
        // Retry hook: only the load-failed button id triggers a new request, and any other id is
        // ignored.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch(btnId){
                    case R.id.layout_load_faile:
                        // 加载失败后点击重试
                        mTlLoading.show(TipsLayout.TYPE_LOADING);
                        getData();
                        break;
                }
            }
        });
        // The loading state is shown before the request, so the tip layout covers the content
        // until onSuccess hides it or onFail replaces it.
        mTlLoading.show(TipsLayout.TYPE_LOADING);
        getData();

    }

    /**
     * OnClick
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:// 返回键
                finish();
                break;
             default:
                 break;
        }
    }

    /**
     * 从服务器获取数据
     */
    private void getData() {
        final GetCardPayFeeTask getCardPayFeeTask = new GetCardPayFeeTask(this, new OnRequestResultListener() {
            @Override
            public void onSuccess(Object result, Class Clazz) {
                // Unchecked cast: the task's result is taken as a list of strings, and a null
                // result is left for initViewData to treat as a failure.
                mDataList = (List<String>) result;

                // 隐藏加载提示
                mTlLoading.hide();

                initViewData();
            }

            @Override
            public void onFail(String faileReason) {
                mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
            }
        });

        getCardPayFeeTask.execute("0","16.1");
    }

    /**
     * 获取服务器数据成功后，调整显示的内容
     */
    private void initViewData() {
        // Needs at least three entries. A null list or a shorter one shows the failed layout, so a
        // tap can fetch again, and any extra entries are ignored.
        if (mDataList != null && mDataList.size() >= 3) {
            // Each entry must parse as a double and is shown with two decimals plus a percent
            // sign, so "0.6" becomes "0.60%". The span from 0 to 1 enlarges only the first
            // character, to 34 dp converted to pixels.
            SpannableString spanString1 = new SpannableString(String.format("%.2f", Double.parseDouble(mDataList.get(0))) + "%");
            spanString1.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(this, 34)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spanString2 = new SpannableString(String.format("%.2f", Double.parseDouble(mDataList.get(1))) + "%");
            spanString2.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(this, 34)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spanString3 = new SpannableString(String.format("%.2f", Double.parseDouble(mDataList.get(2))) + "%");
            spanString3.setSpan(new AbsoluteSizeSpan(ScreenUtil.dip2px(this, 34)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvInterest1.setText(spanString1);
            mTvInterest2.setText(spanString2);
            mTvInterest3.setText(spanString3);
        } else {
            mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
        }
    }
}
