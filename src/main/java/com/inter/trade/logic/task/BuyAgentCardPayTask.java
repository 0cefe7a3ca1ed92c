/*
 * Sends a payment request for an existing pay id, using the fields of a default bank card, and
 * hands the returned bkntno string to a listener. The AsyncTask lifecycle sets the order of work.
 * onPreExecute shows a loading dialog on the UI thread. doInBackground builds a CommonData map,
 * makes the blocking HTTP call and stores the reply in mRsp. onPostExecute dismisses the dialog,
 * parses the reply and notifies the listener. mRsp is the only hand-off between the background and
 * UI steps, and null there means the request failed.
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
import com.inter.trade.logic.parser.BuyAgentCardPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 中间业务接口--
 *	获取支付订单号，银行卡信息
 * 
 */
public class BuyAgentCardPayTask extends AsyncTask<String, Void, Void> {
	/**
	 * Written by doInBackground and read by onPostExecute, which runs only after doInBackground
	 * has returned.
	 */
	private ProtocolRspHelper mRsp = null;
	private Activity mActivity = null;
	private ResponseStateListener listener = null;
	private String mPayId = "";
	private DefaultBankCardData mDefaultBankData;
	public BuyAgentCardPayTask(Activity activity,ResponseStateListener listener,String payId,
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
			// The card number is sent as it is, while the bank, phone and holder fields below are
			// turned from null into an empty string. A null mDefaultBankData throws here, is
			// caught, and ends as the network-error toast.
			mData.putValue("fucardno", mDefaultBankData.getBkcardno());
			mData.putValue("fucardbank", mDefaultBankData.getBkcardbank() == null?"":mDefaultBankData.getBkcardbank());
			mData.putValue("fucardmobile", mDefaultBankData.getBkcardbankphone() == null?"":mDefaultBankData.getBkcardbankphone());
			mData.putValue("fucardman", mDefaultBankData.getBkcardbankman() == null?"":mDefaultBankData.getBkcardbankman());
			mData.putValue("current", "RMB");
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "transferMoneyRq",mData);
			BuyAgentCardPayParser authorRegParser = new BuyAgentCardPayParser();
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
		// Null covers both a failure while building the request and a failure while sending it.
		if (mRsp == null) {
			PromptHelper.showToast(mActivity,mActivity.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				String bkntno = parserResponse(mDatas);	
				// Parsing runs before this check, so the shared response data and the cached
				// result and message are already set. The listener hears of success only when the
				// handler returns true.
				if(NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)){
					if(listener != null){
						listener.onSuccess(bkntno, String.class);
					}
				}			
			} catch (Exception e) {
				PromptHelper.showToast(mActivity,mActivity.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}
	
	private String parserResponse(List<ProtocolData> mDatas){
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		String bkntno = "";
		// Only msgheader and msgbody entries are read. If several msgbody entries carry bkntno,
		// the last one wins; with none, the empty string is returned.
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {			//响应头部信息
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {	//响应主体信息
				// A null from find skips the value. An empty list would make get(0) throw, which
				// onPostExecute turns into the request-error toast.
				List<ProtocolData> result = data.find("/result");
				if(result != null){
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if(message != null){
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> bkntnoNodes = data.find("/bkntno");
				if(bkntnoNodes != null){
					bkntno = bkntnoNodes.get(0).getmValue();
				}
			}
		}
		return bkntno;
	}
}
