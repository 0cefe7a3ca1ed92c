/*
 * Starts a payment for an order through ApiPayOrderInfo/payForTongLian. The order id, amount, pay
 * type and card type come from execute's params, and the card number, holder, bank and phone come
 * from the CreditCardPayData given to the constructor. The reply's result and message go to the
 * shared AppDataCache. Up to three strings from the body are handed to the listener as a list once
 * NetWorkErrorHandler returns true.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.CreditCardPayData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TongLianPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

public class ShopTongLianPayTask extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private ResponseStateListener listener;
	ProtocolRspHelper mRsp;
	/**
	 * Must be non-null, because its fields are read in doInBackground; a null here turns into a
	 * null mRsp and the net_error toast.
	 */
	private CreditCardPayData info;

	public ShopTongLianPayTask(Context context,
			ResponseStateListener listener, CreditCardPayData info) {
		this.context = context;
		this.listener = listener;
		this.info = info;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Expects four params in the order order id, amount, pay type, card type; fewer throws and
		// ends in the net_error toast.
		try {
			CommonData data = new CommonData();
			data.putValue("payorderid", params[0]);
			data.putValue("paymoney", params[1]);
			data.putValue("paytype", params[2]);
			data.putValue("cardtype", params[3]);
			data.putValue("bankcardno", info.bankcardno);
			data.putValue("bkcardman", info.bkcardman);
			data.putValue("bkcardbank", info.bkcardbank);
			data.putValue("bkcardPhone", info.bkcardPhone);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiPayOrderInfo", "payForTongLian", data);
			TongLianPayParser authorRegParser = new TongLianPayParser();
			mRsp = HttpUtil
					.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		// The Boolean result is always null; the outcome is carried by mRsp.
		return null;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context,
					context.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				List<String> list = parserResoponse(mDatas);
				if (NetWorkErrorHandler.getInstance().handleNetWorkError(
						(Activity) context)) {
					if (listener != null) {
						listener.onSuccess(list, String.class);
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(context,
						context.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(context, context.getResources()
				.getString(R.string.loading));
	}

	private List<String> parserResoponse(List<ProtocolData> params) {
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		// Strings are appended in the fixed order mode, payData, showmsg, each only when present,
		// so their positions shift. For example, a body without /mode yields [payData, showmsg],
		// and the caller's index 0 is then payData.
		List<String> list = new ArrayList<String>();
		for (ProtocolData data : params) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}
				List<ProtocolData> mode = data.find("/mode");
				if (mode != null) {
					list.add(mode.get(0).mValue);
				}
				List<ProtocolData> payDatas = data.find("/payData");
				if (payDatas != null) {
					String payData = payDatas.get(0).mValue;
					list.add(payData);
				}
				List<ProtocolData> showmsg = data.find("/showmsg");
				if (showmsg != null) {
					list.add(showmsg.get(0).mValue);
				}
			}
		}
		return list;
	}

}
