/*
 * Sends a result back to the server with no UI: params[0] goes as result and params[1] as
 * bkordernumber in a backForTongLian request under ApiCardList, and the parsed response is
 * discarded.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.CardPayTLReturnParser;

import java.util.List;

public class CardPayTLReturnTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // Fewer than two params throws, which the catch only prints.
            mData.putValue("result", params[0]);
            mData.putValue("bkordernumber", params[1]);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList", "backForTongLian", mData);
            CardPayTLReturnParser authorRegParser = new CardPayTLReturnParser();
            HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
