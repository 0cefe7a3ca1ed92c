/*
 * Shows the outcome of a balance deposit: onCreate inflates the layout, initView finds the views
 * and registers this activity for the back and acknowledge buttons, and initViewData fills in a
 * fixed amount, status, arrival time and bank name. Nothing is read from the launching Intent, so
 * every launch shows the same values.
 */
package com.inter.trade.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;

/**
 * 余额存入结果
 */
public class BalanceDepositResultActivity extends BaseManageActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private Button mBtnBack;

    private ImageView mIvBankLogo;
    private TextView mTvMoney;
    private TextView mTvStatus;
    private TextView mTvTime;

    private TextView mTvBankName;

    private Button mBtnKnow;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_deposit_result);

        initView();
        initViewData();
        setStatusBarTint(this);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);

        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

        mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        mTvMoney = (TextView) findViewById(R.id.tv_money);

        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvTime = (TextView) findViewById(R.id.tv_time);

        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);

        mBtnKnow = (Button) findViewById(R.id.btn_know);
        mBtnKnow.setOnClickListener(this);
    }

    private void initViewData() {
        mTvTitle.setText(getString(R.string.balance_deposit_result));

        // The amount, status, arrival time and bank name are literals; the logo view is found but
        // keeps whatever the layout defines.
        mTvMoney.setText("199.99");

        mTvStatus.setText("提现已经成功提交");

        mTvTime.setText("将于次日24点前到账");

        mTvBankName.setText("中国建设银行");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The acknowledge button and the back button both just close this screen and return to
            // the activity that launched it.
            case R.id.btn_know:
                finish();
                break;
            case R.id.title_back_btn:
                finish();
                break;
        }
    }
}
