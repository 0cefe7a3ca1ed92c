/*
 * Sends an index request under Apifuyou with no fields of its own and gives the reply's url and
 * orderid values to a ResponseStateListener. A loading dialog covers the call. The background step
 * stores the response in mRsp. onPostExecute parses it into LoginHelper's static response,
 * AppDataCache and a string list. The list reaches the listener before NetWorkErrorHandler is
 * called, and the handler's return value does not choose the callback.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.FuYouParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

public class FuYouTask extends AsyncTask<String, Void, String> {

    private Context context;
    private ResponseStateListener listener;

    public FuYouTask(Context context, ResponseStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Written in doInBackground and read in onPostExecute and parserResponse, which AsyncTask runs
     * afterwards on the UI thread.
     */
    ProtocolRspHelper mRsp;

    @Override
    protected String doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("Apifuyou", "index", mData);
            FuYouParse myParser = new FuYouParse();
            mRsp = HttpUtil.doRequest(myParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        PromptHelper.dissmissLoadingDialog();

        if (null == mRsp) {
            PromptHelper.showToast(context, context.getString(R.string.net_error));
        } else {
            try {
                // The listener gets the list whatever handleNetWorkError then decides, since its
                // return value is ignored. An exception from parsing, the listener or the Activity
                // cast lands in the request-error toast.
                listener.onSuccess(parserResponse(), null);
                NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context);

            } catch (Exception e) {
                PromptHelper.showToast(context, context.getString(R.string.req_error));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
    }

    private List<String> parserResponse() {
        // Holds url then orderid, each only if present. A reply with only orderid yields a
        // one-item list with the order id at index 0, and a body with neither yields an empty
        // list.
        List<String> list = new ArrayList<String>();

        List<ProtocolData> mDatas = mRsp.mActions;
        ResponseData response = new ResponseData();
        // Installs a fresh shared static response so earlier header fields do not carry over.
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (null != result) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (null != message) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> url = data.find("/url");
                if (null != url) {
                    list.add(url.get(0).getmValue());
                }

                List<ProtocolData> orderid = data.find("/orderid");
                if (null != orderid) {
                    list.add(orderid.get(0).getmValue());
                }

            }
        }
        return list;
    }

}
