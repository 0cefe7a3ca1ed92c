/*
 * Starts a card payment by sending a payForTongLian request under ApiCardList. The request holds
 * the cached agent id, the default card's holder, bank, phone, number and id, the cashier desk's
 * total, real and fee amounts, and the purchase's type, count and product type. The response is
 * kept in mRsp. After the loading dialog closes, parserResponse stores header fields in
 * LoginHelper's static response, result and message in AppDataCache, and payment details in a
 * list. The listener then hears either the error branch, tagged DefaultBankCardData.class, or,
 * when the cached result is "success", the details tagged CashierDeskData.class.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayData;
import com.inter.trade.data.enitity.CashierDeskData;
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
import com.inter.trade.logic.parser.CardPayTLParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

public class CardPayTLTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private ResponseStateListener mListener;
    private DefaultBankCardData mDefaultBankData;
    private CashierDeskData mCashierDeskData;
    private CardPayData mCardPayData;
    /**
     * Set on the worker thread and read in onPostExecute. Null means the request threw, including
     * a NullPointerException when any of the three data objects is null.
     */
    private ProtocolRspHelper mRsp;

    public CardPayTLTask(Context context, ResponseStateListener listener, DefaultBankCardData defaultBankCardData, CashierDeskData cashierDeskData, CardPayData cardPayData) {
        mContext = context;
        mListener = listener;
        mDefaultBankData = defaultBankCardData;
        mCashierDeskData = cashierDeskData;
        mCardPayData = cardPayData;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            mData.putValue("agentid", AppDataCache.getInstance(mContext).getAgentid());
            // A null holder, bank, phone or card id is sent as an empty string; the card number is
            // sent as returned.
            mData.putValue("fucardman", null == mDefaultBankData.getBkcardbankman() ? "" : mDefaultBankData.getBkcardbankman());
            mData.putValue("fucardbank", null == mDefaultBankData.getBkcardbank() ? "" : mDefaultBankData.getBkcardbank());
            mData.putValue("fucardmobile", null == mDefaultBankData.getBkcardbankphone() ? "" : mDefaultBankData.getBkcardbankphone());
            mData.putValue("fucardno", mDefaultBankData.getBkcardno());
            mData.putValue("merReserved", "");
            mData.putValue("paycardid", null == mDefaultBankData.getBkcardid() ? "" : mDefaultBankData.getBkcardid());
            // Currency and arriveid are the same fixed values for every request, and merReserved
            // is always empty.
            mData.putValue("current", "RMB");
            mData.putValue("arriveid", "1");
            // Concatenation with an empty string turns each amount and purchase field into text,
            // whatever its type.
            mData.putValue("money", "" + mCashierDeskData.getTotalMoney());
            mData.putValue("paymoney", "" + mCashierDeskData.getRealMoney());
            mData.putValue("payfee", "" + mCashierDeskData.getFeeMoney());
            mData.putValue("buytype", "" + mCardPayData.getBuytype());
            mData.putValue("buynum", "" + mCardPayData.getBuynum());
            mData.putValue("protype", "" + mCardPayData.getProtype());


            Log.e("cjlcjl", "mDefaultBankData.getBkcardbank()=" + mDefaultBankData.getBkcardbank());
            Log.e("cjlcjl", "mDefaultBankData.getBkcardid()=" + mDefaultBankData.getBkcardid());
            Log.e("cjlcjl", "mCashierDeskData.getTotalMoney()=" + mCashierDeskData.getTotalMoney());
            Log.e("cjlcjl", "mCashierDeskData.getRealMoney()=" + mCashierDeskData.getRealMoney());
            Log.e("cjlcjl", "mCashierDeskData.getFeeMoney()=" + mCashierDeskData.getFeeMoney());
            Log.e("cjlcjl", "mCardPayData.getBuytype()=" + mCardPayData.getBuytype());
            Log.e("cjlcjl", "mCardPayData.getBuynum()=" + mCardPayData.getBuynum());
            Log.e("cjlcjl", "mCardPayData.getProtype()=" + mCardPayData.getProtype());

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList", "payForTongLian", mData);
            CardPayTLParser authorRegParser = new CardPayTLParser();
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
                List<String> payInfo = parserResponse(mDatas);
                // When handleNetWorkError returns false, the listener still gets onSuccess, with
                // no data and DefaultBankCardData.class as the tag that marks this branch, so
                // callers must check the class to tell it from a payment result. The cast needs
                // the context to be an Activity, or the request-error toast is shown.
                if (!NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
                    if (null != mListener) {
                        mListener.onSuccess(null, DefaultBankCardData.class);
                    }
                } else {
                    // Compares the result cached by parserResponse. Any value other than "success"
                    // gives no callback at all, and if getResult returns null the
                    // NullPointerException ends in the request-error toast.
                    if (AppDataCache.getInstance(PayApplication.getInstance()).getResult().equals("success")) {
                        if (null != mListener) {
                            mListener.onSuccess(payInfo, CashierDeskData.class);
                        }
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
                e.printStackTrace();
            }
        }
    }

    private List<String> parserResponse(List<ProtocolData> mDatas) {

        ResponseData response = new ResponseData();
        // A fresh shared static response is installed before parsing, so header fields from an
        // earlier request do not carry over.
        LoginHelper.sResponseData = response;

        // Entries are added in tag order mode, payData, bkordernumber, showmsg, each only if
        // present, so positions shift. With no mode tag, payData is at index 0 and bkordernumber
        // at 1.
        List<String> list = new ArrayList<String>();

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (null != result) {
                    // Only the first match is read; an empty match list would throw and end in the
                    // request-error toast.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }
                List<ProtocolData> message = data.find("/message");
                if (null != message) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                List<ProtocolData> mode = data.find("/mode");
                if (null != mode) {
                    list.add(mode.get(0).mValue);

                }

                List<ProtocolData> payDatas = data.find("/payData");
                if (null != payDatas) {
                    list.add(payDatas.get(0).mValue);
                }

                List<ProtocolData> bkordernumber = data.find("/bkordernumber");
                if (null != bkordernumber) {
                    list.add(bkordernumber.get(0).mValue);
                }

                List<ProtocolData> showmsg = data.find("/showmsg");
                if (null != showmsg) {
                    list.add(showmsg.get(0).mValue);
                }

            }
        }
        return list;
    }

}
