/*
 * Shows the card-pay earnings summary by loading a CardPayInfoData through CardPayInfoTask while a
 * TipsLayout shows loading. The figures are then formatted into the text views, or the TipsLayout
 * switches to a load-failed state, where a tap repeats the same request. The buttons and the
 * title's right button open the return, deposit, tip and record screens, and every one except the
 * tip screen counts an event first. A receiver registered in onCreate and unregistered in
 * onDestroy closes the screen when a buy or return success is broadcast.
 */
package com.inter.trade.ui.cardpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.enitity.CardPayInfoData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.listener.ITipsLayoutListener;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.task.CardPayInfoTask;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.view.widget.TipsLayout;

/**
 * 刷卡赚钱
 *
 */
public class CardPayMainActivity extends BaseWorkerActivity implements View.OnClickListener {

	private TextView mTvPayRetrun;
	private TextView mTvPaySave;
	private TextView mTvPayTip;
	private TextView mTvRiseYes; // 昨日涨幅
	private TextView mTvRiseMonth; // 近30天收益
	private TextView mTvRiseTotal; // 累计收益
	private TextView mTvTotalProduct; // 当前理财产品总额
	private TextView mTvRiseDay; // 预计日涨幅
	private TextView mTvRiseMonthy; // 月涨幅
	
	/**
	 * Last successful response, read by initDataView; each successful load, including a retry,
	 * replaces it.
	 */
	private CardPayInfoData mCardPayInfoData;

	private CardPayInfoTask mcCardPayInfoTask;
	
	// 布局
	private TipsLayout mTlLoading;
	
	/**
	 * Created and registered in onCreate; onDestroy unregisters it only if it was created.
	 */
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_main);
		setStatusBarTint(this, getResources().getColor(R.color.bg_cardpay_red));
		initView();
		initData();
		
		registerBroadcast();
	}
	
	private void registerBroadcast() {
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
        // Only these two actions reach the receiver, and it closes this screen on either.
        filter.addAction(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS);
        filter.addAction(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS);
        registerReceiver(mPaySuccesssBroadcastReceiver, filter);
	}

	private void initView() {
		setTitle(getString(R.string.account_card_pay));
		setBackVisible();
		setRightVisible(this, "订单记录");
		mTvPayRetrun = findViewById(R.id.tv_card_pay_return);
		mTvPaySave = findViewById(R.id.tv_card_pay_save);
		mTvPayTip = findViewById(R.id.tv_card_pay_tip);
		
		mTvPayRetrun.setOnClickListener(this);
		mTvPaySave.setOnClickListener(this);
		mTvPayTip.setOnClickListener(this);
		
		mTvRiseYes = findViewById(R.id.tv_rise_yes); // 昨日涨幅
		mTvRiseMonth = findViewById(R.id.tv_rise_month); // 近30天收益
		mTvRiseTotal = findViewById(R.id.tv_rise_total); // 累计收益
		mTvTotalProduct = findViewById(R.id.tv_total_product); // 当前理财产品总额
		mTvRiseDay = findViewById(R.id.tv_rise_day); // 预计日涨幅
		mTvRiseMonthy = findViewById(R.id.tv_rise_monthy); // 月涨幅
		
		mTlLoading = findViewById(R.id.tl_loading); // 布局
		
	}

	private void initData() {
		// Only a tap on the load-failed button does anything: it shows loading again and repeats
		// getData.
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				case R.id.layout_load_faile:
					mTlLoading.show(TipsLayout.TYPE_LOADING); // 显示加载中
					getData();
					break;

				default:
					break;
				}
			}
		});
		mTlLoading.show(TipsLayout.TYPE_LOADING); // 显示加载中
		getData();
	}
	
	/**
	 * Builds and starts a new task on each call, including retries; an error or a null result
	 * moves the TipsLayout to load-failed, and any other result is kept and drawn.
	 */
	private void getData() {
		mcCardPayInfoTask = new CardPayInfoTask(this, new OnRequestResultListener() {
			
			@Override
			public void onSuccess(Object obj, Class cls) {
				if (obj == null) {
					mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
				} else {
					mCardPayInfoData = (CardPayInfoData) obj;
					initDataView();
				}
			}
			
			@Override
			public void onFail(String errorReason) {
				mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
			}
		});
		mcCardPayInfoTask.execute("");
	} 

	/**
	 * The first four figures are parsed as numbers and shown with two decimals in the default
	 * locale, so "3.1" becomes "3.10"; the day and month rises are shown as received with "%"
	 * appended.
	 */
	private void initDataView() {
		try {
			mTlLoading.hide();
			mTvRiseYes.setText(String.format("%.2f", Double.parseDouble(mCardPayInfoData.getYesterday())));
			mTvRiseMonth.setText(String.format("%.2f", Double.parseDouble(mCardPayInfoData.getNearmonth())));
			mTvRiseTotal.setText(String.format("%.2f", Double.parseDouble(mCardPayInfoData.getTotalmonth())));
			mTvTotalProduct.setText(String.format("%.2f", Double.parseDouble(mCardPayInfoData.getTotalproduct())));
			mTvRiseDay.setText(mCardPayInfoData.getRiseDay() + "%");
			mTvRiseMonthy.setText(mCardPayInfoData.getRisemonth() + "%");
		} catch(Exception e) {
			e.printStackTrace();
			mTlLoading.show(TipsLayout.TYPE_LOAD_FAILED);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_card_pay_return: // 快信宝转出
			CountHelper.getInstance().countEvent(this, "kxb_despoit");
			startActivity(new Intent(this,CardPayReturnListActivity.class));
			break;
		case R.id.tv_card_pay_save: // 存入理财基金
			CountHelper.getInstance().countEvent(this, "kxb_pay");
			startActivity(new Intent(this,CardPayDepositActivity.class));
			break;
		case R.id.tv_card_pay_tip: // 快信宝功能简介
			startActivity(new Intent(this,CardPayTipActivity.class));
			break;
		// The title's right button, set up in initView, opens the order records.
		case R.id.title_right_btn:
			CountHelper.getInstance().countEvent(this, "kxb_record");
			startActivity(new Intent(this,CardPayRecordActivity.class));
			break;

		default:
			break;
		}
	}
	
    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Skips unregistering when registerBroadcast never ran.
    	if (mPaySuccesssBroadcastReceiver != null) {
    		unregisterReceiver(mPaySuccesssBroadcastReceiver);
    	}
	}

    /**
	 * 接收买入成功后发送的广播
	 *
	 */
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadcastAction.ACTION_BUY_CARD_PAY_SUCCESS)
					|| intent.getAction().equals(BroadcastAction.ACTION_RETURN_CARD_PAY_SUCCESS)) {
				finish();
			}
		}
	}
}
