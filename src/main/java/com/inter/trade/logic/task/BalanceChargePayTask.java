/*
 * Sends a wallet charge request built from a bank card, a pay amount and a fee, and turns the
 * reply into a CashierDeskData for the listener. AsyncTask sets the order: onPreExecute shows a
 * loading dialog on the UI thread, and doInBackground builds and sends the request off that
 * thread, leaving the reply in mRsp. onPostExecute then closes the dialog, parses the reply and
 * notifies the listener. A null mRsp stands for any failure while sending and is shown as a
 * network error toast. Parsing also writes shared state: LoginHelper.sResponseData and the result
 * and message in AppDataCache.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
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
import com.inter.trade.logic.parser.BalanceChargePayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class BalanceChargePayTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private DefaultBankCardData mDefaultBankData;
    private ResponseStateListener mListener;
    private String mPayMoney;//支付金额
    private String mFeeMoney;//手续费金额
    /**
     * Reply left by doInBackground for onPostExecute; null when the request threw, which
     * onPostExecute reads as a network failure.
     */
    private ProtocolRspHelper mRsp;


    /**
     * CardData must not be null, because doInBackground reads it without a check; a null card ends
     * as a null mRsp.
     */
    public BalanceChargePayTask(Context context, ResponseStateListener listener, DefaultBankCardData CardData, String payMoney, String feeMoney) {
        mContext = context;
        mListener = listener;
        mDefaultBankData = CardData;
        mPayMoney = payMoney;
        mFeeMoney = feeMoney;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // Only the pay amount and the card number are replaced by "" when null; bank, name and
            // fee are passed as given.
            mData.putValue("paymoney", mPayMoney == null ? "" : mPayMoney);//支付金额
            mData.putValue("fucardno", mDefaultBankData.getBkcardno() == null ? "" : mDefaultBankData.getBkcardno());//支付卡号
            mData.putValue("fucardbank", mDefaultBankData.getBkcardbank());//支付银行
            mData.putValue("fucardman", mDefaultBankData.getBkcardbankman());//姓名
            mData.putValue("payfee", mFeeMoney);//手续费
            mData.putValue("arriveid", "0");

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiAuthorWallet",
                    "addWalletBkcard", mData);
            BalanceChargePayParser authorRegParser = new BalanceChargePayParser();
            // Any exception here, including one from a null card, is caught below, so the task
            // never fails on the worker thread.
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

        // Runs on the UI thread before doInBackground, so the dialog is up during the request;
        // onPostExecute dismisses it on every path.
        PromptHelper.showLoadingDialog(mContext, mContext.getResources().getString(R.string.loading));
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
        } else {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                // Parsing happens before the error check, so the shared response and the cached
                // result and message are already updated when handleNetWorkError runs.
                CashierDeskData cashierDeskData = parserResponse(mDatas);
                // The cast throws ClassCastException when the task was built with a non-Activity
                // context, which lands in the catch below as a request error. The listener is told
                // only when handleNetWorkError returns true.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
                    if (mListener != null) {
                        mListener.onSuccess(cashierDeskData, CashierDeskData.class);
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
                e.printStackTrace();
            }

        }
    }

    /**
     * Walks the top-level entries: "msgheader" fills a new ResponseData, which also replaces
     * LoginHelper.sResponseData, and "msgbody" supplies the fields. Any field missing from the
     * body leaves its CashierDeskData value unset.
     */
    private CashierDeskData parserResponse(List<ProtocolData> mDatas) {

        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        CashierDeskData cashierDeskData = new CashierDeskData();
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey
                    .equals("msgbody")) {
                List<ProtocolData> result = data
                        .find("/result");
                if (result != null) {
                    // get(0) takes the first match only; an empty match list would throw
                    // IndexOutOfBoundsException, which onPostExecute catches and shows as a
                    // request error.
                    ProtocolData d = result.get(0);
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(
                            d.getmValue());
                }
                List<ProtocolData> message = data
                        .find("/message");
                if (message != null) {
                    ProtocolData d = message.get(0);
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
                            d.getmValue());
                }
                List<ProtocolData> bkntno = data
                        .find("/bkntno");
                if (bkntno != null) {
                    ProtocolData d = bkntno.get(0);
                    cashierDeskData.setBkntno(d.mValue);
                }
                List<ProtocolData> feemoney = data
                        .find("/feemoney");
                // The value is parsed as a double, so "12.50"
                // becomes 12.5, and a non-numeric value throws.
                if (feemoney != null) {
                    ProtocolData d = feemoney.get(0);
                    // The feemoney value is stored through setPayMoney.
                    cashierDeskData.setPayMoney(Double.parseDouble(d.mValue));
                }
            }
        }
        return cashierDeskData;
    }

}
