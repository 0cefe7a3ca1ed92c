/*
 * Requests a refund for a card-payment order. The background step builds an applyRefund request
 * under ApiCardList from the cached agent id, the order number and the default bank card's number,
 * bank and holder. It sends that through HttpUtil with a CardPayReturnParser and keeps the
 * response in mRsp. On the UI thread a loading dialog brackets the call. parserResponse then
 * copies header and body fields into shared static and cached state, and the listener hears of
 * success only when NetWorkErrorHandler returns true for the response.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.CardPayReturnParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class CardPayReturnTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private ResponseStateListener mListener;
    /**
     * Must be non-null: doInBackground calls its getters directly, and a NullPointerException
     * there is caught with mRsp left null, which shows the network-error toast.
     */
    private DefaultBankCardData mDefaultBankData;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
     * runs afterwards, so null here after the background step means the request failed or threw.
     */
    private ProtocolRspHelper mRsp;
    private String mOrderNo;


    public CardPayReturnTask(Context context, ResponseStateListener listener, DefaultBankCardData data, String orderNo) {
        mContext = context;
        mListener = listener;
        mDefaultBankData = data;
        mOrderNo = orderNo;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            mData.putValue("agentid", AppDataCache.getInstance(mContext).getAgentid());
            // A null order number is sent as an empty string rather than left out; the card number
            // gets the same treatment on the next line.
            mData.putValue("orderNo", null == mOrderNo ? "" : mOrderNo);
            mData.putValue("bankno", null == mDefaultBankData.getBkcardno() ? "" : mDefaultBankData.getBkcardno());
            mData.putValue("bankname", mDefaultBankData.getBkcardbank());
            mData.putValue("cardname", mDefaultBankData.getBkcardbankman());
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList", "applyRefund", mData);
            CardPayReturnParser authorRegParser = new CardPayReturnParser();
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
        PromptHelper.dissmissLoadingDialog();
        if (null == mRsp) {
            PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
        } else {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                parserResponse(mDatas);
                // The cast requires the context to be an Activity, otherwise the
                // ClassCastException falls to the catch below and shows the request-error toast.
                // Success carries no data, only String.class as its type tag, and a null listener
                // is skipped silently.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
                    if (null != mListener) {
                        mListener.onSuccess(null, String.class);
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
                e.printStackTrace();
            }
        }
    }

    private void parserResponse(List<ProtocolData> mDatas) {

        ResponseData response = new ResponseData();
        // Replaces the shared static response before parsing, so header fields from an earlier
        // request are not mixed into this one.
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (null != result) {
                    // Only the first match is read; an empty match list would throw here and end
                    // in the request-error toast in onPostExecute.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (null != message) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
            }
        }
    }
}
