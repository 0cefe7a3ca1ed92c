/*
 * Loads a city list from whichever api and method the caller names, optionally behind a loading
 * dialog. doInBackground sends the caller's data with the caller's parser and keeps the reply in
 * mRsp. onPostExecute turns each msgchild of the body into an ApiAirticketGetCityData. Parsing
 * also publishes the header and caches result and message, and happens before NetWorkErrorHandler
 * decides whether the listener receives the list.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.ApiAirticketGetCityData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.AsyncTask;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表：execute(api, method)，例如 ("ApiAirticket", "getCity") 或 ("ApiHotel", "getCity")，以调用方
 * 给的参数请求。应答中每个 msgchild 是一个城市（cityId、cityCode、cityNameCh），成功时以
 * ArrayList&lt;ApiAirticketGetCityData&gt; 交给监听器。
 * A background request (isBackground) shows no loading dialog.
 */
public class AirTicketCityListTask extends AsyncTask<String, Integer, Boolean> {

	private final Context mContext;
	/**
	 * Only used to send the request. The city list is built by parserResponse, not by this parser.
	 */
	private final NetParser mParser;
	private final CommonData mData;
	private final boolean mIsBackground;
	private final ResponseStateListener mListener;
	private ProtocolRspHelper mRsp;

	public AirTicketCityListTask(Context context, NetParser parser, CommonData data,
			boolean isBackground, ResponseStateListener listener) {
		mContext = context;
		mParser = parser;
		mData = data;
		mIsBackground = isBackground;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A null context is tolerated: no dialog is shown, and onPostExecute later drops the
		// result.
		if (!mIsBackground && mContext != null) {
			PromptHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading));
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// params[0] is the api and params[1] the method. Fewer than two strings throws, which
			// is caught and leaves mRsp null.
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas(params[0], params[1], mData);
			mRsp = HttpUtil.doRequest(mParser, datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return mRsp != null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Matches onPreExecute, so a background request never dismisses a dialog it did not open.
		if (!mIsBackground) {
			PromptHelper.dissmissLoadingDialog();
		}
		// Without a context there is nowhere to toast or cast, so both the error and the result
		// are dropped.
		if (mContext == null) {
			return;
		}
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
			return;
		}
		// Parsing first makes LoginHelper.sResponseData and the cached result those of this reply
		// before the handler runs.
		ArrayList<ApiAirticketGetCityData> list = parserResponse(mRsp.mActions);
		if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
			if (mListener != null) {
				// The class passed is the element type of the list, not ArrayList.
				mListener.onSuccess(list, ApiAirticketGetCityData.class);
			}
		}
	}

	private ArrayList<ApiAirticketGetCityData> parserResponse(List<ProtocolData> datas) {
		// Stays empty when no body or no msgchild element is present, and an empty list is still
		// delivered on success.
		ArrayList<ApiAirticketGetCityData> list = new ArrayList<ApiAirticketGetCityData>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				cache.setResult(result == null ? "" : result.get(0).getmValue());
				List<ProtocolData> message = data.find("/message");
				cache.setMessage(message == null ? "" : message.get(0).getmValue());

				List<ProtocolData> children = data.find("/msgchild");
				if (children == null) {
					// A body without cities still updates result and message; only the city loop
					// is skipped.
					continue;
				}
				for (ProtocolData child : children) {
					ApiAirticketGetCityData city = new ApiAirticketGetCityData();
					// Each field falls back to "". For example, a child holding only cityId "12"
					// yields cityCode "" and cityNameCh "".
					city.cityId = value(child, "cityId");
					city.cityCode = value(child, "cityCode");
					city.cityNameCh = value(child, "cityNameCh");
					list.add(city);
				}
			}
		}
		return list;
	}

	/** 子元素的文字，没有时为空串 */
	private static String value(ProtocolData node, String name) {
		// Uses only the first matching element. find returns null when the name is absent.
		List<ProtocolData> found = node.find("/" + name);
		return found == null || found.get(0).getmValue() == null ? "" : found.get(0).getmValue();
	}
}
