/*
 * Looks up the agent bound to the current user. doInBackground sends an empty readAuthorAgent
 * request and keeps the parsed reply in mRsp, which is null after any exception. onPostExecute
 * then turns the body into an AgentInfo while refreshing LoginHelper.sResponseData and the
 * AppDataCache result and message. It reports success or failure according to NetWorkErrorHandler.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ReadAuthorAgentParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 读取用户绑定的代理商 (ApiAgentInfo readAuthorAgent)：代理商编号、地区、名称和手机号。
 * The listener gets an AgentInfo (its fields null when the reply leaves them out), or a failure
 * with the reason. It runs without a loading dialog; the screens show their
 * own loading state. The params of execute() are not used.
 */
public class GetAgentTask extends AsyncTask<String, Void, Void> {

	/**
	 * 代理商信息
	 */
	public static class AgentInfo {
		/**
		 * These fields are set directly by the enclosing task in onPostExecute; callers read them
		 * only through the getters.
		 */
		private String agentNo;
		private String agentArea;
		private String agentname;
		private String agentmobile;

		public String getAgentNo() {
			return agentNo;
		}

		public String getAgentArea() {
			return agentArea;
		}

		public String getAgentname() {
			return agentname;
		}

		public String getAgentmobile() {
			return agentmobile;
		}
	}

	private Activity mActivity;
	/**
	 * This listener has onSuccess(Object, Bundle) and onFailure(String), unlike the
	 * ResponseStateListener used by the other tasks here.
	 */
	private AsyncLoadWork.AsyncLoadWorkListener mListener;
	private ProtocolRspHelper mRsp;

	public GetAgentTask(Activity activity, AsyncLoadWork.AsyncLoadWorkListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAgentInfo",
					"readAuthorAgent", new CommonData());
			mRsp = HttpUtil.doRequest(new ReadAuthorAgentParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// With no listener the reply is not parsed at all, so neither LoginHelper.sResponseData
		// nor the cache is updated.
		if (mListener == null) {
			return;
		}
		if (mRsp == null) {
			mListener.onFailure(mActivity.getString(R.string.net_error));
			return;
		}
		AgentInfo info = new AgentInfo();
		ResponseData response = new ResponseData();
		// The static is replaced before the header is parsed into the new object.
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : mRsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				cache.setResult(LoadUserInfoTask.value(data, "/result"));
				cache.setMessage(LoadUserInfoTask.value(data, "/message"));
				info.agentNo = LoadUserInfoTask.value(data, "/agentno");
				info.agentArea = LoadUserInfoTask.value(data, "/agentarea");
				info.agentname = LoadUserInfoTask.value(data, "/agentname");
				info.agentmobile = LoadUserInfoTask.value(data, "/agentmobile");
			}
		}
		// The three-argument handler form is used here, as in the other quiet lookups
		// GetBankListTask and GetDefaultTask.
		if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity, false, false)) {
			// The Bundle passed on success is always empty.
			mListener.onSuccess(info, new Bundle());
		} else {
			// The failure reason is the message just copied into the cache from this reply's body.
			mListener.onFailure(cache.getMessage());
		}
	}
}
