/*
 * Submits a mobile phone top-up order paid from the wallet and reports the outcome. The
 * constructor captures the order data and the two password values. doInBackground turns them into
 * an ApiWalletExpense/createMobilePhoneOrder request on a worker thread and leaves the parsed
 * response in mRsp. onPostExecute then reads mRsp on the UI thread, stores the header and
 * result/message through parserResoponse, and calls the listener only when NetWorkErrorHandler
 * accepts the response. A null mRsp is the only sign that the request itself failed.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.MoblieRechangeData;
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
import com.inter.trade.logic.parser.PayOrderBalanceParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class PayOrderBalanceTask extends AsyncTask<String, Integer, Boolean> {
	private ProtocolRspHelper mRsp;
	private Context context;
	private ResponseStateListener listener;
	private String mPwdSecurity;
	private String mPwdCode;
	/**
	 * Supplies the province, phone number and both money amounts placed in the request.
	 */
	private MoblieRechangeData mMoblieRechangeData;

	public PayOrderBalanceTask(Context context, ResponseStateListener listener, String pwdsecurity,String pwdcode,MoblieRechangeData moblieRechangeData) {
		super();
		this.context = context;
		this.listener = listener;
		mPwdSecurity=pwdsecurity;
		mPwdCode=pwdcode;
		mMoblieRechangeData=moblieRechangeData;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		
		// Any exception here, including one from a null mMoblieRechangeData, leaves mRsp null, so
		// onPostExecute shows the network-error toast instead of parsing.
		try {
			CommonData data = new CommonData();
			
			data.putValue("rechapaytypeid", "1");
			data.putValue("rechamobileprov", mMoblieRechangeData.getRechamobileprov());
			data.putValue("rechamobile", mMoblieRechangeData.getRechamobile());
			data.putValue("rechapaymoney", mMoblieRechangeData.getRechapaymoney());
			data.putValue("rechamoney", mMoblieRechangeData.getRechamoney());
			data.putValue("pwdsecurity", mPwdSecurity);
			data.putValue("pwdcode",mPwdCode);
			data.putValue("paycardid","");
			data.putValue("merReserved",MoblieRechangeData.merReserved);

			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiWalletExpense", "createMobilePhoneOrder", data);
			 PayOrderBalanceParser authorRegParser = new PayOrderBalanceParser();
			 mRsp =  HttpUtil.doRequest(authorRegParser, mDatas);
			
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		// The Boolean result carries nothing; onPostExecute decides everything from mRsp.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		if (mRsp == null) {
			if (context != null) {
				PromptHelper.showToast(context, context.getString(R.string.net_error));
			}
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				
				parserResoponse(mDatas);
				// The cast needs context to be an Activity; any other Context throws
				// ClassCastException, which the catch below turns into the request-error toast.
				// Parsing runs first, so the stored header and result/message are current when the
				// handler is consulted. The listener gets only an empty String, and the result and
				// message stay in AppDataCache.
				if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context)) {
					if (listener != null) {
						listener.onSuccess("", String.class);
					}
				}

			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	/**
	 * Installs a fresh ResponseData in LoginHelper.sResponseData before the loop, so a reply
	 * without msgheader leaves it empty instead of holding an earlier call's header. Only the
	 * first node found for each path is read.
	 */
	private void parserResoponse(List<ProtocolData> params) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;

		for (ProtocolData data : params) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
			    // 解析result
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				// 解析message
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
			}
		}
	}

}
