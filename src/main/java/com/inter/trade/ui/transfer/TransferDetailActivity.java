/*
 * Shows read-only details of one transfer or repayment record passed in the launching Intent.
 * onCreate inflates the layout, initView binds the TextViews and sets the title and back button,
 * then initData fills them from the record, so initView must run first or initData would write to
 * null fields.
 */
package com.inter.trade.ui.transfer;

import android.os.Bundle;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CridetHistoryData;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.NumberFormatUtil;

public class TransferDetailActivity extends BaseUiActivity {
	private TextView mTvName;
	private TextView mTvTransferMoney;
	private TextView mTvRBankHint;
	private TextView mTvRBank;
	private TextView mTvPayMoney;
	private TextView mTvFee;
	private TextView mTvPayBank;
	private TextView mTvPayNo;
	private TextView mTvPayTime;

	private CridetHistoryData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_detail);
		initView();
		initData();
	}

	private void initView() {
		setBackVisible();
		setTitle("交易详情");

		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvTransferMoney = (TextView) findViewById(R.id.tv_tranfer_money);
		mTvRBankHint = (TextView) findViewById(R.id.tv_receiver_bank_hint);
		mTvRBank = (TextView) findViewById(R.id.tv_receiver_bank);
		mTvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		mTvFee = (TextView) findViewById(R.id.tv_fee);
		mTvPayBank = (TextView) findViewById(R.id.tv_pay_bank);
		mTvPayNo = (TextView) findViewById(R.id.tv_pay_no);
		mTvPayTime = (TextView) findViewById(R.id.tv_pay_time);

	}

	private void initData() {

		// If the "data" extra is absent, mData stays null and every view keeps its layout text.
		mData = (CridetHistoryData) getIntent().getSerializableExtra("data");
		if (mData != null) {
			mTvTransferMoney.setText("￥"
					+ NumberFormatUtil.format2(mData.paymoney));
			// Bank name and card number are shown on two lines.
			mTvRBank.setText(mData.huancardbank + "\n" + mData.huancardno);
			mTvPayMoney.setText(NumberFormatUtil.format2(mData.allmoney)
					+ "元");
			mTvFee.setText(NumberFormatUtil.format2(mData.feemoney)
					+ "元");
			mTvPayBank.setText(mData.fucardbank + "\n"
					+ mData.fucardno);
			mTvPayNo.setText(mData.ccgno);
			mTvPayTime.setText(mData.ccgtime);

			// Type 0 is labelled a transfer; any other value, not only one, falls to the repayment
			// labels.
			if(mData.type == 0){
				//转账金额
				mTvName.setText("转账金额");
				mTvRBankHint.setText("收款银行");
			}else{
				//还款金额
				mTvName.setText("还款金额");
				mTvRBankHint.setText("还款到  ");
			}
		}

	}

}
