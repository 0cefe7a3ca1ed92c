/*
 * Sends, on a background thread, the bkntno passed as the first execute argument, with the cached
 * agentid and a fixed "success" result, through the ApiCardList "insertSupTransferMoney" call. The
 * reply is parsed but not kept, and any exception is only printed.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.InsertMoneyParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class InsertMoneyTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            mData.putValue("agentid",
                    AppDataCache.getInstance(PayApplication.getInstance()).getAgentid());
            // Only params[0] is read; calling execute with no arguments throws inside the try, and
            // the exception is just printed.
            mData.putValue("bkntno", params[0]);
            mData.putValue("result", "success");
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList",
                    "insertSupTransferMoney", mData);
            InsertMoneyParser authorRegParser = new InsertMoneyParser();
            HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
