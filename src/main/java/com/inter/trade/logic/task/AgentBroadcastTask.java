/*
 * Fetches the agent purchase list in the background and hands it to the listener as a single
 * string. No loading dialog is shown and nothing is reported on failure: a null mRsp, or an
 * exception while parsing, ends without a callback. parserResponse stores the reply header in
 * LoginHelper.sResponseData and the body's result and message in AppDataCache, then returns the
 * orderList value.
 */
package com.inter.trade.logic.task;

import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AgentBroadcastParser;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.StringUtils;

import java.util.List;

public class AgentBroadcastTask extends AsyncTask<String, Void, Void> {
    /**
     * Set on the worker thread and read in onPostExecute; null when the request threw.
     */
    private ProtocolRspHelper mRsp;
    private ResponseStateListener listener;

    public AgentBroadcastTask(ResponseStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // An empty CommonData is sent, so the caller's params are ignored and execute() needs
            // no arguments.
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "AgentBuyList", mData);

            AgentBroadcastParser authorRegParser = new AgentBroadcastParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mRsp != null) {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                String orderList = parserResponse(mDatas);
                // The listener is called only with a non-empty list; an empty or missing orderList
                // gives no callback. Neither the cached result nor NetWorkErrorHandler is
                // consulted here.
                if (!StringUtils.isEmpty(orderList) && listener != null) {
                        listener.onSuccess(orderList, String.class);
                }
            } catch (Exception e) {
                // Any parse exception, such as get(0) on an empty list, is only logged, so the
                // caller hears nothing.
                e.printStackTrace();
            }
        }
    }


    private String parserResponse(List<ProtocolData> mDatas) {
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        // Starts empty so that a reply with no msgbody or no /orderList returns "", which
        // onPostExecute treats as nothing to report.
        String orderList = "";
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }

                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                //订单列表
                List<ProtocolData> order = data.find("/orderList");
                if (order != null) {
                    // Only the first matching node is used. If several msgbody entries carry an
                    // orderList, the last one processed wins.
                    orderList = order.get(0).getmValue();
                }
            }
        }
        return orderList;
    }
}
