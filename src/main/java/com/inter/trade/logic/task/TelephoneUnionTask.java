/*
 * Sends a mobile top-up request on a background thread and passes the returned bkntno string to
 * the listener on the UI thread. onPreExecute shows a loading dialog. doInBackground builds the
 * request from the MoblieRechangeData given to the constructor and keeps the reply in mRsp.
 * onPostExecute closes the dialog and works only from mRsp. parserResoponse replaces
 * LoginHelper.sResponseData with a fresh ResponseData and writes result and message into the
 * shared AppDataCache, which onPostExecute then checks before calling onSuccess.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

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
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.MoblieRechangeNoParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class TelephoneUnionTask extends AsyncTask<String, Void, Boolean> {
	
	private Context context;
	private ResponseStateListener listener;
	private MoblieRechangeData mMoblieRechangeData;
	/**
	 * Written on the background thread and read in onPostExecute; null means the request threw,
	 * which leads to the network error toast instead of parsing.
	 */
	private ProtocolRspHelper mRsp;

	
	public TelephoneUnionTask(Context context,
			ResponseStateListener listener,MoblieRechangeData moblieRechangeData) {
		super();
		this.context = context;
		this.listener = listener;
		this.mMoblieRechangeData = moblieRechangeData;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("rechapaytypeid", mMoblieRechangeData.getRechapaytypeid());
			mData.putValue("rechabkcardno", mMoblieRechangeData.getRechabkcardno());
			mData.putValue("rechamobileprov",mMoblieRechangeData.getRechamobileprov());
			mData.putValue("rechamobile", mMoblieRechangeData.getRechamobile());
			mData.putValue("paycardid", mMoblieRechangeData.getPaycardid());
			// Every other field comes from the constructor's data object, but merReserved is read
			// from a static field of MoblieRechangeData.
			mData.putValue("merReserved", MoblieRechangeData.merReserved);
			mData.putValue("rechapaymoney", mMoblieRechangeData.getRechapaymoney());
			mData.putValue("rechamoney", mMoblieRechangeData.getRechamoney());
			// Wraps the fields as protocol entries for ApiMobileRechargeInfoV2 with action
			// RequestTransNumber; doRequest then sends them and parses the reply with the given
			// parser.
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiMobileRechargeInfoV2", "RequestTransNumber", mData);
			MoblieRechangeNoParser authorRegParser = new MoblieRechangeNoParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		// onPostExecute passes this value only to super and decides everything from mRsp.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else { 
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				// Parsing runs before the error handler and the cache check so that
				// LoginHelper.sResponseData and the cached result are refreshed first.
				String mBkntno = parserResoponse(mDatas);
				// The context is cast to Activity, so the task must be built with an Activity;
				// otherwise the cast throws and the catch shows the request error toast. onSuccess
				// fires only when the handler returns true and the cached result equals "success".
				if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, true)) {
					if (AppDataCache.getInstance(context).getResult().equals("success")) {
						listener.onSuccess(mBkntno, null);
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(context,context.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context,
				context.getString(R.string.loading));
	}
	
	  /**
	   * Walks the reply entries: a msgheader entry is parsed into the new ResponseData, and a
	   * msgbody entry supplies result, message and bkntno, each taken from index 0 of a non-null
	   * find. Returns "" when no bkntno is found; with several msgbody entries, the last bkntno
	   * wins.
	   */
	  private String parserResoponse(List<ProtocolData> params) {
	    String mBkntno = "";
		ResponseData response = new ResponseData();
	    LoginHelper.sResponseData = response;
		for (ProtocolData data : params) {
	    if (data.mKey.equals("msgheader")) {
	      ProtocolHelper.parserResponse(response, data);
	      } else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> mResult = data.find("/result");
	      if (mResult != null) {
	    		AppDataCache.getInstance(PayApplication.getInstance()).setResult(mResult.get(0).getmValue());
	      }
				List<ProtocolData> mMessage = data.find("/message");
	      if (mMessage != null) {
	    		AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
					mMessage.get(0).getmValue());
	      }
				List<ProtocolData> bkntno = data.find("/bkntno");
				if (bkntno != null) {
					mBkntno = bkntno.get(0).mValue;
				}
	      }
	    }

	    return mBkntno;
	  }
}
