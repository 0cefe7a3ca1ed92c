/*
 * Cancels an agent purchase order, sending a reason text and its type as the request fields. Both
 * values are fixed at construction and read in doInBackground, and any params passed to execute
 * are ignored. onPreExecute shows a loading dialog and the network call stores its reply in mRsp.
 * Back on the main thread, the dialog is dismissed and the reply is parsed into
 * LoginHelper.sResponseData and AppDataCache. When NetWorkErrorHandler approves, the listener is
 * told of success.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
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
import com.inter.trade.logic.parser.AgentReturnParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class AgentReturnTask extends AsyncTask<String, Void, Void> {
    private ResponseStateListener listener;
    private Activity mActivity;
    private ProtocolRspHelper mRsp;
    private String mReason;//退单理由
    private String mReasonType;//退单理由类型

    public AgentReturnTask(Activity activity, ResponseStateListener listener, String reason, String reasonType) {
        mActivity = activity;
        this.listener = listener;
        mReason = reason;
        mReasonType = reasonType;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // Both values are sent as given, with no trimming or empty check beforehand.
            mData.putValue("reason", mReason);
            mData.putValue("reasontype", mReasonType);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "cancelOrder", mData);

            AgentReturnParser authorRegParser = new AgentReturnParser();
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
        // The Activity serves directly as the Context here, so the later NetWorkErrorHandler call
        // needs no cast and cannot fail on that account.
        PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(mActivity, mActivity.getString(R.string.net_error));
        } else {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                parserResponse(mDatas);
                // The listener fires only when the handler returns true. onSuccess carries no
                // data, so any text from the server is found only in AppDataCache's message.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity) && listener != null) {
                    listener.onSuccess(null, String.class);
                }
            } catch (Exception e) {
                // An exception from parsing, or from the listener's onSuccess, ends here with a
                // request-error toast.
                PromptHelper.showToast(mActivity, mActivity.getString(R.string.req_error));
                e.printStackTrace();
            }
        }
    }


    /**
     * A missing /result or /message leaves the earlier cached value in AppDataCache. An empty list
     * from find throws on get(0), and onPostExecute reports that as a request error.
     */
    private void parserResponse(List<ProtocolData> mDatas) {
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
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
    }
}
