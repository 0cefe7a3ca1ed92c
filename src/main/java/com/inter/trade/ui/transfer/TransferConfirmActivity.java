/*
 * Collects the payee and amount, validates them in checkInput, and sends them as a transfer order.
 * On success, it passes the returned order number to UnionpayHelper to start the payment plugin.
 * The activity serves as both the click listener and the request listener, so its onSuccess is the
 * order callback. The pay type sets both the shown label and the paytype field sent with the
 * order.
 */
package com.inter.trade.ui.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BankRecordData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.UnionpayHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.util.StringUtils;

/**
 * 转账确认：填写（或带入最近收款账户的）收款人、卡号、开户银行和金额，下转账单
 * (ApiPayinfo/addTransferOrder)，再由银联支付控件付款。extras: "paytype" (suptfmg 当日到账 /
 * tfmg 次日到账) and, for a known payee, "bankShoukuanRecordData" (BankRecordData).
 */
public class TransferConfirmActivity extends BaseUiActivity implements
		AsyncLoadWork.AsyncLoadWorkListener {

	private EditText mEtName;
	private EditText mEtCardNo;
	private EditText mEtBank;
	private EditText mEtMobile;
	private EditText mEtMoney;
	private TextView mTvPayType;
	private Button mBtnNext;

	private String mPayType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_confirm);
		setStatusBarTint(this);
		LoginHelper.detection(this);
		initView();
		initData();
	}

	private void initView() {
		setBackVisible();
		setTitle("转账汇款");
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtCardNo = (EditText) findViewById(R.id.et_card_no);
		mEtBank = (EditText) findViewById(R.id.et_bank);
		mEtMobile = (EditText) findViewById(R.id.et_mobile);
		mEtMoney = (EditText) findViewById(R.id.et_money);
		mTvPayType = (TextView) findViewById(R.id.tv_pay_type);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
	}

	private void initData() {
		mPayType = getIntent().getStringExtra("paytype");
		if (StringUtils.isEmpty(mPayType)) {
			// A missing or empty paytype defaults to same-day transfer.
			mPayType = "suptfmg";
		}
		// Any value other than "tfmg" is shown as same-day.
		mTvPayType.setText("tfmg".equals(mPayType) ? "次日到账" : "当日到账");
		BankRecordData payee = (BankRecordData) getIntent().getSerializableExtra(
				"bankShoukuanRecordData");
		// Only the four payee fields are prefilled; the amount is always typed.
		if (payee != null) {
			mEtName.setText(payee.shoucardman);
			mEtCardNo.setText(payee.shoucardno);
			mEtBank.setText(payee.shoucardbank);
			mEtMobile.setText(payee.shoucardmobile);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			if (checkInput()) {
				submit();
			}
		} else {
			// Other clicks, such as the title back button, go to the base handler.
			super.onClick(v);
		}
	}

	private boolean checkInput() {
		if (StringUtils.isEmpty(mEtName.getText().toString().trim())) {
			PromptHelper.showToast(this, "请输入收款人姓名");
			return false;
		}
		// The trimmed card number must be 12 to 19 digits with nothing else. For example, "6222
		// 0000 1111" fails because of the spaces.
		if (!mEtCardNo.getText().toString().trim().matches("\\d{12,19}")) {
			PromptHelper.showToast(this, "请输入正确的银行卡号");
			return false;
		}
		if (StringUtils.isEmpty(mEtBank.getText().toString().trim())) {
			PromptHelper.showToast(this, "请输入开户银行");
			return false;
		}
		String money = mEtMoney.getText().toString().trim();
		double value;
		try {
			// Text that doesn't parse counts as 0 and gets the same prompt as an empty field. For
			// example, "abc" gives 0, "0.00" gives 0 and "-5" gives -5, and all three are
			// rejected.
			value = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value <= 0) {
			PromptHelper.showToast(this, "请输入转账金额");
			return false;
		}
		return true;
	}

	private void submit() {
		CommonData data = new CommonData();
		data.putValue("paytype", mPayType);
		data.putValue("shoucardman", mEtName.getText().toString().trim());
		data.putValue("shoucardno", mEtCardNo.getText().toString().trim());
		data.putValue("shoucardbank", mEtBank.getText().toString().trim());
		data.putValue("shoucardmobile", mEtMobile.getText().toString().trim());
		// Sends the trimmed text as typed, not the parsed double; for example, "10.50" goes out as
		// "10.50".
		data.putValue("money", mEtMoney.getText().toString().trim());
		new AsyncLoadWork<Void>(this, new NetParser() {
		}, data, this).execute("ApiPayinfo", "addTransferOrder");
	}

	/**
	 * The order is made (and the payee kept for next time): pay it through UnionPay.
	 */
	@Override
	public void onSuccess(Object protocolDataList, Bundle bundle) {
		// The order number is read from the bundle, not from the parsed result. If it is missing,
		// a server-error toast is shown and no payment starts.
		String bkntno = bundle.getString("bkntno");
		if (StringUtils.isEmpty(bkntno)) {
			PromptHelper.showToast(this, "服务端出错");
			return;
		}
		UnionpayHelper.startUnionPlungin(bkntno, this);
	}

	@Override
	public void onFailure(String error) {
	}
}
