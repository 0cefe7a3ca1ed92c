/*
 * Sends a getback request under Apifuyou carrying the order id from params[0] and reports the
 * outcome to an OnRequestResultListener. A loading dialog covers the call. The background step
 * stores the response in mRsp, and onPostExecute parses it into LoginHelper's static response and
 * AppDataCache. NetWorkErrorHandler's return value then decides the callback. Every failure goes
 * to onFail(null) with no toast: no response, a parse exception or a false return.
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
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.FuYouReturnParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class FuYouReturnTask extends AsyncTask<String, Void, String> {

    private Context context;
    private OnRequestResultListener listener;

    public FuYouReturnTask(Context context, OnRequestResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Package-private; written on the worker thread and read in onPostExecute and parserResponse
     * after it.
     */
    ProtocolRspHelper mRsp;

    @Override
    protected String doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // A missing params[0] throws inside the try, leaving mRsp null so the listener gets
            // onFail.
            mData.putValue("orderid", params[0]);

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("Apifuyou", "getback", mData);
            FuYouReturnParse myParser = new FuYouReturnParse();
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
            // Network failure goes to the listener's onFail rather than a toast, so the listener
            // must be non-null here as well.
            listener.onFail(null);
        } else {
            try {
                parserResponse();
                if (!NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context)) {
                    listener.onFail(null);
                } else {
                    // Success carries neither data nor a class tag.
                    listener.onSuccess(null, null);
                }
            } catch (Exception e) {
                listener.onFail(null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
    }

    private void parserResponse() {
        List<ProtocolData> mDatas = mRsp.mActions;
        ResponseData response = new ResponseData();
        // Installs a fresh shared static response before parsing so earlier header fields do not
        // carry over.
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (null != result) {
                    // Only the first match is read; an empty match list would throw and end in
                    // onFail.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (null != message) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> aupic = data.find("/msgchild");
                if (null != aupic) {
                    for (ProtocolData pData : aupic) {

                        if (pData.mChildren != null && pData.mChildren.size() > 0) {

                        }

                    }
                }
            }
        }
    }
}
