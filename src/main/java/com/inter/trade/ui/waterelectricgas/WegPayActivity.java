/*
 * Confirms and pays a utility bill described by the "payInfo" bundle. The bundle is read once into
 * mPayInfo and feeds both the display and the payOrder request. The pay button first checks the
 * cached pay-password flag, then gets a code and security value from the password screen, and
 * onActivityResult passes them to pay. Only onSuccess of that request leads on: paySuccess builds
 * the result rows, starts the success screen and closes this one with RESULT_OK.
 */
package com.inter.trade.ui.waterelectricgas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.RecordData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.MainCommonSuccessActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;
import com.inter.trade.util.NumberFormatUtil;

import java.util.ArrayList;

/**
 * 水电煤账单支付：显示缴费单位、客户编号、户名与账单金额（"payInfo" 中的 company, client, username,
 * factBills, totalBill, orderid），用钱包余额支付：输入支付密码 (PayPasswordActivity) 后提交
 * ApiUtility/payOrder，成功后显示缴费结果并以 RESULT_OK 关闭。
 */
public class WegPayActivity extends BaseUiActivity {

	private static final int REQUEST_CODE_PAY_PASSWORD = 1;

	private Bundle mPayInfo;
	private Button mBtnPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weg_pay);
		setStatusBarTint(this);
		mPayInfo = getIntent().getBundleExtra("payInfo");
		// A missing bundle becomes empty, so every getString below returns null instead of failing
		// on a null bundle.
		if (mPayInfo == null) {
			mPayInfo = new Bundle();
		}
		initView();
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.title_back_btn);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("缴费确认");
		((TextView) findViewById(R.id.tv_company)).setText(mPayInfo.getString("company"));
		((TextView) findViewById(R.id.tv_account)).setText(mPayInfo.getString("client"));
		((TextView) findViewById(R.id.tv_username)).setText(mPayInfo.getString("username"));
		((TextView) findViewById(R.id.tv_bill_money)).setText(
				NumberFormatUtil.format2(mPayInfo.getString("factBills")) + "元");
		((TextView) findViewById(R.id.tv_money)).setText(
				NumberFormatUtil.format2(mPayInfo.getString("totalBill")) + "元");
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_pay:
			// Only the cached flag "1" counts as a set pay password; any other value, including
			// null, shows the prompt.
			if ("1".equals(AppDataCache.getInstance(this).getIsSetPayPwd())) {
				startAnimationActivityForResult(new Intent(this, PayPasswordActivity.class),
						REQUEST_CODE_PAY_PASSWORD);
			} else {
				PromptHelper.showToast(this, "您还没有设置支付密码，请先设置");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The password screen must return RESULT_OK with data; a cancelled password screen does
		// nothing.
		if (requestCode == REQUEST_CODE_PAY_PASSWORD && resultCode == RESULT_OK && data != null) {
			pay(data.getStringExtra("code"), data.getStringExtra("security"));
		}
	}

	private void pay(String code, String security) {
		CommonData data = new CommonData();
		data.putValue("orderid", mPayInfo.getString("orderid"));
		// The amount sent is totalBill, not factBills; factBills is only displayed.
		data.putValue("paymoney", mPayInfo.getString("totalBill"));
		data.putValue("pwdcode", code);
		data.putValue("pwdsecurity", security);
		// An empty anonymous NetParser subclass; the response content is never read, only whether
		// the request succeeded.
		new AsyncLoadWork<Object>(this, new NetParser() {
		}, data, new AsyncLoadWork.AsyncLoadWorkListener() {
			@Override
			public void onSuccess(Object protocolDataList, Bundle bundle) {
				// Success is the only path that closes this screen; after a failure it stays open.
				paySuccess();
			}

			@Override
			public void onFailure(String error) {
			}
		}).execute("ApiUtility", "payOrder");
	}

	/**
	 * The rows reuse the bundle values shown on this screen, so the result screen matches the
	 * confirmation.
	 */
	private void paySuccess() {
		ArrayList<RecordData> records = new ArrayList<RecordData>();
		records.add(record("缴费单位:", mPayInfo.getString("company")));
		records.add(record("客户编号:", mPayInfo.getString("client")));
		records.add(record("户名:", mPayInfo.getString("username")));
		records.add(record("支付金额:", NumberFormatUtil.format2(mPayInfo.getString("totalBill")) + "元"));
		records.add(record("支付方式:", "钱包余额"));
		Intent intent = new Intent(this, MainCommonSuccessActivity.class);
		intent.putExtra("title", "缴费结果");
		intent.putExtra("record", records);
		startActivity(intent);
		// The success screen is started before this one finishes, and RESULT_OK tells the caller
		// the bill was paid.
		setResult(RESULT_OK);
		finish();
	}

	private static RecordData record(String name, String value) {
		RecordData record = new RecordData();
		record.setName(name);
		record.setValue(value);
		return record;
	}
}
