/*
 * Sends the payid and bkntno given to the constructor, with a fixed "success" result, through the
 * ApiBuyagent "insertSuppayMoney" call on a background thread. Arguments passed to execute are
 * ignored, the parsed reply is discarded, and any exception is only printed.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.InsertSuppayMoneyParser;

import java.util.List;

public class InsertSuppayMoneyTask extends AsyncTask<String, Void, Void> {

    private String mBkntno;
    private String mPayId;

    /**
     * Both values are captured here because doInBackground reads only these fields.
     */
    public InsertSuppayMoneyTask(String payId, String bkntno) {
        mPayId = payId;
        mBkntno = bkntno;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            mData.putValue("payid", mPayId);
            mData.putValue("bkntno", mBkntno);
            mData.putValue("result", "success");
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent",
                    "insertSuppayMoney", mData);
            InsertSuppayMoneyParser authorRegParser = new InsertSuppayMoneyParser();
            HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
