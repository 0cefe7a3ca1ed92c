/*
 * Sends a withdrawal to the card in DefaultBankCardData with an amount and two password values,
 * and reports only success or failure. onPreExecute shows a loading dialog, and doInBackground
 * sends the request and keeps the reply in mRsp. onPostExecute dismisses the dialog, parses the
 * reply and calls the listener. The parse yields no data object; it only refreshes
 * LoginHelper.sResponseData and the cached result and message, which is all the reply leaves
 * behind.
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
import com.inter.trade.logic.parser.BalanceDepositParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/*
* 提现请求
*/
public class BalanceDepositTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private DefaultBankCardData mDefaultBankData;
    private ResponseStateListener mListener;
    private String mPayMoney;
    private String mPwdcode;
    private String mPwdsecurity;
    /**
     * Null after any exception in doInBackground, which onPostExecute reports with the network
     * error toast.
     */
    private ProtocolRspHelper mRsp;


    public BalanceDepositTask(Context context, ResponseStateListener listener, DefaultBankCardData CardData, String payMoney, String pwdcode, String pwdsecurity) {
        mContext = context;
        mListener = listener;
        mDefaultBankData = CardData;
        mPayMoney = payMoney;
        mPwdsecurity = pwdsecurity;
        mPwdcode = pwdcode;
    }

    @Override
    protected Void doInBackground(String... params) {
    	try{
            CommonData mData = new CommonData();
            // The amount and both password values go in unchecked; only the card number is swapped
            // for "" when null.
            mData.putValue("paymoney", mPayMoney);
            mData.putValue("pwdcode", mPwdcode);
            mData.putValue("pwdsecurity", mPwdsecurity);
            // The card's bank, holder and number are sent as the receiving account.
            mData.putValue("shoubankname", mDefaultBankData.getBkcardbank());//到账银行名称
            mData.putValue("shoucardname", mDefaultBankData.getBkcardbankman());//到账人姓名
            mData.putValue("shoucardno", mDefaultBankData.getBkcardno() == null ? "" : mDefaultBankData.getBkcardno());//到账卡号

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiAuthorWallet",
                    "delWalletToBank", mData);

            BalanceDepositParser authorRegParser = new BalanceDepositParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        }catch (Exception e) {
            e.printStackTrace();
            // Catching here keeps exceptions, including one from a null card, off the worker
            // thread; the failure shows up later as a null mRsp.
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
        if (mRsp == null) {
            PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
        } else {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                // Runs before handleNetWorkError, so the header it writes into the shared response
                // is in place for that check.
                parserResponse(mDatas);
                // A non-Activity context makes this cast throw, ending in the request error toast;
                // otherwise the listener is called with null data, and only when the handler
                // returns true.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
                    if (mListener != null) {
                        mListener.onSuccess(null, String.class);
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
                e.printStackTrace();
            }

        }
    }

    /**
     * "msgheader" goes through ProtocolHelper into a fresh ResponseData that replaces the shared
     * one. "msgbody" supplies result and message for AppDataCache, each taken from its first match
     * and skipped when absent.
     */
    private void parserResponse(List<ProtocolData> mDatas) {

        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey
                    .equals("msgbody")) {
                List<ProtocolData> result = data
                        .find("/result");
                if (result != null) {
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
            }
        }
    }

}
