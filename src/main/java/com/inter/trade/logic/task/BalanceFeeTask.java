/*
 * Fetches the list of fee rates and hands the listener the one whose type equals the type given at
 * construction. The request body is empty, and the rate is chosen on the device after the reply
 * comes back. As in the sibling tasks, onPreExecute shows a loading dialog, and doInBackground
 * leaves the reply in mRsp, or null on failure. onPostExecute closes the dialog, parses and
 * notifies. Parsing also replaces LoginHelper.sResponseData and sets the cached result and
 * message.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BalanceFeeData;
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
import com.inter.trade.logic.parser.BalanceFeeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;
import java.util.Set;

/*
* 手续费查询请求，返回与 mType 相符的费率
*/
public class BalanceFeeTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private ResponseStateListener mListener;
    /**
     * Compared with the "type" value of each rate entry; it is never sent to the server.
     */
    private String mType;
    private ProtocolRspHelper mRsp;


    public BalanceFeeTask(Context context, ResponseStateListener listener, String type) {
        mContext = context;
        mListener = listener;
        mType = type;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // No fields are added; the call name alone selects the query.
            CommonData mData = new CommonData();

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiAuthorWallet",
                    "getPayFee", mData);
            BalanceFeeParser authorRegParser = new BalanceFeeParser();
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
        if (mRsp == null) {
            PromptHelper.showToast(mContext, mContext.getString(R.string.net_error));
        } else {
            try {

                // Reads mRsp directly, so it is only reached after the null check above.
                BalanceFeeData balanceFeeData = parserResponse();


                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
                    if (mListener != null) {
                        // The listener receives a BalanceFeeData, passed with String.class as the
                        // class argument.
                        mListener.onSuccess(balanceFeeData, String.class);
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(mContext, mContext.getString(R.string.req_error));
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns an empty BalanceFeeData when no entry's type equals mType, so the caller gets an
     * object either way.
     */
    private BalanceFeeData parserResponse() {

        List<ProtocolData> mDatas = mRsp.mActions;
        BalanceFeeData feeData = new BalanceFeeData();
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

                // Each "msgchild" entry is one rate; its children map each key to a list of
                // name/value items, and unknown names are ignored.
                List<ProtocolData> list = data.find("/msgchild");
                if (list != null) {
                    for (ProtocolData d : list) {
                        // Entries without children are skipped and can never be chosen.
                        if (d.mChildren != null && d.mChildren.size() > 0) {
                            Set<String> keys = d.mChildren.keySet();
                            BalanceFeeData balanceFeeData = new BalanceFeeData();
                            for (String key : keys) {
                                List<ProtocolData> child = d.mChildren.get(key);
                                for (ProtocolData item : child) {
                                    if (item.mKey
                                            .equals("type")) {
                                        balanceFeeData.setType(item.mValue);
                                    } else if (item.mKey
                                            .equals("maxmoney")) {
                                        // Number fields go through Double.parseDouble, so "0.5"
                                        // becomes 0.5. A non-numeric value throws
                                        // NumberFormatException, which onPostExecute catches and
                                        // shows as a request error without calling the listener.
                                        balanceFeeData.setMaxmoney(Double.parseDouble(item.mValue));
                                    } else if (item.mKey
                                            .equals("minmoney")) {
                                        balanceFeeData.setMinmoney(Double.parseDouble(item.mValue));
                                    } else if (item.mKey
                                            .equals("perfee")) {
                                        balanceFeeData.setPerfee(Double.parseDouble(item.mValue));
                                    } else if (item.mKey
                                            .equals("minfeemoney")) {
                                        balanceFeeData.setMinfeemoney(Double.parseDouble(item.mValue));
                                    } else if (item.mKey
                                            .equals("daylimit")) {
                                        // daylimit is kept as text, unlike the other limits.
                                        balanceFeeData.setDaylimit(item.mValue);
                                    }
                                }
                            }
                            // A later match overwrites an earlier one: with entries of type "1",
                            // "2", "1" and mType "1", the third entry is returned.
                            if (balanceFeeData.getType().equals(mType)) {
                                feeData = balanceFeeData;
                            }
                        }
                    }
                }
            }
        }
        return feeData;
    }
}
