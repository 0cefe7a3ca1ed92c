/*
 * Reports a payment result to the server through ApiCarInfo insertSuppayMoney, sending payid,
 * bkntno and result in that order. It opens no loading dialog, shows no toast and never calls the
 * listener. onPostExecute only dismisses the loading dialog and parses the reply. Parsing replaces
 * LoginHelper.sResponseData and stores result and message in the shared AppDataCache.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrafficCardReturnParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 提交付款结果
 */
public class TrafficCardReturnTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ResponseStateListener listener;
	ProtocolRspHelper mRsp;

	public TrafficCardReturnTask(Context context, ResponseStateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// params needs at least three values; otherwise the exception is caught and mRsp stays
			// null, so nothing is parsed.
			mData.putValue("payid", params[0]);
			mData.putValue("bkntno", params[1]);
			mData.putValue("result", params[2]);

			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCarInfo", "insertSuppayMoney", mData);
			TrafficCardReturnParse myParser = new TrafficCardReturnParse();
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
		// This task shows no dialog itself, so this closes a loading dialog opened elsewhere, if
		// any.
		PromptHelper.dissmissLoadingDialog();
		// A null reply and any parse exception both end silently, with no toast.
		if (mRsp != null) {
			try {
				parserResponse();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Only the header, result and message from the reply change any state.
	 */
	private void parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> mResult = data
						.find("/result");
				if (mResult != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(
							mResult.get(0).getmValue());
				}
				List<ProtocolData> mMessage = data
						.find("/message");
				if (mMessage != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
							mMessage.get(0).getmValue());
				}
				List<ProtocolData> aupic = data
						.find("/messagechild");
				if (aupic != null) {
					for (ProtocolData ao : aupic) {
						if (ao.mChildren != null && ao.mChildren.size() > 0) {
						}
					}
				}
			}
		}
	}
}
