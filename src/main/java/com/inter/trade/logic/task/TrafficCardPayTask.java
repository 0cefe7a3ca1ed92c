/*
 * Submits a card payment through ApiCarInfo transferMoneyRq and reports the returned bkntno to the
 * listener. Callers pass payid, card number, bank, mobile and cardholder in that order.
 * doInBackground keeps the reply in mRsp, and onPostExecute parses it before asking the network
 * error handler how to notify the listener. Parsing replaces LoginHelper.sResponseData and updates
 * result and message in AppDataCache.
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
import com.inter.trade.logic.parser.TrafficCardPayParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 提交付款
 */
public class TrafficCardPayTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ResponseStateListener listener;
	/**
	 * Null after a thrown request, which shows the network error toast instead of parsing.
	 */
	ProtocolRspHelper mRsp;

	public TrafficCardPayTask(Context context, ResponseStateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// params needs at least five values; fewer throws inside the try, leaving mRsp null.
			mData.putValue("payid", params[0]);
			mData.putValue("fucardno", params[1]);
			mData.putValue("fucardbank", params[2]);
			mData.putValue("fucardmobile", params[3]);
			mData.putValue("fucardman", params[4]);

			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCarInfo", "transferMoneyRq", mData);
			TrafficCardPayParse myParser = new TrafficCardPayParse();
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
				String bkntno = parserResponse();
				// When the handler returns false, the listener gets null. When it returns true,
				// the listener gets the bkntno only if the cached result is "success"; any other
				// result calls nothing. A null listener is skipped on both paths.
				if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) context)) {
					if (listener != null) {
						listener.onSuccess(null, CashierDeskData.class);
					}
				} else {
					// Reads the cache through the application instance, the same one
					// parserResponse writes to.
					if (AppDataCache.getInstance(PayApplication.getInstance())
							.getResult().equals("success")) {
						if (listener != null) {
							listener.onSuccess(bkntno,
									CashierDeskData.class);
						}
					}
				}
			} catch (Exception e) {
				// Exceptions here, including a failed cast of context to Activity, only show the
				// request error toast and never reach the listener.
				PromptHelper.showToast(context,context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context
				.getResources().getString(R.string.loading));
	}

	/**
	 * Returns "" when no msgbody carries a bkntno; when several do, the last one wins.
	 */
	private String parserResponse() {
		String bkntno = "";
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
				List<ProtocolData> mBkntno = data
						.find("/bkntno");
				if (mBkntno != null) {
					bkntno = mBkntno.get(0).getmValue();
				}
			}
		}
		return bkntno;
	}
}
