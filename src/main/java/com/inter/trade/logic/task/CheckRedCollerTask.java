/*
 * Sends an IsRenLogin request under ApiRedEnvelope with no fields of its own and passes the
 * reply's redid, messagebody and picurl values to an OnRequestResultListener. No loading dialog is
 * shown. onPostExecute parses the stored response, then NetWorkErrorHandler's return value picks
 * onFail or onSuccess. A failed request shows only the network-error toast and calls neither.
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
import com.inter.trade.logic.parser.CheckRedCollerParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

public class CheckRedCollerTask extends AsyncTask<String, Void, String> {

    private Context context;
    private OnRequestResultListener listener;
    /**
     * Filled by doInBackground and read by parserResponse, which must run only after the
     * background step, as onPostExecute ensures.
     */
    private ProtocolRspHelper mRsp;

    public CheckRedCollerTask(Context context, OnRequestResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "IsRenLogin", mData);
            CheckRedCollerParse myParser = new CheckRedCollerParse();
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
        if (null == mRsp) {
            PromptHelper.showToast(context, context.getString(R.string.net_error));
        } else {
            try {
                List<String> list = parserResponse();
                // The two false flags are passed to the handler as they are. A false return calls
                // onFail with null and drops the parsed list. The listener must be non-null and
                // the context an Activity, or the exception ends in the request-error toast.
                if (!NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, false, false)) {
                    listener.onFail(null);
                } else {
                    // Success passes the list with a null class tag.
                    listener.onSuccess(list, null);
                }
            } catch (Exception e) {
                PromptHelper.showToast(context, context.getString(R.string.req_error));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private List<String> parserResponse() {
        // Filled in the order redid, messagebody, picurl, skipping absent tags, so with no redid
        // the message body sits at index 0.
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

                List<ProtocolData> redid = data.find("/redid");
                if (null != redid) {
                    list.add(redid.get(0).getmValue());
                }

                List<ProtocolData> messagebody = data.find("/messagebody");
                if (null != messagebody) {
                    list.add(messagebody.get(0).getmValue());
                }

                List<ProtocolData> picurl = data.find("/picurl");
                if (null != picurl) {
                    list.add(picurl.get(0).getmValue());
                }

            }
        }
        return list;
    }
}
