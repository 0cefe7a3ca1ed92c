/*
 * Submits an order id and SMS verify code to the server, by default as
 * ApiTransferMoney/PayWithVerifyCode, or as any function and method pair passed to the longer
 * constructor. When a reply arrives, onPostExecute parses it, storing result in AppDataCache and
 * /nums in TryOutManager. It then passes the server message to the listener once
 * NetWorkErrorHandler returns true. When the request throws, a dialog offers a retry that builds a
 * new task with the same order, code and function names.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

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
import com.inter.trade.logic.business.TryOutManager;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.SmsCodeSwipeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class SmsCodeSwipPayTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private ResponseStateListener listener;
	ProtocolRspHelper mRsp;
	private String mOrderId = "";
	private String mVerifyCode = "";
	/**
	 * Kept when the four-argument constructor is used; the six-argument one replaces both names.
	 */
	private String mFunName = "ApiTransferMoney";
	private String mFunc = "PayWithVerifyCode";

	public SmsCodeSwipPayTask(Context context,
			ResponseStateListener listener, String orderId,
			String verifyCode) {
		this.context = context;
		this.listener = listener;
		mOrderId = orderId;
		mVerifyCode = verifyCode;
	}

	public SmsCodeSwipPayTask(Context context,
			ResponseStateListener listener, String orderId,
			String verifyCode, String funName, String func) {
		this.context = context;
		this.listener = listener;
		mOrderId = orderId;
		mVerifyCode = verifyCode;
		mFunName = funName;
		mFunc = func;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("orderId", mOrderId);
			mData.putValue("verifyCode", mVerifyCode);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					mFunName, mFunc, mData);
			SmsCodeSwipeParser authorRegParser = new SmsCodeSwipeParser();
			mRsp = HttpUtil
					.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context,
				context.getResources().getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			// A failed request offers a retry dialog here instead of a net_error toast.
			showAgainLoadDialog();
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				String message = parserResponse(mDatas);
				if (NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) context, true)) {
					if (listener != null) {
						listener.onSuccess(message, String.class);
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(context,
						context.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	private String parserResponse(List<ProtocolData> mDatas) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			}else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}

				// /nums is handled before /message because the return below ends parsing as soon
				// as a message is found; any later msgbody entry is then skipped.
				List<ProtocolData> fd_test_num = data.find("/nums");
				if (fd_test_num != null) {
					TryOutManager.getInstance().setFdTestNum(
							PayApplication.getInstance(),
							fd_test_num.get(0).mValue);
				}

				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
					return message.get(0).getmValue();
				}
			}
		}
		// Reached only when no body carried /message, so the listener then receives an empty
		// message.
		return "";
	}

	private void showAgainLoadDialog() {
		PromptHelper.showTipDialog(context, "网络异常", "网络可能出现异常是否重试?",
				"重试", "取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the confirm button id starts a retry; a click on a view with any
						// other id does nothing in this listener.
						switch (v.getId()) {
						// A new task is built because an AsyncTask instance can be executed only
						// once; the new task shows its own loading dialog.
						case R.id.dialog_btn_sure:
							// The retry calls the same function and method names as this task.
							new SmsCodeSwipPayTask(context, listener,
									mOrderId, mVerifyCode, mFunName, mFunc).execute();
							break;
						}
					}
				});
	}
}
