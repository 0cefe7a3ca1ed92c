/*
 * Starts a wallet payment for the given card, with an amount and card type passed to execute, and
 * gives the listener the mode, payData and showmsg strings from the reply. onPreExecute shows a
 * loading dialog, and doInBackground sends the request and stores the reply in mRsp. onPostExecute
 * dismisses the dialog, parses the reply and notifies the listener. Parsing replaces
 * LoginHelper.sResponseData and caches the result in AppDataCache.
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
import com.inter.trade.logic.parser.BalTongLianPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

/*
* 支付请求，params[0] 为支付金额，params[1] 为卡类型
*/
public class BalanceTongLianPayTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private ResponseStateListener listener;
    /**
     * Null when doInBackground threw; onPostExecute treats that as a network error.
     */
    ProtocolRspHelper mRsp;
    private DefaultBankCardData mDefaultBankData;

    public BalanceTongLianPayTask(Context context,
                                  ResponseStateListener listener, DefaultBankCardData defaultBankData) {
        this.context = context;
        this.listener = listener;
        this.mDefaultBankData = defaultBankData;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        try {
            CommonData mData = new CommonData();
            // execute needs at least two arguments, amount and then card type. With fewer, the
            // index error is caught below and shown as a network error.
            mData.putValue("paymoney", params[0]);
            mData.putValue("cardtype", params[1]);
            mData.putValue("fucardno", mDefaultBankData.getBkcardno() == null ? "" : mDefaultBankData.getBkcardno());//支付卡号
            mData.putValue("fucardbank", mDefaultBankData.getBkcardbank());//支付银行
            mData.putValue("fucardman", mDefaultBankData.getBkcardbankman());//姓名
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiAuthorWallet",
                    "addWalletTongLink", mData);

            BalTongLianPayParser authorRegParser = new BalTongLianPayParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(context, context.getString(R.string.net_error));
        } else {
            try {

                List<ProtocolData> mDatas = mRsp.mActions;
                // Parsed before the handleNetWorkError check, so the shared response from the
                // header is set for it.
                List<String> list = parserResoponse(mDatas);

                // Throws ClassCastException for a non-Activity context, which is caught below as a
                // request error.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context)) {
                    if (listener != null) {
                        listener.onSuccess(list, String.class);
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(context, context.getString(R.string.req_error));
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
    }


    /**
     * Only the result is cached in AppDataCache here; no message is read.
     */
    private List<String> parserResoponse(List<ProtocolData> params) {
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        // Values are appended in the order mode, payData, showmsg, each only when present, so
        // positions shift: without "mode", index 0 holds payData. A reply with none of the three
        // gives an empty list.
        List<String> list = new ArrayList<>();
        for (ProtocolData data : params) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data
                        .find("/result");
                if (result != null) {
                    // Takes the first match only; an empty match list throws
                    // IndexOutOfBoundsException, which is caught in onPostExecute.
                    ProtocolData d = result.get(0);
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(
                            d.getmValue());
                }
                List<ProtocolData> mode = data
                        .find("/mode");
                if (mode != null) {
                    ProtocolData d = mode.get(0);
                    list.add(d.mValue);
                }
                List<ProtocolData> payDatas = data
                        .find("/payData");
                if (payDatas != null) {
                    ProtocolData d = payDatas.get(0);
                    String payData = d.mValue;
                    list.add(payData);
                }
                List<ProtocolData> showmsg = data
                        .find("/showmsg");
                if (showmsg != null) {
                    ProtocolData d = showmsg.get(0);
                    list.add(d.mValue);
                }
            }

        }
        return list;
    }


}
