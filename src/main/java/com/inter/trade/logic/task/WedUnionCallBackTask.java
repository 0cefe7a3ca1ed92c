/*
 * Reports the outcome of a bank-card payment to the server as a fire-and-forget ApiLianLian
 * payBkCardCallBack request on a background thread. Callers pass the bkntno value first and the
 * result second; the parsed reply is discarded.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BalanceChargeCallBackParser;

import java.util.List;

public class WedUnionCallBackTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("bkntno", params[0]);
			mData.putValue("result", params[1]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiLianLian", "payBkCardCallBack", mData);
			BalanceChargeCallBackParser authorRegParser = new BalanceChargeCallBackParser();
			HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
