/*
 * Pays a red envelope by bank card and hands the returned payment details to the caller. Input
 * arrives as seventeen positional strings passed to execute. doInBackground maps them onto named
 * fields of an ApiHaoFriendsInfoTwo/insertSupTransferMoney request and keeps the parsed response
 * in mRsp. onPreExecute shows a loading dialog, and onPostExecute dismisses it first. It then
 * either toasts a network error or builds a CreditSmsCodeData from the body and passes it to the
 * listener.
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

/**
 * 红包支付——银行卡
 * 
 */
public class PayRedEnvelopeTask extends AsyncTask<String, Void, String> {
	/**
	 * Written on the worker thread and read in onPostExecute; null means the request failed.
	 */
	ProtocolRspHelper mRsp;
	private Context context;
	private ResponseStateListener listener;

	public PayRedEnvelopeTask(Context context, ResponseStateListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// The execute arguments must come in exactly this order, index 0 for bank_id through
			// index 16 for listno. Passing fewer than seventeen throws
			// ArrayIndexOutOfBoundsException, which the catch turns into a null mRsp and the
			// network-error toast.
			CommonData mData = new CommonData();
			// 各个参数赋值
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
			mData.putValue("listno", params[16]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiHaoFriendsInfoTwo", "insertSupTransferMoney", mData);
			PayRedEnvelopeParser myParser = new PayRedEnvelopeParser();
			// 发送请求，返回解析后的协议数据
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
		// Dismissed before branching, so the dialog opened in onPreExecute closes on both the
		// failure and the success path.
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				// 解析返回的数据 
				CreditSmsCodeData parserResponse = parserResponse(mDatas);
				// The listener gets the parsed data before NetWorkErrorHandler runs, so it is
				// called whatever the header reports. Any field whose tag was missing from the
				// body is left unset.
				listener.onSuccess(parserResponse, CreditSmsCodeData.class);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context);
			} catch (Exception e) {
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}

	/**
	 * 解析返回数据
	 */
	private CreditSmsCodeData parserResponse(List<ProtocolData> mDatas) {
		// Starts empty. Each setter below runs only when its path exists under msgbody, so absent
		// tags leave the matching field at its default.
		CreditSmsCodeData cscData = new CreditSmsCodeData();
		
		ResponseData response = new ResponseData();
		// Replaces the shared header holder before parsing, so a reply without msgheader does not
		// keep an earlier call's header.
		LoginHelper.sResponseData = response;

		for (ProtocolData data : mDatas) {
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
				// 解析money
				List<ProtocolData> bkmoney = data.find("/bkmoney");
				// bkmoney, bkntno, bkordernumber and verifytoken each fill the same-named field,
				// and only the first node of each path is read.
				if (bkmoney != null) {
					cscData.setMoney(bkmoney.get(0).getmValue());
				}
				// 解析bkntno
				List<ProtocolData> bkntno = data.find("/bkntno");
				if (bkntno != null) {
					cscData.setBkntno(bkntno.get(0).getmValue());
				}
				// 解析bkordernumber
				List<ProtocolData> bkordernumber = data.find("/bkordernumber");
				if (bkordernumber != null) {
					cscData.setBkordernumber(bkordernumber.get(0).getmValue());
				}
				// 解析verifytoken
				List<ProtocolData> verifytoken = data.find("/verifytoken");
				if (verifytoken != null) {
					cscData.setVerifytoken(verifytoken.get(0).getmValue());
				}
			}
		}
		return cscData;
	}

}
