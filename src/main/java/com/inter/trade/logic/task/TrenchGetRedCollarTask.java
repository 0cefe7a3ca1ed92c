/*
 * Sends the id given as the first execute argument, as redid, to the ApiRedEnvelope GetReceiveRed
 * action on a background thread. No data object comes back to the caller. The outcome is visible
 * only through LoginHelper.sResponseData and the result and message stored in AppDataCache.
 * onPreExecute shows a loading dialog, doInBackground stores the response in mRsp, and
 * onPostExecute closes the dialog, parses the response and calls onSuccess(null, null).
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
import com.inter.trade.logic.parser.TrenchGetRedCollarParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class TrenchGetRedCollarTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ResponseStateListener listener;
	ProtocolRspHelper mRsp;

	public TrenchGetRedCollarTask(Context context, ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// A missing params[0] throws here, which leaves mRsp null and ends in the net_error
			// toast rather than a listener call.
			mData.putValue("redid", params[0]); 
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "GetReceiveRed", mData); 
			TrenchGetRedCollarParse myParser = new TrenchGetRedCollarParse();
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

		// Neither a network failure nor a parse failure reaches the listener; both end only in a
		// toast.
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
				parserResponse();
				// Both arguments are null. Success here means only that the response arrived and
				// parsed; the server's result and message are available only in AppDataCache and
				// LoginHelper.sResponseData.
				listener.onSuccess(null, null);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, true);
			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}

	/** 解析服务器返回的数据 */


	private  void parserResponse() {
		// The method returns nothing. The header goes into the ResponseData published below, and
		// result and message go into AppDataCache.
		List<ProtocolData> mDatas = mRsp.mActions;		ResponseData response = new ResponseData();

		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// A non-null find result is assumed to be non-empty; only its first value is
				// cached.
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}

				List<ProtocolData> aupic = data.find("/msgchild");				if (aupic != null) {					for (ProtocolData child : aupic) {						if (child.mChildren != null && child.mChildren.size() > 0) {						}					}				}
			}
		}
	}

}
