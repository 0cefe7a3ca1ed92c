/*
 * Deletes a stored car by its cid through the "ApiCarInfo"/"delCar" request on a background thread
 * and reports back through a ResponseStateListener. The loading dialog shown in onPreExecute is
 * dismissed in onPostExecute. That method then parses mRsp into LoginHelper.sResponseData and
 * AppDataCache, calls onSuccess with no payload, and passes the Activity to NetWorkErrorHandler.
 * Because onSuccess carries nothing, the server's result and message are reachable through
 * AppDataCache and the static response.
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
import com.inter.trade.logic.parser.TrafficDeleteCarParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 删除车辆任务类
 *
 */
public class TrafficDeleteCarTask extends AsyncTask<String, Void, String> {

	/**
	 * Shared between doInBackground and onPostExecute; null means the request threw and the user
	 * sees the network-error toast.
	 */
	ProtocolRspHelper mRsp;
	
	private Context context;
	private ResponseStateListener listener;
	
	public TrafficDeleteCarTask(Context context, ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// Only params[0] is read; an empty params array throws here and ends in the
			// network-error toast.
			mData.putValue("cid", params[0]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCarInfo",
					"delCar", mData);
			TrafficDeleteCarParse myParser = new TrafficDeleteCarParse();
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
				// Called for any parsed reply, whatever its result value, and before the error
				// handler runs; the context must be an Activity or the cast throws into the
				// request-error toast.
				listener.onSuccess(null, null);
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
	 */
	private void parserResponse() {
		// The header goes into a new ResponseData that replaces the static one, and only the first
		// /result and /message values of each body entry reach AppDataCache.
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

				List<ProtocolData> aupic = data.find("/msgchild");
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
