/*
 * Creates a purchase order for a chosen package type and returns its pay id and total to a
 * listener as a Hashtable. doInBackground sends the type under the package key in a buy request.
 * onPostExecute then parses the reply, caches result and message, and passes the table on when the
 * network error handler returns true. Failures show a network-error or request-error toast instead
 * of calling the listener.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BuyAgentParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.Hashtable;
import java.util.List;

/**
 * 中间业务接口--
 *	获取支付订单号
 */
public class BuyAgentTask extends AsyncTask<String, Void, Void> {
	ProtocolRspHelper mRsp = null;
	/**
	 * The default of 1 is always replaced by the constructor argument.
	 */
	private int mBuyType = 1;
	private Activity mActivity = null;
	private ResponseStateListener listener = null;
	
	public BuyAgentTask(Activity activity,ResponseStateListener listener,int type){
		mActivity = activity;
		this.listener = listener;
		mBuyType = type;
	}

	@Override
	protected Void doInBackground(String... arg0) {
		try {
			CommonData mData = new CommonData();
			// Concatenation turns the int into its decimal text; for example, type 2 is sent as
			// "2".
			mData.putValue("package", ""+mBuyType);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "buy",mData);
			BuyAgentParser authorRegParser = new BuyAgentParser();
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
		if (mRsp == null) {
			PromptHelper.showToast(mActivity,mActivity.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				Hashtable<String, String> payTotal = parserResponse(mDatas);				
				if(NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)){
					if(listener != null){
						// The table may be empty, or hold only one of payid and total, depending
						// on which nodes the reply carried.
						listener.onSuccess(payTotal, Hashtable.class);
					}
				}				
			} catch (Exception e) {
				PromptHelper.showToast(mActivity,mActivity.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}
	
	private Hashtable<String, String> parserResponse(List<ProtocolData> mDatas){
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		// Hashtable refuses null values, so a node whose value is null makes put throw, ending in
		// the request-error toast.
		Hashtable<String, String> payTotal = new Hashtable<String, String>();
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
				List<ProtocolData> payid = data.find("/payid");
				if(payid != null){
					// Only the first payid node is kept. If several msgbody entries exist, later
					// ones overwrite earlier values.
					payTotal.put("payid", payid.get(0).getmValue());
				}
				List<ProtocolData> total = data.find("/total");
				if(total != null){
					payTotal.put("total", total.get(0).getmValue());
				}
			}
		}
		return payTotal;
	}
}
