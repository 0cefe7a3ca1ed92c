/*
 * Shows the wallet balance and links to charge, withdrawal, transfer and transaction-history
 * screens. On create, it shows a loading dialog and posts a background message. The worker then
 * builds a walletMoney request, sends it over HTTP and posts a success or failure message to the
 * UI thread. On success, parseMoney reads money and showmsg from the msgbody node into
 * mBalanceMoney and mShowmsg. A broadcast receiver adjusts the in-memory balance after charge or
 * withdrawal success without a new request. onStart refreshes the red-dot indicator from push
 * state.
 */
package com.inter.trade.ui.balance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.broadcast.BroadcastAction;
import com.inter.trade.logic.business.CountHelper;
import com.inter.trade.logic.business.MiPushHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.GetWalletMoneyParser;
import com.inter.trade.logic.parser.ProtocolParser;
import com.inter.trade.ui.base.BaseWorkerActivity;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.ScreenUtil;
import com.inter.trade.util.StringUtils;
import com.inter.trade.view.dialog.LoadingDialog;

import java.util.List;

/**
 * Tip 余额
 *
 */
public class BalanceActivity extends BaseWorkerActivity implements
		View.OnClickListener {
	/**
	 * MSG_BACK_* codes are handled on the background thread, and MSG_UI_* codes on the UI thread.
	 */
	private static final int MSG_BACK_GET_BALANCE = 1;
	private static final int MSG_UI_GET_BALANCE_FAILED = 2;
	private static final int MSG_UI_GET_BALANCE_SUCCESS = 3;
	private TextView mTvTitle;
	private Button mBtnBack;
	/**
	 * Written by getBalance on the worker thread and read by parseMoney on the UI thread after the
	 * success message hands it over.
	 */
	private ProtocolRspHelper mRsp;
	private TextView mTvBalance;
	private RelativeLayout mRlCharge;
	private RelativeLayout mRlDesposit;
	private RelativeLayout mRlTransfer;
	private TextView mTvCharge;
	/**
	 * In-memory balance that is passed to the withdrawal and transfer screens and adjusted by
	 * broadcasts. It stays 0 until the first successful response.
	 */
	private double mBalanceMoney;
	private TextView mTvBalanceNumber;
	/**
	 * Text from the response's showmsg node, passed to the withdrawal screen.
	 */
	private String mShowmsg;
	private ChargeSuccesssBroadcastReceiver mChargeSuccesssBroadcastReceiver;
	private Button mBtnRight;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		setStatusBarTint(this);
		initView();
		initData();
		registerBroadcast();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the dot is re-evaluated when the user returns from another
		// screen.
		handleBalanceTransfer();
	}
	//查看是否有提现成功和失败的推送，有就展示红点，无就不展示
	public void handleBalanceTransfer() {
		if (MiPushHelper.getInstance().isHaveBalanceTransfer(this)) {
			mTvBalanceNumber.setVisibility(View.VISIBLE);
		}else{
			mTvBalanceNumber.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTvBalanceNumber = (TextView) findViewById(R.id.tv_balance_number);
		mBtnBack = (Button) findViewById(R.id.title_back_btn);
		mBtnBack.setOnClickListener(this);

		mBtnRight = (Button) findViewById(R.id.title_right_btn);
		mBtnRight.setOnClickListener(this);
		mBtnRight.setText("交易记录");
		mBtnRight.setVisibility(View.VISIBLE);
		
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		
		mRlCharge = (RelativeLayout) findViewById(R.id.rl_charge);
		mRlDesposit = (RelativeLayout) findViewById(R.id.rl_desopit);
		mRlTransfer = (RelativeLayout) findViewById(R.id.rl_transfer);
		
		mTvCharge = (TextView) findViewById(R.id.tv_charge);
		mTvDesposit = (TextView) findViewById(R.id.tv_desopit);
		mTvTransfer = (TextView) findViewById(R.id.tv_transfer);
		
		mRlCharge.setOnClickListener(this);
		mRlDesposit.setOnClickListener(this);
		mRlTransfer.setOnClickListener(this);

	}

	private TextView mTvDesposit;
	private TextView mTvTransfer;

	/**
	 * 初始化
	 */
	private void initData() {
		mTvTitle.setText(getString(R.string.balance_title));
		
		Drawable charge = getResources().getDrawable(R.drawable.ic_balance_charge);
		// setCompoundDrawables draws using the bounds already set on the drawable, so each icon is
		// sized here to a 40dp square in pixels.
		charge.setBounds(0, 0, ScreenUtil.dip2px(this, 40), ScreenUtil.dip2px(this, 40));
		mTvCharge.setCompoundDrawables(charge, null, null, null);
	
		Drawable deposit = getResources().getDrawable(R.drawable.ic_balance_deposit);
		deposit.setBounds(0, 0, ScreenUtil.dip2px(this, 40), ScreenUtil.dip2px(this, 40));
		mTvDesposit.setCompoundDrawables(deposit, null, null, null);
		
		Drawable transfer = getResources().getDrawable(R.drawable.ic_balance_transfer);
		transfer.setBounds(0, 0, ScreenUtil.dip2px(this, 40), ScreenUtil.dip2px(this, 40));
		mTvTransfer.setCompoundDrawables(transfer, null, null, null);
		
		// Reuses the dialog if one exists, because the retry path shows the same dialog.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setMessage("加载中...");
		mLoadingDialog.show();
		// The request runs on the worker thread via handleBackgroundMessage, not on the UI thread.
		sendEmptyBackgroundMessage(MSG_BACK_GET_BALANCE);
	}
	
	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		// 充值成功
		mChargeSuccesssBroadcastReceiver = new ChargeSuccesssBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastAction.ACTION_CHARGE_BALANCE_SUCCESS);
		filter.addAction(BroadcastAction.ACTION_BALANCE_DEPOSIT_SUCCESS);
		// Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
		// whole activity lifetime.
		registerReceiver(mChargeSuccesssBroadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_right_btn: //交易记录
			CountHelper.getInstance().countEvent(this, "balance_record");
			Intent intentRecord = new Intent(BalanceActivity.this,BalanceRecordActivity.class);
			startActivity(intentRecord);
			
			break;
		case R.id.rl_charge:       //充值
			CountHelper.getInstance().countEvent(this, "charge");
			Intent intent_charge = new Intent(this,BalanceChargeActivity.class);
			startActivity(intent_charge);
			
			break;
		case R.id.rl_desopit:      //提现
			CountHelper.getInstance().countEvent(this, "deposit");
			Intent intent_deposit = new Intent(this,BalanceDepositActivity.class);
			// Passes the current in-memory balance, which is 0 if no response has arrived yet.
			intent_deposit.putExtra("money", mBalanceMoney);
			intent_deposit.putExtra("showmsg", mShowmsg);
			startActivity(intent_deposit);
			break;
		case R.id.rl_transfer:     //限制转入
			Intent intent = new Intent(BalanceActivity.this,BalanceTransferActivity.class);
			intent.putExtra("money", mBalanceMoney);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 请求获取余额
	 */
	private void getBalance() {
		// Any exception or a null response becomes a failure message with fixed text. Otherwise it
		// sends a success message, and the UI handler then reads mRsp directly rather than
		// msg.obj.
		boolean isError = false;
		try {
			CommonData mData = new CommonData();
			mData.putValue("agentid",
					AppDataCache.getInstance(PayApplication.getInstance())
							.getAgentid());
			mData.putValue("agenttypeid",
					AppDataCache.getInstance(PayApplication.getInstance())
							.getAgenttypeid());
			mData.putValue("authorid",
					AppDataCache.getInstance(PayApplication.getInstance())
							.getAuthorid());

			List<ProtocolData> mDatas = ProtocolHelper
					.getRequestDatas("ApiAuthorWallet",
							"walletMoney", mData);
			GetWalletMoneyParser authorRegParser = new GetWalletMoneyParser();
			// The parser is set on the shared ProtocolParser instance before aToXml, and the same
			// parser is handed to HttpUtil for the response.
			ProtocolParser.instance().setParser(authorRegParser);
			String content = ProtocolParser.instance().aToXml(mDatas);
			Log.e("HttpApi", content);
			mRsp = HttpUtil.getRequest(content, authorRegParser);

		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		}

		if (null == mRsp) {
			isError = true;
		}

		Message msg = new Message();
		if (isError) {
			msg.obj = "网络出错";
			msg.what = MSG_UI_GET_BALANCE_FAILED;
			sendUiMessage(msg);
		} else {
			msg.obj = mRsp.mActions;
			msg.what = MSG_UI_GET_BALANCE_SUCCESS;
			sendUiMessage(msg);
		}
	}
	/**
	 * 解析金额
	 * 
	 * @return
	 */
	private String parseMoney() {
		// Scans the top-level actions for a "msgbody" node and stops at the first one that has a
		// money child. It returns null if no such node exists. For example, a msgbody with money
		// "12.5" and showmsg "x" returns "12.5" and sets mShowmsg to "x".
		String moneyValue = null;
		List<ProtocolData> mList = mRsp.mActions;
		
		for (ProtocolData data : mList) {
			if (!data.mKey.equals("msgbody")) {
				continue;
			} else {
				List<ProtocolData> showmsg = data.find("/showmsg");
				if(showmsg!=null){
					// mShowmsg is taken from the first match and is updated even when that node
					// has no money.
					mShowmsg = showmsg.get(0).getmValue();
				}
				List<ProtocolData> money = data.find("/money");
				if (null != money) {
					moneyValue = money.get(0).getmValue();
					break;
				}
			}
		}
		return moneyValue;
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case MSG_BACK_GET_BALANCE:
			getBalance();
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case MSG_UI_GET_BALANCE_FAILED:
			if (null != mLoadingDialog) {
				mLoadingDialog.dismiss();
			}
			PromptHelper.showTipDialog(BalanceActivity.this, null, msg.obj.toString(),
					"重试", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.dialog_btn_sure:
								if (mLoadingDialog == null) {
									mLoadingDialog = new LoadingDialog(BalanceActivity.this);
								}
								mLoadingDialog.setMessage("加载中...");
								mLoadingDialog.show();
								sendEmptyBackgroundMessage(MSG_BACK_GET_BALANCE);
								break;
							default:
								break;
							}
						}
					});
			break;
		case MSG_UI_GET_BALANCE_SUCCESS:
			if (null != mLoadingDialog) {
				mLoadingDialog.dismiss();
			}
			// A null or empty value shows as 0.00. For example, "12.5" becomes ￥12.50 through
			// %.2f.
			String money = parseMoney();
			if (!StringUtils.isEmpty(money)) {
				mBalanceMoney = Double.parseDouble(money);
			} else {
				mBalanceMoney = 00.00d;
			}
			mTvBalance.setText("￥"+String.format("%.2f", mBalanceMoney));
			break;

		default:
			break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mChargeSuccesssBroadcastReceiver != null){
			// Undoes the registration made in registerBroadcast.
			unregisterReceiver(mChargeSuccesssBroadcastReceiver);
		}
	}
	
	protected class ChargeSuccesssBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A charge adds its chargeMoney extra, and a withdrawal subtracts its depositMoney
			// extra, with a missing extra counting as 0. For example, a balance of 100 with a
			// charge of 20.5 shows ￥120.50.
			if(intent.getAction().equals(BroadcastAction.ACTION_CHARGE_BALANCE_SUCCESS)){
				if(intent != null){
					mBalanceMoney += intent.getDoubleExtra("chargeMoney", 0);
					mTvBalance.setText("￥"+String.format("%.2f", mBalanceMoney));
				}
			}else if(intent.getAction().equals(BroadcastAction.ACTION_BALANCE_DEPOSIT_SUCCESS)){
				if(intent != null){
					mBalanceMoney -= intent.getDoubleExtra("depositMoney", 0);
					mTvBalance.setText("￥"+String.format("%.2f", mBalanceMoney));
				}
			}
			
			
		}
		
	}
	
	

}
