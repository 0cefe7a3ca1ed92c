/*
 * Reports a finished payment to an endpoint the caller names and hands the license key from the
 * reply back to the listener. Every entry of the ResultData becomes a request field in
 * doInBackground, and the parsed reply is kept in mRsp. onPostExecute fills
 * LoginHelper.sResponseData from the header and AppDataCache from the body's result and message.
 * NetWorkErrorHandler then judges the outcome. A loading dialog covers the whole call and is
 * closed first thing in onPostExecute.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.ResultData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BuyLicenseKeyPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;
import java.util.Map;

/**
 * 购买授权码后上报银联控件的支付结果(bkntno、result)。服务器确认后，以它返回的授权码(authorcode，
 * 没有时为 null)回调监听器。
 */
public class BuyLicenseKeySuccessTask extends AsyncTask<String, Void, Void> {

	private Activity mActivity;
	/**
	 * Its values become the request fields, one per key.
	 */
	private ResultData mResultData;
	/**
	 * The endpoint comes from the caller, so the same task serves any api/method pair that takes
	 * these fields.
	 */
	private String mApi;
	private String mMethod;
	private ResponseStateListener mListener;
	private ProtocolRspHelper mRsp;

	public BuyLicenseKeySuccessTask(Activity activity, ResultData resultData, String api,
			String method, ResponseStateListener listener) {
		mActivity = activity;
		mResultData = resultData;
		mApi = api;
		mMethod = method;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData data = new CommonData();
			for (Map.Entry<String, String> entry : mResultData.getValues().entrySet()) {
				// Null values are sent as empty strings, so every key in the ResultData reaches
				// the request.
				data.putValue(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas(mApi, mMethod, data);
			mRsp = HttpUtil.doRequest(new BuyLicenseKeyPayParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			// A null reply makes onPostExecute show the network-error toast and skip the listener.
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mActivity, mActivity.getString(R.string.net_error));
			return;
		}
		String authorcode = null;
		ResponseData response = new ResponseData();
		// The static is replaced on every reply, before the header is parsed into it.
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : mRsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				cache.setResult(LoadUserInfoTask.value(data, "/result"));
				cache.setMessage(LoadUserInfoTask.value(data, "/message"));
				// find returns null when the body has no authorcode, and then authorcode stays
				// null. Otherwise the first match is used.
				List<ProtocolData> code = data.find("/authorcode");
				if (code != null) {
					authorcode = code.get(0).mValue;
				}
			}
		}
		// No toast is shown on success here; the listener alone learns of it, with String.class as
		// the type tag.
		if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)) {
			if (mListener != null) {
				mListener.onSuccess(authorcode, String.class);
			}
		}
	}
}
