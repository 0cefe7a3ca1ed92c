/*
 * Submits a verification code, together with a pay id and default bank card fields, as a
 * PayWithVerifyCode request and reports completion to a listener without a result value.
 * onPreExecute shows the loading dialog. doInBackground runs the blocking request and stores its
 * outcome in mRsp. onPostExecute dismisses the dialog, parses the reply into shared state and then
 * calls the listener. A null mRsp marks any failure while building or sending the request.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BuyAgentCreditCardPayCodeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 中间业务接口--
 *	验证码支付，银行卡信息
 * 
 */
public class BuyAgentCreditCardPayCodeTask extends AsyncTask<String, Void, Void> {
	private ProtocolRspHelper mRsp = null;
	private Activity mActivity = null;
	private ResponseStateListener listener = null;
	private String mPayId = "";
	private String mVerifyCode = "";
	private DefaultBankCardData mDefaultBankData;
	public BuyAgentCreditCardPayCodeTask(Activity activity,ResponseStateListener listener,
			String payId,String verifyCode,DefaultBankCardData defaultBankData){
		mActivity = activity;
		this.listener = listener;
		mPayId = payId;
		mVerifyCode = verifyCode;
		mDefaultBankData = defaultBankData;
	}

	@Override
	protected Void doInBackground(String... arg0) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("payid", mPayId);
			// Keys here are mixed case (Verifycode, Bankname, bankId, sendPersonName) and are
			// passed exactly as written, unlike the lower-case keys of the other buy-agent
			// requests.
			mData.putValue("Verifycode", mVerifyCode);
			
			// Bank name and holder fall back to an empty string when null; the card number does
			// not.
			mData.putValue("Bankname", mDefaultBankData.getBkcardbank() == null?"":mDefaultBankData.getBkcardbank());
			mData.putValue("bankId", mDefaultBankData.getBkcardno());
			mData.putValue("sendPersonName", mDefaultBankData.getBkcardbankman() == null?"":mDefaultBankData.getBkcardbankman());
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "PayWithVerifyCode",mData);
			BuyAgentCreditCardPayCodeParser authorRegParser = new BuyAgentCreditCardPayCodeParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mActivity,mActivity.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				parserResponse(mDatas);			
				if(NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)){
					if(listener != null){
						// Success carries a null payload. Callers read the outcome from the state
						// filled in during parsing, not from this argument.
						listener.onSuccess(null, String.class);
					}
				}				
			} catch (Exception e) {
				PromptHelper.showToast(mActivity,mActivity.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}
	
	private void parserResponse(List<ProtocolData> mDatas){
		// A fresh ResponseData is published through the static LoginHelper field before the header
		// is parsed into it, replacing whatever an earlier request left there.
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {			//响应头部信息
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {	//响应主体信息
				// A null from find skips the value. An empty list would throw at get(0) and fall
				// into the request-error toast.
				List<ProtocolData> result = data.find("/result");
				if(result != null){
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if(message != null){
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
			}
		}
	}
}
