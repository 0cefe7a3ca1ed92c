/*
 * Builds the balance deposit screen: onCreate inflates the layout, initView looks up the views and
 * wires the back and confirm buttons to this activity's onClick, and initViewData fills the views
 * with fixed text. Confirming opens BalanceDepositResultActivity with a bare Intent that carries
 * no amount or card data, and back closes the screen.
 */
package com.inter.trade.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.ui.base.BaseManageActivity;
import com.inter.trade.view.widget.EditItem;
import com.inter.trade.view.widget.MenuItem;

/**
 * 余额存入
 */

public class BalanceDepositActivity extends BaseManageActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private Button mBtnBack;

    private ImageView mIvBankLogo;
    private TextView mTvBankName;
    private TextView mTvBankInfo;

    private MenuItem mMiDepositTime;
    private TextView mTvAvailableMoney;
    private EditItem mEiMoney;

    private TextView mTvRate;
    private TextView mTvRateMoney;

    private Button mBtnSureDeposit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views in the
        // inflated content; initViewData in turn relies on the fields that initView assigns.
        setContentView(R.layout.activity_balance_deposit);

        initView();
        initViewData();
        setStatusBarTint(this);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mBtnBack = (Button) findViewById(R.id.title_back_btn);
        mBtnBack.setOnClickListener(this);

        mIvBankLogo = (ImageView) findViewById(R.id.iv_bank_logo);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mTvBankInfo = (TextView) findViewById(R.id.tv_bank_info);

        mMiDepositTime = (MenuItem) findViewById(R.id.mi_deposit_time);
        mTvAvailableMoney = (TextView) findViewById(R.id.tv_available_money);
        mEiMoney = (EditItem) findViewById(R.id.ei_money);

        mTvRate = (TextView) findViewById(R.id.tv_rate);
        mTvRateMoney = (TextView) findViewById(R.id.tv_rate_money);

        mBtnSureDeposit = (Button) findViewById(R.id.btn_sure_deposit);
        mBtnSureDeposit.setOnClickListener(this);
    }

    private void initViewData() {
        mTvTitle.setText(getString(R.string.balance_deposit));

        // The bank name, card suffix, rate and fee are fixed literals, not values read from an
        // account or a request.
        mTvBankName.setText("中国工商银行");
        mTvBankInfo.setText("尾号0909  信用卡");

        // The deposit time item starts out with the hint string as its value.
        mMiDepositTime.setValue(getString(R.string.balance_transfer_time_hint));

        mTvRate.setText("0.50%");
        mTvRateMoney.setText("1.00元");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_deposit:
               // No extras are attached, so the result screen shows its own fixed values.
               startActivity(new Intent(this,BalanceDepositResultActivity.class));
                break;
            case R.id.title_back_btn:
                finish();
                break;
        }
    }
}
