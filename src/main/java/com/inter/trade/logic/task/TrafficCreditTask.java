/*
 * Sends a credit-card payment for a pay id as an AsyncTask, using the
 * "ApiCarInfo"/"TransferWithCreditCard" request, and reports back through a ResponseStateListener.
 * onPreExecute shows a loading dialog. doInBackground builds the request and stores the reply in
 * mRsp, and onPostExecute dismisses the dialog, parses mRsp into the static LoginHelper response
 * and the AppDataCache result and message, then picks a callback. mRsp is the only state handed
 * from the background step to the UI step; null there means the request or its setup threw.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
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
import com.inter.trade.logic.parser.TrafficCreditParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 交通缴费信用卡任务类
 *
 */
public class TrafficCreditTask extends AsyncTask<String, Void, String> {

	/**
	 * Written only in doInBackground and read in onPostExecute; null marks a request that failed
	 * or never ran.
	 */
	ProtocolRspHelper mRsp;
	
	private Context context;
	private ResponseStateListener listener;
	
	public TrafficCreditTask(Context context, ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Expects nine params in this order; a shorter array throws inside the try, leaves mRsp
		// null and ends in the network-error toast.
		try {
			CommonData mData = new CommonData();
			mData.putValue("payid", params[0]);
			mData.putValue("bankid", params[1]);
			mData.putValue("personcardid", params[2]);
			mData.putValue("sendphone", params[3]);
			mData.putValue("sendpersonname", params[4]);
			mData.putValue("cvv", params[5]);
			mData.putValue("year", params[6]);
			mData.putValue("month", params[7]);
			mData.putValue("bankname", params[8]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCarInfo",
					"TransferWithCreditCard", mData);
			TrafficCreditParse myParser = new TrafficCreditParse();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
				parserResponse();
				// The cast needs an Activity context; any other context throws into the
				// request-error toast. When the handler returns true, the listener fires only if
				// the cached result equals "success", so any other result produces no callback.
				if (!NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context)) {
					listener.onSuccess(null, null);
				} else {
					if (AppDataCache.getInstance(PayApplication.getInstance()).getResult()
							.equals("success") && listener != null) {
						listener.onSuccess("success", CashierDeskData.class);
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context,
				context.getResources().getString(R.string.loading));
	}

	/**
	 * 解析服务端数据返回
	 */
	private void parserResponse() {
		// Header entries fill a fresh ResponseData published through LoginHelper.sResponseData,
		// and body entries copy the first /result and /message values into AppDataCache. If the
		// body has no /result, setResult is not called, so the check in onPostExecute reads
		// whatever the cache already held.
		List<ProtocolData> mDatas = mRsp.mActions;

		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		// 解析报文头信息
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache
							.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache
							.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}

				List<ProtocolData> aupic = data.find("/messagechild");
				if (aupic != null) {
					for (ProtocolData child : aupic) {
						if (child.mChildren != null
								&& child.mChildren.size() > 0) {

						}
					}
				}
			}
		}
	}
}
