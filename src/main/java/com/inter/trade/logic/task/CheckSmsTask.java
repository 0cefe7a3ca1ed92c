/*
 * Sends the phone number to ApiAuthorInfo/getSmsCode on a background thread and handles the reply
 * on the UI thread, under a loading dialog that covers the call. doInBackground keeps the parsed
 * reply in mRsp, which is null after any exception. onPostExecute builds a SmsCodeData through
 * parserResponse, which also refreshes LoginHelper.sResponseData and the AppDataCache result and
 * message. NetWorkErrorHandler then chooses between onSuccess and onFailure. Each failure path,
 * whether network, rejection or parse error, ends in an onFailure call when a listener is set.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.SmsCodeData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.parser.SmsCodeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 获取短信验证码（注册）：execute(手机号)。发送成功时 onSuccess 收到 SmsCodeData；网络错误或服务端拒绝时
 * 提示原因并回调 onFailure。
 */
public class CheckSmsTask extends AsyncTask<String, Void, Void> {
	private Activity mActivity;
	private ResponseMoreStateListener mListener;
	private ProtocolRspHelper mRsp;
	private String mPhone;

	public CheckSmsTask(Activity activity, ResponseMoreStateListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog text is a literal here, not a string resource.
		PromptHelper.showLoadingDialog(mActivity, "请稍候...");
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			// Kept so parserResponse can copy the number into the SmsCodeData it returns.
			mPhone = params[0];
			CommonData data = new CommonData();
			data.putValue("smsmobile", mPhone);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAuthorInfo", "getSmsCode", data);
			mRsp = HttpUtil.doRequest(new SmsCodeParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		// A network failure is shown as a toast and also passed to onFailure with the same text.
		if (mRsp == null) {
			String reason = mActivity.getString(R.string.net_error);
			PromptHelper.showToast(mActivity, reason);
			if (mListener != null) {
				mListener.onFailure(reason, SmsCodeData.class);
			}
			return;
		}
		try {
			// Parsing comes first. It refreshes LoginHelper.sResponseData and the cache's result
			// and message before NetWorkErrorHandler is consulted.
			SmsCodeData smsCodeData = parserResponse(mRsp.mActions);
			// 出错时错误信息已由 NetWorkErrorHandler 提示
			if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)) {
				if (mListener != null) {
					mListener.onSuccess(smsCodeData, SmsCodeData.class);
				}
			} else if (mListener != null) {
				// A rejection passes on the body's message field, which stays unset when the reply
				// has no /message.
				mListener.onFailure(smsCodeData.message, SmsCodeData.class);
			}
		} catch (Exception e) {
			// Any exception in this block, including one thrown by the listener's onSuccess, ends
			// here with the req_error toast and an onFailure call.
			e.printStackTrace();
			String reason = mActivity.getString(R.string.req_error);
			PromptHelper.showToast(mActivity, reason);
			if (mListener != null) {
				mListener.onFailure(reason, SmsCodeData.class);
			}
		}
	}

	/**
	 * Each body field is taken from the first match of its path. A field missing from the reply
	 * keeps the SmsCodeData default.
	 */
	private SmsCodeData parserResponse(List<ProtocolData> datas) {
		SmsCodeData smsCodeData = new SmsCodeData();
		smsCodeData.smsmobile = mPhone;
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		// The same ResponseData object is shared by the static and the returned data, so header
		// values parsed into it are visible through both.
		smsCodeData.mResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					smsCodeData.result = result.get(0).mValue;
					// result and message are written both to the returned data and to the app-wide
					// cache.
					cache.setResult(result.get(0).mValue);
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					smsCodeData.message = message.get(0).mValue;
					cache.setMessage(message.get(0).mValue);
				}
				List<ProtocolData> smscode = data.find("/smscode");
				if (smscode != null) {
					smsCodeData.smscode = smscode.get(0).mValue;
				}
			}
		}
		return smsCodeData;
	}
}
