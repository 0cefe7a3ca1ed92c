/*
 * Asks the server to apply the agent's own authorization code, with a loading dialog shown while
 * the request runs. It sends the ApiAuthorCode/selfUseCode call with no caller arguments and keeps
 * the reply in mRsp. On the main thread it then parses the reply and notifies the listener. The
 * parsed header goes into LoginHelper.sResponseData and the body's result and message into
 * AppDataCache. The listener receives only an empty string, so the server's message is available
 * only through AppDataCache.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LicenseData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AgentLicenseKeyParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class AgentLicenseUseTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    /**
     * Written on the worker thread and read in onPostExecute; stays null when the request threw.
     */
    private ProtocolRspHelper mRsp;
    private ResponseStateListener mListener;

    public AgentLicenseUseTask(Context context, ResponseStateListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorCode", "selfUseCode", mData);

            // The same parser class as the key-details request reads this reply.
            AgentLicenseKeyParse authorRegParser = new AgentLicenseKeyParse();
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
        PromptHelper.showLoadingDialog(mContext, mContext.getResources().getString(R.string.loading));
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Dismissed before branching, so the dialog closes whether the request succeeded or not.
        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
        } else {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                parserResponse(mDatas);
                // Success is reported only when NetWorkErrorHandler returns true. A false gives
                // the caller no callback at all, and the cached result is not checked. The cast
                // requires mContext to be an Activity; otherwise the catch shows req_error.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
                    if (mListener != null) {
                        mListener.onSuccess("", CashierDeskData.class);
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
                e.printStackTrace();
            }
        }
    }

    /**
     * Only result and message are copied from the body, so the returned LicenseData stays in its
     * default state. A missing node keeps the earlier cached value.
     */
    private LicenseData parserResponse(List<ProtocolData> mDatas) {
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        LicenseData license = new LicenseData();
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
            }
        }
        return license;
    }
}
