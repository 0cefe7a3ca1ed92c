/*
 * Lists the traffic violation items passed in the "paylist" extra, adds up their points and
 * amounts, and shows the totals before payment. When the protocol box is checked, the pay button
 * sends every item's document id to TrafficOrderConfirmTask. If the cached result is "success",
 * onSuccess builds a CashierDeskData from the summed real-pay amount and the returned order
 * number, then opens TrafficCounterActivity. initView must run before initData, because initData
 * writes into the views it looks up. A receiver registered in onCreate and removed in onDestroy
 * closes this screen when the pay-success broadcast arrives.
 */
package com.inter.trade.ui.traffic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.TrafficLllegalData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.task.TrafficOrderConfirmTask;
import com.inter.trade.ui.base.BaseWorkerActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing ResponseStateListener lets this activity receive the order-confirm task's result
 * directly in onSuccess.
 */
public class TrafficPayListActivity extends BaseWorkerActivity implements ResponseStateListener
{
	/**
	 * Starts empty in initView and is filled only in onSuccess, just before it is handed to the
	 * counter screen.
	 */
	private CashierDeskData mCashierDeskData;
	
	private TextView mTvCraNo;

	private TextView mTvCounter;

	private TextView mTvPoint;

	private TextView mTvMoney;

	private TextView mTvDaiBan;

	private TextView mTvTotal;

	private TextView mTvFee;

	private Button mBtnPay;
	
	private CheckBox mCbProtocol;
	
	private TextView mTvProtocol;

	private List<TrafficLllegalData> mDataList;
	
	private PaySuccesssBroadcastReceiver mPaySuccesssBroadcastReceiver;
	
	/**
	 * Sum of each item's real-pay amount as a double, set in initData and later used as the
	 * cashier total money.
	 */
	private double mTotal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_paylist);
		setStatusBarTint(this);
		initView();
		initData();
		// Registering here keeps this screen alive until the success screen's return button
		// broadcasts, and the receiver then finishes it.
		registerBroadcast();
	}
	
	private void registerBroadcast()
	{
		mPaySuccesssBroadcastReceiver = new PaySuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS);
		registerReceiver(mPaySuccesssBroadcastReceiver, filter);
	}
	
	private void initView()
	{
		if (mDataList==null)
		{
			mDataList = new ArrayList<TrafficLllegalData>();
		}
		if (mCashierDeskData==null)
		{
			mCashierDeskData=new CashierDeskData();
		}
		setTitle(getString(R.string.traffic_car_pay));
		setBackVisible();
		mTvCraNo=(TextView) findViewById(R.id.tv_car_no);
		mTvDaiBan=(TextView) findViewById(R.id.tv_daiban);
		mTvFee=(TextView) findViewById(R.id.tv_fee);
		mTvTotal=(TextView) findViewById(R.id.tv_money_all);
		mTvPoint=(TextView) findViewById(R.id.tv_point);
		mTvMoney=(TextView) findViewById(R.id.tv_money);
		mTvCounter=(TextView) findViewById(R.id.tv_counter);
		mBtnPay=(Button) findViewById(R.id.btn_pay_now);
		// Both the pay button and the protocol text route to this activity's onClick.
		mBtnPay.setOnClickListener(this);
		mCbProtocol=(CheckBox) findViewById(R.id.cb_protocol);
		mTvProtocol=(TextView) findViewById(R.id.tv_protocol);
		mTvProtocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_protocol:
			startAnimationActivity(new Intent(this, TrafficProtocolActivity.class));
			break;
		case R.id.btn_pay_now:
			{
				// Payment needs the protocol checkbox ticked, otherwise only a toast is shown.
				if (!mCbProtocol.isChecked())
				{
					PromptHelper.showToast(this, getString(R.string.traffic_protocol_tip));
				}
				else
				{
					// One document id per selected item, in list order; for example, three items
					// give a three-string params array.
					String[] params = new String[mDataList.size()];
					for (int i = 0; i < mDataList.size(); i++)
					{
						String id = mDataList.get(i).getDocumentid();
						params[i]=id;
					}
					// The call returns at once; the response arrives later in onSuccess.
					new TrafficOrderConfirmTask(this, this).execute(params);
				}
			}
			break;
		default:
			break;
		}	
	}

	private void initData()
	{
		// The extra must be a non-empty serializable list: size() is called on it, and get(0)
		// supplies the car number.
		mDataList = (List<TrafficLllegalData>) getIntent().getSerializableExtra("paylist");
		int point = 0;
		BigDecimal money = BigDecimal.ZERO;
		BigDecimal counter = BigDecimal.ZERO;
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal fee = BigDecimal.ZERO;
		BigDecimal realPay = BigDecimal.ZERO;
		for (int i = 0; i < mDataList.size(); i++)
		{
			TrafficLllegalData lllegalData = mDataList.get(i);
			// Each value goes through its string form into BigDecimal, so decimal text is summed
			// exactly; for example, 0.1 + 0.2 gives 0.3 rather than a binary-double result.
			realPay = realPay.add(new BigDecimal(String.valueOf(mDataList.get(i).getRealPay())));
			try
			{
				// A point value that fails to parse is logged and skipped, so that item adds 0
				// points.
				point += Integer.parseInt(lllegalData.getPoint());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			money = money.add(new BigDecimal(String.valueOf(lllegalData.getMoney())));
			counter = counter.add(new BigDecimal(String.valueOf(lllegalData.getCounter())));
			total = total.add(new BigDecimal(String.valueOf(lllegalData.getTotal())));
			fee = fee.add(new BigDecimal(String.valueOf(lllegalData.getFee())));
		}
		// The service amount shown is total minus fines minus counter fees; for example, 250 - 200
		// - 30 = 20.
		total = total.subtract(money).subtract(counter);
		// The amount carried forward for payment is the real-pay sum, not the summed total.
		mTotal = realPay.doubleValue();
		mTvCraNo.setText(mDataList.get(0).getCarNo());
		mTvPoint.setText(point+"");
		// ROUND_UP rounds away from zero at two decimals; for example, 12.341 is shown as ¥12.35.
		mTvMoney.setText("¥" + money.setScale(2, BigDecimal.ROUND_UP));
		mTvCounter.setText("¥" + counter.setScale(2, BigDecimal.ROUND_UP));
		mTvDaiBan.setText("¥" + total.setScale(2, BigDecimal.ROUND_UP));
		mTvFee.setText("¥" + fee.setScale(2, BigDecimal.ROUND_UP));
		mTvTotal.setText("¥" + realPay.setScale(2, BigDecimal.ROUND_UP));
	}

	@Override
	public void onSuccess(Object result, Class clazz)
	{
		// Navigation happens only when the global cached result equals "success"; any other value
		// leaves the user on this screen.
		if (AppDataCache.getInstance(this).getResult().equals("success"))
		{
			Intent intent = new Intent(this, TrafficCounterActivity.class);
			mCashierDeskData.setTotalMoney(mTotal);
			// The task result, turned into a string, becomes the order number used by the later
			// payment screens.
			mCashierDeskData.setBkntno(String.valueOf(result));
			intent.putExtra("data", mCashierDeskData);
			startAnimationActivity(intent);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The null check covers the case where the receiver was never created.
		if (mPaySuccesssBroadcastReceiver!=null)
		{
			unregisterReceiver(mPaySuccesssBroadcastReceiver);
		}
	}
	
	protected class PaySuccesssBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the one action this receiver was registered for passes the check, and it closes
			// the list screen.
			if (intent.getAction().equals(BroadcastAction.ACTION_TRAFFIC_PAY_SUCCESS))
			{
				finish();
			}
		}
	}
}
