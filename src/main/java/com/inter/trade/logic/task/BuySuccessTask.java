/*
 * Sends the payment result to the caller's endpoint as a single background step. There is no
 * dialog, no listener and no look at the response. The Context argument is accepted but not
 * stored.
 */
package com.inter.trade.logic.task;

import android.content.Context;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResultData;
import com.inter.trade.logic.network.AsyncTask;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.parser.NetParser;

import java.util.List;
import java.util.Map;

/**
 * 支付控件的结果回写：把 ResultData 中的交易流水号 (bkntno) 与结果 (result: success / failure /
 * cancel) 发给调用方给出的接口，如 ApiMobileRechargeInfoV2/CheckTransStatus。服务端以自己的记录
 * 为准，回写的答复不再处理。
 */
public class BuySuccessTask extends AsyncTask<String, Void, Void> {

	private final ResultData mResultData;
	private final String mApi;
	private final String mMethod;

	public BuySuccessTask(Context context, ResultData resultData, String api, String method) {
		mResultData = resultData;
		mApi = api;
		mMethod = method;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData data = new CommonData();
			for (Map.Entry<String, String> entry : mResultData.getValues().entrySet()) {
				// Values go in as they are, without replacing null with an empty string.
				data.putValue(entry.getKey(), entry.getValue());
			}
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas(mApi, mMethod, data);
			// An empty anonymous NetParser is enough because the returned reply is discarded.
			HttpUtil.doRequest(new NetParser() {
			}, datas);
		} catch (Exception e) {
			// A failure is only printed; nothing else in the app hears of it.
			e.printStackTrace();
		}
		return null;
	}
}
