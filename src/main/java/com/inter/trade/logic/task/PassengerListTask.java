/*
 * Runs one getPassenger request between a loading dialog shown in onPreExecute and dismissed in
 * onPostExecute or onCancelled. doInBackground leaves the raw response in mRsp. onPostExecute
 * parses it with parserResponse, which also replaces LoginHelper.sResponseData and the cached
 * result and message. The listener is called only when NetWorkErrorHandler.handleNetWorkError then
 * returns true.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PassengerData;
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
 * 常用乘机人 / 联系人列表（ApiAirticket/getPassenger）：execute(type)，type 1 乘机人，2 联系人。
 * 成功时以 ArrayList&lt;PassengerData&gt; 交给监听器；应答的每个 msgchild 为一人：passengerId、name、
 * passportTypeId、passportNo、birthDay、telephone。
 */
public class PassengerListTask extends AsyncTask<String, Integer, Boolean> {

	private final Context mContext;
	private final ResponseStateListener mListener;
	/**
	 * Set by doInBackground and read by onPostExecute. It is null when the request could not be
	 * built or sent.
	 */
	private ProtocolRspHelper mRsp;

	public PassengerListTask(Context context, ResponseStateListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading));
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			CommonData data = new CommonData();
			// Only params[0] is read, so execute() with no argument throws here. The catch below
			// turns that into mRsp null and a network-error toast.
			data.putValue("type", params[0]);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAirticket",
					"getPassenger", data);
			// The parser overrides nothing. The passengers are built afterwards from mRsp.mActions
			// by parserResponse.
			mRsp = HttpUtil.doRequest(new NetParser() {
			}, datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return mRsp != null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		PromptHelper.dissmissLoadingDialog();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
			return;
		}
		ArrayList<PassengerData> list = parserResponse(mRsp.mActions);
		// Parsing has already run at this point. When handleNetWorkError returns false, the
		// listener is not called, even if passengers were read.
		if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
			if (mListener != null) {
				mListener.onSuccess(list, PassengerData.class);
			}
		}
	}

	private ArrayList<PassengerData> parserResponse(List<ProtocolData> datas) {
		ArrayList<PassengerData> list = new ArrayList<PassengerData>();
		ResponseData response = new ResponseData();
		// A fresh ResponseData is published before parsing, so a reply without msgheader leaves
		// empty header data rather than that of an earlier request.
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				// Only the first result and message nodes are used, and a missing node stores the
				// empty string.
				cache.setResult(result == null ? "" : result.get(0).getmValue());
				List<ProtocolData> message = data.find("/message");
				cache.setMessage(message == null ? "" : message.get(0).getmValue());

				List<ProtocolData> children = data.find("/msgchild");
				// A body without msgchild gives an empty list, not null.
				if (children == null) {
					continue;
				}
				for (ProtocolData child : children) {
					PassengerData passenger = new PassengerData();
					passenger.setId(value(child, "passengerId"));
					passenger.setName(value(child, "name"));
					passenger.setIdtype(value(child, "passportTypeId"));
					passenger.setPassportNo(value(child, "passportNo"));
					passenger.setBirthDay(value(child, "birthDay"));
					passenger.setPhoneNumber(value(child, "telephone"));
					list.add(passenger);
				}
			}
		}
		return list;
	}

	/** 子元素的文字，没有时为空串 */
	private static String value(ProtocolData node, String name) {
		// The null check treats a null from find as "no such child". A present node with null text
		// also gives "", so every PassengerData field set above is non-null.
		List<ProtocolData> found = node.find("/" + name);
		return found == null || found.get(0).getmValue() == null ? "" : found.get(0).getmValue();
	}
}
