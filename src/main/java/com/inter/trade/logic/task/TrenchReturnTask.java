/*
 * Reports a recharge outcome to the server as ApiRedEnvelope/checkRechaMoneyStatus; the reply is
 * parsed and then dropped, with no UI or listener involved.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.InsertMoneyParser;

import java.util.List;

/**
 * 确认是否充值成功
 */
public class TrenchReturnTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // Expects params[0] as bkntno and params[1] as result. Fewer than two params throws,
            // and the catch only prints it.
            mData.putValue("bkntno", params[0]);
            mData.putValue("result", params[1]);

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "checkRechaMoneyStatus", mData);
            InsertMoneyParser authorRegParser = new InsertMoneyParser();
            HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
