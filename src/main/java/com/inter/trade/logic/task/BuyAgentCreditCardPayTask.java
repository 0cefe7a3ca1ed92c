/*
 * Pays an existing pay id with a credit card by sending a TransferWithCreditCard request built
 * from a DefaultBankCardData. The request carries the card number, holder, phone, identity number,
 * expiry year and month, and CVV. The flow matches the other buy-agent tasks. A loading dialog
 * appears before the work, and a blocking HTTP call in doInBackground stores its parsed reply in
 * mRsp. On the UI thread, a parse then fills shared response and cache state before the listener
 * is told of success with a null payload.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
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
import com.inter.trade.logic.parser.BuyAgentCreditCardPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 中间业务接口--
 *	信用卡支付，银行卡信息
 * 
 */
public class BuyAgentCreditCardPayTask extends AsyncTask<String, Void, Void> {
	private ProtocolRspHelper mRsp = null;
	private Activity mActivity = null;
	private ResponseStateListener listener = null;
	private String mPayId = "";
	private DefaultBankCardData mDefaultBankData;
	public BuyAgentCreditCardPayTask(Activity activity,ResponseStateListener listener,String payId,
			DefaultBankCardData defaultBankData){
		mActivity = activity;
		this.listener = listener;
		mPayId = payId;
		mDefaultBankData = defaultBankData;
	}

	@Override
	protected Void doInBackground(String... arg0) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("payid", mPayId);
			// Only bankname, sendphone and sendpersonname are guarded against null. Identity
			// number, card number, year, month and cvv go in exactly as the getters return them.
			mData.putValue("bankname", mDefaultBankData.getBkcardbank() == null?"":mDefaultBankData.getBkcardbank());
			mData.putValue("personcardid", mDefaultBankData.getBkcardidcard());
			mData.putValue("bankid", mDefaultBankData.getBkcardno());			
			mData.putValue("sendphone", mDefaultBankData.getBkcardbankphone() == null?"":mDefaultBankData.getBkcardbankphone());
			mData.putValue("sendpersonname", mDefaultBankData.getBkcardbankman() == null?"":mDefaultBankData.getBkcardbankman());
			mData.putValue("year", mDefaultBankData.getBkcardyxyear());
			mData.putValue("month", mDefaultBankData.getBkcardyxmonth());
			mData.putValue("cvv", mDefaultBankData.getBkcardcvv());
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "TransferWithCreditCard",mData);
			BuyAgentCreditCardPayParser authorRegParser = new BuyAgentCreditCardPayParser();
			// Blocking network call. It belongs in doInBackground because that method runs off the
			// UI thread.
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
		PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		// Reached when the request threw or returned null. The user sees the network-error toast
		// and the listener is not called.
		if (mRsp == null) {
			PromptHelper.showToast(mActivity,mActivity.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				parserResponse(mDatas);			
				// The listener fires only when the handler returns true; otherwise nothing further
				// is reported from here.
				if(NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)){
					if(listener != null){
						listener.onSuccess(null, String.class);
					}
				}				
			} catch (Exception e) {
				PromptHelper.showToast(mActivity,mActivity.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}
	
	private void parserResponse(List<ProtocolData> mDatas){
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		// Entries with keys other than msgheader and msgbody are ignored. A second msgbody would
		// overwrite the cached result and message.
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {			//响应头部信息
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {	//响应主体信息
				List<ProtocolData> result = data.find("/result");
				if(result != null){
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if(message != null){
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
			}
		}
	}
}
