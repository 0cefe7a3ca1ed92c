/*
 * Runs the bind request on a background thread and handles the reply on the UI thread.
 * doInBackground builds the request from the agent number and keeps the parsed reply in mRsp.
 * onPostExecute reads the header into a new ResponseData and the body's result and message into
 * the app-wide AppDataCache. NetWorkErrorHandler then decides whether the call succeeded. Any
 * exception in the request leaves mRsp null, which ends in a network-error toast.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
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
import com.inter.trade.logic.parser.ReadAuthorAgentParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 绑定代理商：execute(服务代号) 把当前用户绑定到该编号的代理商(ApiAgentInfo/bindAuthorAgent)。
 * 成功后以服务代号回调监听器；失败由 NetWorkErrorHandler 提示，不回调。
 */
public class BindAgentTask extends AsyncTask<String, Void, Void> {

	private Activity mActivity;
	private ResponseStateListener mListener;
	private ProtocolRspHelper mRsp;
	private String mAgentNo;

	public BindAgentTask(Activity activity, ResponseStateListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog opened here is closed at the start of onPostExecute, before any branch, so it
		// never outlives the task on the paths shown.
		PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			// Kept in a field because onPostExecute hands the same number back to the listener.
			mAgentNo = params[0];
			CommonData data = new CommonData();
			// A null number is sent as an empty value rather than left out.
			data.putValue("agentno", mAgentNo == null ? "" : mAgentNo);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAgentInfo",
					"bindAuthorAgent", data);
			mRsp = HttpUtil.doRequest(new ReadAuthorAgentParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			// Null is the only signal onPostExecute gets that the request failed.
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
		ResponseData response = new ResponseData();
		// The static is replaced by a fresh ResponseData on every reply, successful or not, before
		// the header is parsed into it.
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : mRsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// The message stored here is what the success toast below reads back from the
				// cache.
				cache.setResult(LoadUserInfoTask.value(data, "/result"));
				cache.setMessage(LoadUserInfoTask.value(data, "/message"));
			}
		}
		// The success toast and the callback both happen only when the handler returns true.
		if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)) {
			PromptHelper.showToast(mActivity, cache.getMessage());
			if (mListener != null) {
				mListener.onSuccess(mAgentNo, BindAgentTask.class);
			}
		}
	}
}
