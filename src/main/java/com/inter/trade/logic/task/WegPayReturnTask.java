/*
 * Sends a fire-and-forget ApiUtility completeOrder request on a background thread, carrying the
 * single result value given as execute's first argument. The parsed reply is dropped and failures
 * are only printed, so callers get no feedback.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.InsertMoneyParser;

import java.util.List;

public class WegPayReturnTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("result", params[0]);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiUtility", "completeOrder", mData);
			InsertMoneyParser authorRegParser = new InsertMoneyParser();
			HttpUtil.doRequest(authorRegParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
