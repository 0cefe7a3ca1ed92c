/*
 * Confirms a payment with a verification code through ApiCarInfo PayWithVerifyCode, sending payid
 * and the code in that order. onPreExecute shows a loading dialog, doInBackground keeps the reply
 * in mRsp, and onPostExecute parses it, consults the network error handler and then calls the
 * listener with null or "success". Parsing replaces LoginHelper.sResponseData, writes result and
 * message to AppDataCache, and passes any fd_test_num value to TryOutManager.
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
import com.inter.trade.logic.business.TryOutManager;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrafficCreditConfirmParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 提交确认
 */
public class TrafficCreditConfirmTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ResponseStateListener listener;
	/**
	 * Null when the request threw, which shows the network error toast instead of parsing.
	 */
	ProtocolRspHelper mRsp;

	public TrafficCreditConfirmTask(Context context,
			ResponseStateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// params needs at least two values; fewer throws inside the try and leaves mRsp null.
			mData.putValue("payid", params[0]);
			mData.putValue("verifycode", params[1]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCarInfo", "PayWithVerifyCode", mData);
			TrafficCreditConfirmParse myParser = new TrafficCreditConfirmParse();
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
				// Runs first so that LoginHelper.sResponseData and the cached result are refreshed
				// before the handler is called.
				parserResponse();
				// A false return calls onSuccess with null. A true return, which needs a 0_0 header
				// and the cached result "success", calls onSuccess with "success".
				if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) context)) {
					if (listener != null) {
						listener.onSuccess(null, CashierDeskData.class);
					}
				} else {
					// This path does not read the cached result itself; the listener gets the
					// literal string "success".
					if (listener != null) {
						listener.onSuccess("success",
								CashierDeskData.class);
					}
				}
			} catch (Exception e) {
				// Covers parse errors and a failed cast of context to Activity; the listener is
				// not called.
				PromptHelper.showToast(context,context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context , context
				.getResources().getString(R.string.loading));
	}

	/**
	 * Entries other than msgheader and msgbody are skipped; each found field is taken from index 0
	 * of a non-null find result.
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
				List<ProtocolData> fd_test_num = data
						.find("/fd_test_num");
				if (fd_test_num != null) {
					// The first fd_test_num value is passed to TryOutManager with the application
					// context rather than the task's context.
					TryOutManager.getInstance().setFdTestNum(PayApplication.getInstance(), fd_test_num.get(0).mValue);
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
