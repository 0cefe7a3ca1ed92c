/*
 * Submits a credit-card wallet charge and hands the server's reply to a listener. The constructor
 * captures the card, amount and fee. onPreExecute shows a loading dialog. doInBackground builds
 * the "addWalletCreditCard" request from those values and stores the reply in mRsp. onPostExecute,
 * back on the UI thread, dismisses the dialog, turns the reply into a CashierDeskData and passes
 * it on. mRsp is the only link between the background and UI steps, and null means the request
 * failed.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BalanceChargePayCreditParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class BalanceChargePayCreditTask extends AsyncTask<String, Void, Void>{
	
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs them in that order, so
	 * the read sees the background result.
	 */
	private ProtocolRspHelper mRsp;
	private Context mContext;
	private ResponseStateListener mListener;
	
	private String mPayMoney;
	private String mFeeMoney;
	private DefaultBankCardData mDefaultBankData;
	
	public BalanceChargePayCreditTask(Context context, ResponseStateListener listener, 
			DefaultBankCardData data, String payMoney, String feeMoney) {
		mContext = context;
		mListener = listener;
		mDefaultBankData = data;
		mPayMoney = payMoney;
		mFeeMoney =feeMoney;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// A null amount or card number is sent as an empty string. The fee and the holder, ID
			// card, phone, bank code, expiry and CVV fields are put in as given.
			mData.putValue("payMoney", mPayMoney == null ? "" : mPayMoney);
			mData.putValue("sendPersonName", mDefaultBankData.getBkcardbankman());
			mData.putValue("sendBankCardId",
					mDefaultBankData.getBkcardno() == null ? "" : mDefaultBankData.getBkcardno());
			mData.putValue("payfee", mFeeMoney);
			mData.putValue("arriveid", "0");
			mData.putValue("personCardId", mDefaultBankData.getBkcardidcard());
			mData.putValue("sendPhone", mDefaultBankData.getBkcardbankphone());
			mData.putValue("sendBankCode", mDefaultBankData.getBkcardbankid());
			mData.putValue("expireYear", mDefaultBankData.getBkcardyxyear());
			mData.putValue("expireMonth", mDefaultBankData.getBkcardyxmonth());
			mData.putValue("cvv", mDefaultBankData.getBkcardcvv());
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorWallet", "addWalletCreditCard", mData);
			BalanceChargePayCreditParser authorRegParser = new BalanceChargePayCreditParser();
			// Stays null if any step above throws, and onPostExecute then shows the network-error
			// toast instead of calling the listener.
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
			
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Paired with dissmissLoadingDialog at the start of onPostExecute, which runs on both the
		// success and failure paths.
		PromptHelper.showLoadingDialog(mContext,mContext.getResources().getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if(mRsp == null) {
			PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
		}else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				CashierDeskData cashierDeskData = parserResponse(mDatas);
				// mContext must be an Activity here; otherwise the cast throws and the catch below
				// shows the request-error toast. The listener is notified only when the handler
				// returns true and a listener was given.
				if(NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext) 
						&& mListener != null) {
					mListener.onSuccess(cashierDeskData, CashierDeskData.class);
				}
			} catch (Exception e) {
				// Also reached when the reply's bkmoney is not a number, because
				// Double.parseDouble throws NumberFormatException.
				PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
				e.printStackTrace();
			}
			
		}
	}
	
	private CashierDeskData parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		// Publishes a new ResponseData through the static LoginHelper field before parsing, so
		// this reply's header values replace what that field held before.
		LoginHelper.sResponseData = response;
		CashierDeskData cashierDeskData = new CashierDeskData();
		
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			}else if (data.mKey.equals("msgbody")) {
				// Each lookup takes only the first match. result and message go to the shared
				// AppDataCache, and the rest go into the returned CashierDeskData. A lookup that
				// returns null leaves that value unset.
				List<ProtocolData> result = data.find("/result");
				if(result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(
							result.get(0).getmValue());
				}
				
				List<ProtocolData> message = data.find("/message");
				if(message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
							message.get(0).getmValue());
				}
				
				List<ProtocolData> orderId = data.find("/orderId");
				if(orderId != null) {
					cashierDeskData.setBkntno(orderId.get(0).mValue);
				}
				
				List<ProtocolData> bkmoney = data.find("/bkmoney");
				if(bkmoney != null) {
					cashierDeskData.setPayMoney(Double.parseDouble(bkmoney.get(0).mValue));
				}
				
				List<ProtocolData> verifyCode = data.find("/verifyCode");
				if(verifyCode != null) {
					cashierDeskData.setVerifyCode(verifyCode.get(0).mValue);
				}
			}
		}
		
		return cashierDeskData;
	}
}
