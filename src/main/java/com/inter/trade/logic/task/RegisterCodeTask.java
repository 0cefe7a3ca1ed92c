/*
 * Checks an SMS code with the server as an Android AsyncTask. onPreExecute shows a loading dialog,
 * and doInBackground sends the mobile number, code and code type as ApiAuthorReg/IsSmsCode and
 * keeps the reply in mRsp. onPostExecute then closes the dialog, parses the reply and calls the
 * listener. Parsing returns nothing: it gives LoginHelper.sResponseData a fresh ResponseData and
 * writes result and message into the AppDataCache singleton, which onPostExecute then reads.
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
import com.inter.trade.logic.parser.RegisterCodeParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class RegisterCodeTask extends AsyncTask<String, Void, String> {
	private Context context;
	private ResponseStateListener listener;
	/**
	 * Written on the background thread and read in onPostExecute; null means the request threw,
	 * which leads to the net_error toast.
	 */
	ProtocolRspHelper mRsp;

	public RegisterCodeTask(Context context, ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects three params in the order mobile, code, code type; fewer makes params[2] throw,
		// which the catch turns into a null mRsp and the net_error toast.
		try {
			CommonData mData = new CommonData();
			mData.putValue("smsmobile", params[0]);
			mData.putValue("smscode", params[1]);
			mData.putValue("codetype", params[2]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiAuthorReg", "IsSmsCode", mData);
			RegisterCodeParse myParser = new RegisterCodeParse();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		// The String result is never used; the outcome travels through mRsp instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context,
					context.getString(R.string.net_error));
		} else {
			try {
				parserResponse();
				// A false return from handleNetWorkError calls onSuccess with two nulls and stops
				// here; only a true return goes on to the cached result check.
				if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) context, true)) {
					listener.onSuccess(null, null);
					return;
				}
				// The listener hears "success" only when the cached result equals it, and any
				// other result leaves the listener uncalled. A null cached result throws here and
				// ends in the req_error toast.
				if (AppDataCache.getInstance(PayApplication.getInstance())
						.getResult().equals("success")) {
					if (listener != null) {
						listener.onSuccess("success",
								CashierDeskData.class);
					}
				} 
			} catch (Exception e) {
				PromptHelper.showToast(context,
						context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources()
				.getString(R.string.loading));
	}

	private void parserResponse() {
		List<ProtocolData> mDatas = mRsp.mActions;
		ResponseData response = new ResponseData();
		// Published before parsing, so the header values land in the object that other code reads
		// through LoginHelper.
		LoginHelper.sResponseData = response;

		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> aupic = data.find("/messagechild");
				if (aupic == null) {
					continue;
				}
				for (ProtocolData p : aupic) {
					java.util.Map<String, List<ProtocolData>> mChildren = p.mChildren;
					if (mChildren != null && mChildren.size() > 0) {
					}
				}
			}
		}
	}
}
