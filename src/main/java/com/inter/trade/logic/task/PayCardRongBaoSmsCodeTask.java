/*
 * Confirms a RongBao payment by sending the order number and SMS verification code as the
 * rongbaoPayBack action of ApiCardList, then reports to a listener. As in the other card tasks, a
 * loading dialog spans the request, and doInBackground stores the reply in mRsp. onPostExecute
 * parses the reply before choosing the callback. Parsing replaces LoginHelper.sResponseData,
 * caches result and message, and passes any fd_test_num value to TryOutManager.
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
import com.inter.trade.logic.business.TryOutManager;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.PayCardRongBaoSmsCodeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 融宝支付短信验证码确认
 * 
 * 
 */
public class PayCardRongBaoSmsCodeTask extends AsyncTask<String, Void, Void> {

	private Context mContext;

	/**
	 * Both default to empty strings, but the constructor overwrites them with its arguments, null
	 * included.
	 */
	private String mOrderNo="", mCode="";

	private ResponseStateListener mListener;

	private ProtocolRspHelper mRsp;

	public PayCardRongBaoSmsCodeTask(Context context, ResponseStateListener listener,String orderNo,String code) {
		mContext = context;
		mListener = listener;
		this.mOrderNo = orderNo;
		this.mCode = code;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Any exception here leaves mRsp null, which onPostExecute shows as a network error toast.
		try {
			CommonData mData = new CommonData();

			// 订单号
			mData.putValue("bkordernumber",mOrderNo);
			
			// 验证码
			mData.putValue("verifyCode",mCode);

			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiCardList", "rongbaoPayBack" ,mData);
			PayCardRongBaoSmsCodeParser authorRegParser=new PayCardRongBaoSmsCodeParser();
			mRsp =HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mContext, mContext.getResources()
				.getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mContext, mContext
					.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas=mRsp.mActions;
				parserResponse(mDatas);
				// The callback depends only on this return value: false gives null and true gives
				// the string "success", without checking the cached result. The cast needs an
				// Activity context; otherwise the catch shows req_error.
				if(!NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)mContext)){
					if (mListener != null) {
						mListener.onSuccess(null, CashierDeskData.class);
					}
				}else{
					if (mListener != null) {
						mListener.onSuccess("success", CashierDeskData.class);
					}
				}  
			} catch (Exception e) {
				PromptHelper.showToast(mContext, mContext
						.getString(R.string.req_error));
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Returns nothing. Its effects are the new LoginHelper.sResponseData and the values written to
	 * AppDataCache and TryOutManager, and the check in onPostExecute runs after these are set.
	 * Only the first match of each tag is used.
	 */
	private void parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData=response;
		for (ProtocolData data: mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				{
					List<ProtocolData> result = data
							.find("/result");
					if (result != null) {
						AppDataCache.getInstance(PayApplication.getInstance())
								.setResult(result.get(0).getmValue());
					}
				}
				{
					List<ProtocolData> message = data
							.find("/message");
					if (message != null) {
						AppDataCache.getInstance(PayApplication.getInstance())
								.setMessage(message.get(0).getmValue());
					}
				}
				{
					List<ProtocolData> fd_test_num = data.find("/fd_test_num");
					if (fd_test_num != null) {
						// Stored against the application instance rather than the activity
						// context.
						TryOutManager.getInstance().setFdTestNum(PayApplication.getInstance(), fd_test_num.get(0).mValue);
					}
				}
			}
		}
	}
}
