/*
 * Fetches the ad list in the background and hands the parsed AdData to the listener on the main
 * thread. The listener is called only when the reply has a body whose result is "success".
 * doInBackground stores the reply in mRsp. onPostExecute then publishes a fresh header object as
 * LoginHelper.sResponseData, copies the body's result and message into AppDataCache, and decides
 * from the cached result. A failed request, or a reply without a body, ends silently.
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.AdData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AdListParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 读取广告列表：execute(adtype)，adtype 为广告位（商城首页为 "2"）。
 * Runs without a loading dialog or an error prompt; only a successful reply reaches the listener,
 * as an AdData.
 */
public class AdListTask extends AsyncTask<String, Void, Void> {
	/**
	 * Written on the worker thread and read in onPostExecute. A null value means the request
	 * threw.
	 */
	private ProtocolRspHelper mRsp;
	private ResponseStateListener listener;
	/**
	 * The same parser sends the request and later turns the reply body into the AdData result.
	 */
	private AdListParser mParser = new AdListParser();

	public AdListTask(Context context, ResponseStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// params[0] is required. Without it the array access throws, the exception is caught,
			// and mRsp becomes null.
			mData.putValue("adtype", params[0]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAdInfo", "readAdList", mData);
			mRsp = HttpUtil.doRequest(mParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (mRsp == null) {
			return;
		}
		ResponseData response = new ResponseData();
		// The object is published before the header is parsed into it, so it holds this reply's
		// header once the loop ends.
		LoginHelper.sResponseData = response;
		ProtocolData body = null;
		for (ProtocolData data : mRsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				body = data;
				List<ProtocolData> res = data.find("/result");
				// When the body has no result element, the cache keeps whatever result it held
				// before.
				if (res != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(res.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
			}
		}
		// Only the body's result decides here. The header's return codes are parsed but not
		// checked.
		if (body != null && "success".equals(AppDataCache.getInstance(PayApplication.getInstance()).getResult())
				&& listener != null) {
			listener.onSuccess(mParser.parserResult(body, new Bundle()), AdData.class);
		}
	}
}
