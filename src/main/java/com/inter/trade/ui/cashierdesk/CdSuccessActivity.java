/*
 * Shows the payment result. The back button is hidden, and the cached message is shown unless the
 * intent's showmsg is false. When issave is true, the card from the intent is sent to the server
 * with its default flag. The acknowledge button returns result 101, broadcasts shop-pay success
 * and closes the screen.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CreditCardPayData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.HttpRequestHelper;
import com.inter.trade.ui.base.BaseUiActivity;
import com.inter.trade.ui.main.PayApplication;

public class CdSuccessActivity extends BaseUiActivity {

	private Button mBtnBack,mBtnKnow;
	private TextView mTvTitle,mTvMessage;

	private boolean mIsShowMsg=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cd_success);
		setStatusBarTint(this);
		initView();
		initData();

	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);
		mBtnBack.setVisibility(View.GONE);
		mTvMessage = (TextView) findViewById(R.id.tv_message);
		mBtnKnow = (Button) findViewById(R.id.btn_know);
		mBtnKnow.setOnClickListener(this);

	}

	private void initData() {
		mTvTitle.setText("支付结果");
		// Defaults to true, so callers that omit the extra show the cached message.
		mIsShowMsg=getIntent().getBooleanExtra("showmsg", true);
		if(mIsShowMsg){
			mTvMessage.setText(AppDataCache.getInstance(PayApplication.getInstance()).getMessage());
		}else{
			mTvMessage.setVisibility(View.GONE);
		}
		// The card is saved only when a caller passes issave true; the save call sends no
		// listener.
		boolean isSave=getIntent().getBooleanExtra("issave", false);
		if(isSave){
			CreditCardPayData info = getIntent().getParcelableExtra("creditcard");
			boolean isdefault=getIntent().getBooleanExtra("isdefault", false);
			addBankCard(info, isdefault);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finishAnimationActivity();
			break;
		case R.id.btn_know:
			// 101 is the result code returned to the activity that started this one.
			setResult(101);
			sendBroadcast(new Intent(BroadcastAction.ACTION_SHOP_PAY_SUCCESS));
			finishAnimationActivity();
			break;
		}

	}


	private void addBankCard(CreditCardPayData info,boolean isdefault) {
		// The flag is sent as "1" for a default card and "0" otherwise.
		info.isdefaultStr=isdefault? "1":"0";
		HttpRequestHelper.getInstance().addKuaibkcard(this, null, info);
	}

}
