/*
 * Fetches a single refund fee from the server on a background thread and hands it to a
 * ResponseStateListener on the UI thread. onPreExecute shows a loading dialog, doInBackground
 * sends the "ApiBuyagent"/"showCancel" request and keeps the reply in mRsp, and onPostExecute
 * closes the dialog, parses the reply and reports the fee. mRsp is the only state passed between
 * the background and UI steps, and null in it means the request failed.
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
import com.inter.trade.logic.parser.GetAgentReturnParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class GetAgentReturnTask extends AsyncTask<String, Void, Void> {

    private Activity mActivity;
    private ResponseStateListener listener;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it; null
     * marks a failed request.
     */
    private ProtocolRspHelper mRsp;

    public GetAgentReturnTask(Activity activity, ResponseStateListener listener) {
        mActivity = activity;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // The request carries no parameters, only an empty CommonData.
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "showCancel", mData);
            GetAgentReturnParser authorRegParser = new GetAgentReturnParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null makes onPostExecute show the net_error toast instead of parsing a
            // partial reply.
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The dialog is dismissed before branching, so it closes on failure as well as on success.
        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(mActivity, mActivity.getString(R.string.net_error));
        } else {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                double refundFee = parserResponse(mDatas);
                // The listener is called only when handleNetWorkError returns true; otherwise
                // nothing is reported to it here.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)) {
                    if (listener != null)
                        listener.onSuccess(refundFee, double.class);
                }
            } catch (Exception e) {
                // Any exception while parsing, for example a non-numeric refundfee, shows
                // req_error and skips the listener.
                PromptHelper.showToast(mActivity, mActivity.getString(R.string.req_error));
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the header in a new ResponseData published as LoginHelper.sResponseData, copies
     * result and message into AppDataCache, and returns the refundfee value, or 0 when the body
     * has no such node; only the first match of each path is read.
     */
    private double parserResponse(List<ProtocolData> mDatas) {
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        double refundFee = 0;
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
                List<ProtocolData> refundFeeNodes = data.find("/refundfee");
                if (refundFeeNodes != null) {
                    // Double.parseDouble turns "12.50" into 12.5 but throws on an empty or
                    // non-numeric value, which onPostExecute catches.
                    refundFee = Double.parseDouble(refundFeeNodes.get(0).getmValue());
                }
            }
        }
        return refundFee;
    }
}
