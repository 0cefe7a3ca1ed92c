/*
 * Runs a monthly wage authorisation check as the payauthorwagecheck action of ApiWageInfo and
 * hands the server's message text to a listener. The caller passes the query value and the wage id
 * as the first two execute arguments. onPostExecute parses the reply, which sets
 * LoginHelper.sResponseData and the cached result and message. errorDeal then decides between
 * onSuccess and, for a ResponseMoreStateListener only, onFailure, showing prompts for some error
 * codes.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.parser.GetPayGetListParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class PayGetTask extends AsyncTask<String, Void, Void> {
	
	private Context context;
	
	private ResponseStateListener listener;
	
	ProtocolRspHelper mRsp;
	
	public PayGetTask(Context context, ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected Void doInBackground(String... str) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("querytype", "month");
			// execute must be given at least two strings. With fewer, this line throws, mRsp stays
			// null and the user sees the network error toast.
			mData.putValue("querywhere", str[0]);
			mData.putValue("wageid", str[1]);
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiWageInfo", "payauthorwagecheck", mData);
			GetPayGetListParser myParser = new GetPayGetListParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				String message = parserResponse(mDatas);
				// errorDeal reads the LoginData from AppDataCache together with the header stored
				// by parserResponse, so it must follow that call. A plain ResponseStateListener
				// receives nothing on failure.
				if (errorDeal(AppDataCache.getInstance(PayApplication.getInstance()).getLoginData(), (Activity) context)) {
					if (listener != null) {
						listener.onSuccess(message, String.class);
					}
				} else {
					if (listener != null && listener instanceof ResponseMoreStateListener) {
						((ResponseMoreStateListener)listener).onFailure(message, String.class);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
	}
	
	/**
	 * Returns the first /message value of the body, or an empty string when no message tag is
	 * found.
	 */
	private String parserResponse(List<ProtocolData> mDatas) {
		String msg = new String();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				{
					List<ProtocolData> result = data.find("/result");
					if (result != null) {
						AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
					}
				}
				{
					List<ProtocolData> message = data.find("/message");
					if (message != null) {
						AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
						msg = message.get(0).getmValue();
					}
				}
			}
		}
		return msg;
	}
	
	/**
	 * Returns true only when header rettype and retcode are both "0" and the LoginData result is
	 * "success"; otherwise it returns false. A null header, null result or null activity returns
	 * false with no prompt. For example, rettype "0" with retcode "301" fails the first test and
	 * shows the logout tip.
	 */
	public boolean errorDeal(LoginData mStatus, Activity activity) {
		boolean success = false;
		if (LoginHelper.sResponseData == null || mStatus.getResult() == null
				|| activity == null) {
			return success;
		}
		String rettype = LoginHelper.sResponseData.getRettype();
		String retcode = LoginHelper.sResponseData.getRetcode();
		String retmsg = LoginHelper.sResponseData.getRetmsg();
		String result = mStatus.getResult();
		String message = mStatus.getMessage();
		// An empty or missing header message falls back to the LoginData message, so the prompts
		// below still have text.
		if (retmsg == null || "".equals(retmsg)) {
			retmsg = message;
		}

		// A rettype and retcode of "0" with a result other than "success" returns false without
		// any prompt.
		if (rettype.equals("0") && retcode.equals("0")) {
			if (result.equals("success")) {
				success = true;
			}
		} else {
			if (retcode.equals("300")) {
				// 未实名认证
				PromptHelper.showRealFail(activity, retmsg);
			}
			else if (retcode.equals("301")) {
				// 账号在其他设备已登录，请重新登录
				PromptHelper.showLogoutTips(activity, "\u60a8\u7684\u8d26\u53f7\u5728\u5176\u4ed6\u8bbe\u5907\u5df2\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!");
			} else if (retcode.equals("200")) {
				// 资料未补充时不提示
				if (retmsg == null || !retmsg.contains("\u672a\u8865\u5145")) {
					PromptHelper.showToast(activity, retmsg);
				}
			} else {
				// Any retcode not handled above shows the message as a toast. This includes "0"
				// paired with a non-zero rettype.
				PromptHelper.showToast(activity, retmsg);
			}
		}
		return success;
	}
	
}
