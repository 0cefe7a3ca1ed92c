/*
 * Reports a finished balance charge to the server on a background thread by sending the first
 * argument as "bkntno" with a fixed "success" result in an "ApiAuthorWallet"/"bkCardCallBack"
 * request. Failures are printed and swallowed.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.BalanceChargeCallBackParser;

import java.util.List;

public class BalanceChargeCallBackTask extends AsyncTask<String, Void, Void>{

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// At least one argument is required; with none, params[0] throws, and the catch below
			// swallows it, so no request is sent.
			mData.putValue("bkntno", params[0]);
			mData.putValue("result", "success");
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorWallet", "bkCardCallBack", mData);
			BalanceChargeCallBackParser authorRegParser = new BalanceChargeCallBackParser();
			HttpUtil.doRequest(authorRegParser, mDatas);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
