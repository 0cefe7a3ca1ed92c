/*
 * Sends bank card, amount, message and order fields as an ApiHaoFriendsInfoTwo/RequestPayHongBao
 * request and turns the reply into a CreditSmsCodeData for a ResponseStateListener. onPreExecute
 * shows a loading dialog. doInBackground fills mRsp, or leaves it null on failure. onPostExecute
 * dismisses the dialog and then either toasts net_error or parses mRsp.mActions and calls
 * onSuccess. Parsing replaces LoginHelper.sResponseData and writes result and message into the
 * AppDataCache singleton, and the listener receives bkmoney, bkntno, bkordernumber and
 * verifytoken.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditSmsCodeData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.PayRedEnvelopeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class RedEnvelopeCodeTask extends AsyncTask<String, Void, String>{

	private Context context;
	private ResponseStateListener listener;
	/**
	 * Null after doInBackground means the request failed, and onPostExecute then shows net_error
	 * instead of parsing.
	 */
	ProtocolRspHelper mRsp;
	
	public RedEnvelopeCodeTask(Context context, ResponseStateListener listener){
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
		
			// Callers must pass at least 17 values, indexes 0 to 16, in exactly this order. Keys
			// are bound by position, so two swapped arguments send wrong fields with no error.
			// Fewer than 17 throws, leaves mRsp null and shows net_error.
			mData.putValue("bank_id", params[0]);
			mData.putValue("bkcardbankman", params[1]);
			mData.putValue("bkcardcardtype", params[2]);
			mData.putValue("bkcardbank", params[3]);
			mData.putValue("rechamoney", params[4]);
			mData.putValue("rechapaymoney", params[5]);
			mData.putValue("bkcardno", params[6]);
			mData.putValue("bkcardidcard", params[7]);
			mData.putValue("bkcardyxyear", params[8]);
			mData.putValue("bkcardyxmonth", params[9]);
			mData.putValue("bkcardcvv", params[10]);
			
			mData.putValue("is_msg", params[11]);
		
			mData.putValue("postphones", params[12]);
			
			mData.putValue("hongbaoid", params[13]);
			mData.putValue("postmsg", params[14]);		
			
			mData.putValue("customer_id", params[15]);	
			// listno, params[16], is the highest index read; extra params are ignored.
			mData.putValue("listno", params[16]);
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiHaoFriendsInfoTwo","RequestPayHongBao", mData);

			PayRedEnvelopeParser myParser = new PayRedEnvelopeParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}

		return null;
	}

	@Override
	protected void onPostExecute(final String success) {
		super.onPostExecute(success);

		// The dialog closes before any branch, so it is gone whether the request failed, parsed or
		// threw.
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));

		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				CreditSmsCodeData parserResponse = parserResponse(mDatas);
				listener.onSuccess(parserResponse, CreditSmsCodeData.class);
				// Runs only after onSuccess; a ClassCastException from a non-Activity context is
				// caught below as req_error.
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context );
			} catch (Exception e) {
				PromptHelper.showToast(context , context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}
	
	private CreditSmsCodeData parserResponse(List<ProtocolData> mDatas) {
		// One object is filled across all msgbody entries: later entries overwrite earlier fields,
		// and fields missing from the reply stay at their defaults.
		CreditSmsCodeData cscData = new CreditSmsCodeData();
		ResponseData response = new ResponseData();
		// The static LoginHelper.sResponseData is replaced before parsing, and the msgheader entry
		// fills it.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> bkmoney = data.find("/bkmoney");
				if (bkmoney != null) {
					// bkmoney is stored through setMoney. Each field is copied only when find
					// returns non-null, using the first match.
					cscData.setMoney(bkmoney.get(0).getmValue());
				}
				List<ProtocolData> bkntno = data.find("/bkntno");
				if (bkntno != null) {
					cscData.setBkntno(bkntno.get(0).getmValue());
				}
				List<ProtocolData> bkordernumber = data.find("/bkordernumber");
				if (bkordernumber != null) {
					cscData.setBkordernumber(bkordernumber.get(0).getmValue());
				}
				List<ProtocolData> verifytoken = data.find("/verifytoken");
				if (verifytoken != null) {
					cscData.setVerifytoken(verifytoken.get(0).getmValue());
				}
			}
		
		}
		return cscData;
	}

}
