/*
 * Creates a payment order for one or more document ids through "ApiCarInfo"/"payOrderCreat" in the
 * background and passes the returned pay id to a ResponseStateListener. onPreExecute shows a
 * loading dialog. doInBackground sends every param as a numbered document id and sizes the parser
 * by the param count. onPostExecute dismisses the dialog, reads the header, result, message and
 * pay id from mRsp, calls the listener, then hands the Activity to NetWorkErrorHandler.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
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
import com.inter.trade.logic.parser.TrafficOrderConfirmParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;
import java.util.Set;

/**
 * 提交确认订单任务类
 *
 */
public class TrafficOrderConfirmTask extends AsyncTask<String, Void, String> {

	/**
	 * Carries the reply from doInBackground to onPostExecute; null sends the user to the
	 * network-error toast.
	 */
	ProtocolRspHelper mRsp;
	
	private Context context;
	private ResponseStateListener listener;
	
	public TrafficOrderConfirmTask(Context context,
			ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// Ids are sent as documentid0, documentid1 and so on; two params give those two keys
			// and a parser built with 2, while zero params send no id at all.
			for (int i = 0; i < params.length; i++) {
				mData.putValue("documentid" + i, params[i]);
			}
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCarInfo",
					"payOrderCreat", mData);
			TrafficOrderConfirmParse myParser = new TrafficOrderConfirmParse(params.length); 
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
				String payid = parserResponse();
				// payid is an empty string when the reply carries no payid item, and the listener
				// receives it either way, before the error handler sees the Activity.
				listener.onSuccess(payid, null);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context, true);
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
	 * @return 订单编号
	 */
	private String parserResponse() {
		// Starts empty so a reply without a payid item returns an empty string rather than null.
		String payid = "";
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
							Set<String> keys = child.mChildren.keySet();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren
										.get(key);
								for (ProtocolData item : rs) {
									// Every matching item overwrites payid, so when several appear
									// the last one visited wins.
									if (item.mKey.equals("payid")) {
										payid = item.mValue;
									}
								}
							}
						}
					}
				}
			}
		}
		return payid;
	}
	
}
