/*
 * Displays one phone recharge record passed in the launching Intent as a serializable object,
 * filling six text views from its getters. The title comes from the Intent, with a default when it
 * is missing. Only the title bar's back button is handled, and it closes the page.
 */
package com.inter.trade.ui.telephone;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.MoblieRechangeData;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

/**
 * @Description: 话费充值记录详情
 */
public class TelephoneDetailActivity extends BaseUiActivity {

    private Button mBtnBack;
    private TextView mTvTitle;

    /**话费充值记录数据bean*/
    private MoblieRechangeData mMoblieRechangeData;
    private TextView mTvPayMoney;
    private TextView mTvPayWay;
    private TextView mTvPhone;
    private TextView mTvPhonePov;
    private TextView mTvMoney;
    private TextView mTvdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_tel_record_detail);

	setStatusBarTint(this);

	// initView runs first so that initData finds the views it writes to.
	initView();

	initData();
    }

    private void initView() {
	mBtnBack = (Button) findViewById(R.id.title_back_btn);
	mTvTitle = (TextView) findViewById(R.id.title_name);
	// Routes back-button taps to onClick, which closes the page with the finish animation.
	mBtnBack.setOnClickListener(this);

	mTvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
	mTvPayWay = (TextView) findViewById(R.id.tv_pay_way);
	mTvPhone = (TextView) findViewById(R.id.tv_phone);
	mTvPhonePov = (TextView) findViewById(R.id.tv_phone_pov);
	mTvMoney = (TextView) findViewById(R.id.tv_money);
	mTvdate = (TextView) findViewById(R.id.tv_date);

    }

    private void initData() {
	String title = getIntent().getStringExtra("title");
	// An absent or empty title extra falls back to the default transaction-detail title.
	if (StringUtils.isEmpty(title))
	    title = "交易详情";
	mTvTitle.setText(title);
	mMoblieRechangeData = (MoblieRechangeData) getIntent().getSerializableExtra("record");
	// Without a record extra, the six views keep whatever text the layout declares.
	if (mMoblieRechangeData != null) {
	    mTvPayMoney.setText(mMoblieRechangeData.getRechapaymoney());
	    // The pay-way view shows the bank card number stored in the record.
	    mTvPayWay.setText(mMoblieRechangeData.getRechabkcardno());
	    mTvPhone.setText(mMoblieRechangeData.getRechamobile());
	    mTvPhonePov.setText(mMoblieRechangeData.getRechamobileprov());
	    mTvMoney.setText(mMoblieRechangeData.getRechamoney());
	    mTvdate.setText(mMoblieRechangeData.getRechadatetime());
	}

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.title_back_btn:
	    finishAnimationActivity();
	    break;

	default:
	    break;
	}
    }

}
