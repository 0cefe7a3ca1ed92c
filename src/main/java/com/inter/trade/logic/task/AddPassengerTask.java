/*
 * Adds a frequent passenger or contact with a loading dialog. The six positional strings become
 * request fields, and the entry type is derived from whether a certificate number is present.
 * onPostExecute closes the dialog, parses the header into LoginHelper.sResponseData, and stores
 * the body's result and message in AppDataCache. It then lets NetWorkErrorHandler decide success
 * before the listener receives the cached message.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;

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
import com.inter.trade.logic.network.AsyncTask;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 新增常用乘机人或联系人（ApiAirticket/addPassenger）。
 * execute(name, passportTypeId, passportNo, telephone, birthDay, gender); unused places are "".
 * An entry with a certificate number is a passenger (type 1), one without is a contact (type 2).
 * On success the listener gets the server's message (String).
 */
public class AddPassengerTask extends AsyncTask<String, Integer, Boolean> {

	private final Context mContext;
	private final ResponseStateListener mListener;
	private ProtocolRspHelper mRsp;

	public AddPassengerTask(Context context, ResponseStateListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is dismissed first thing in onPostExecute, whatever the outcome.
		PromptHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading));
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			CommonData data = new CommonData();
			data.putValue("name", params[0]);
			data.putValue("passportTypeId", params[1]);
			data.putValue("passportNo", params[2]);
			data.putValue("telephone", params[3]);
			data.putValue("birthDay", params[4]);
			data.putValue("gender", params[5]);
			// The type follows the certificate number: "E123" gives "1" (passenger) and "" gives
			// "2" (contact). A null here throws, which is caught and ends in the network-error
			// toast.
			data.putValue("type", params[2].length() > 0 ? "1" : "2");
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAirticket",
					"addPassenger", data);
			// A bare NetParser is enough, because only the header, result and message are read
			// from the reply.
			mRsp = HttpUtil.doRequest(new NetParser() {
			}, datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return mRsp != null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
			return;
		}
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : mRsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> res = data.find("/result");
				// A missing result is stored as "", so an earlier reply's result is not carried
				// into this one.
				cache.setResult(res == null ? "" : res.get(0).getmValue());
				List<ProtocolData> message = data.find("/message");
				cache.setMessage(message == null ? "" : message.get(0).getmValue());
			}
		}
		// mContext must be an Activity because of this cast. The handler's return value alone
		// decides whether the listener is told.
		if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
			if (mListener != null) {
				// The message comes from the cache filled in the loop just above.
				mListener.onSuccess(cache.getMessage(), String.class);
			}
		}
	}
}
