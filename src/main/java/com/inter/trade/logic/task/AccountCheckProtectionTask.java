/*
 * Sends the user's security answer to the server in the background and reports the outcome on the
 * UI thread. doInBackground puts the first parameter into the request as "answer", sends it
 * through HttpUtil and keeps the reply in mRsp. AsyncTask then runs onPostExecute on the main
 * thread, and it reads that field, so mRsp is how the two phases share data. parserResponse
 * replaces LoginHelper.sResponseData with a fresh ResponseData and writes the body's result and
 * message into AppDataCache, where onPostExecute then reads the result string. A loading dialog
 * opens in onPreExecute and closes as soon as the reply arrives.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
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
import com.inter.trade.logic.parser.AccountCheckProtectionParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class AccountCheckProtectionTask extends AsyncTask<String, Void, String> {
    /**
     * Reply written by doInBackground and read by onPostExecute; null means the request threw
     * before a reply was stored.
     */
    ProtocolRspHelper mRsp;
    private Context context;
    private ResponseStateListener listener;

    /**
     * 构造函数
     *
     * @param context
     */
    public AccountCheckProtectionTask(Context context, ResponseStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 开启线程 请求网络数据
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // params[0] must exist: calling execute() with no arguments throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a null mRsp and a
            // network-error toast.
            mData.putValue("answer", params[0]);

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiSafeGuard", "checkuserSecurity", mData);

            AccountCheckProtectionParse myParser = new AccountCheckProtectionParse();
            mRsp = HttpUtil.doRequest(myParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        // The return value carries nothing; the reply travels to onPostExecute through mRsp
        // instead.
        return null;
    }

    /**
     * 返回结果异常信息处理
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed before any branch, so it closes on success, network failure and
        // parse failure alike.
        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(context, context.getString(R.string.net_error));
        } else {
            try {
                // Parsing must come first, because the success check below reads the result value
                // that parserResponse writes into AppDataCache.
                parserResponse();
                // The cast requires the task to be built with an Activity; any other Context
                // throws ClassCastException, which the catch shows as req_error. When the handler
                // returns true, the listener is called only if the cached result equals "success"
                // exactly, and any other result gives no callback.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context)) {
                    if (AppDataCache.getInstance(PayApplication.getInstance()).getResult().equals("success")) {
                        if (listener != null) {
                            listener.onSuccess("success", CashierDeskData.class);
                        }
                    }
                } else {
                    // When NetWorkErrorHandler returns false, the listener is still called, but
                    // with null data and a null type.
                    listener.onSuccess(null, null);
                }
            } catch (Exception e) {
                PromptHelper.showToast(context, context.getString(R.string.req_error));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
    }

    /**
     * A null from find skips the update, so AppDataCache keeps whatever result an earlier request
     * stored, and onPostExecute then compares that older value. If find returns an empty list,
     * get(0) throws, and onPostExecute turns that into a req_error toast.
     */
    private void parserResponse() {
        List<ProtocolData> mDatas = mRsp.mActions;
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
                List<ProtocolData> messageChildren = data.find("/messagechild");
                if (messageChildren != null) {
                    for (ProtocolData child : messageChildren) {
                        if (child.mChildren != null && child.mChildren.size() > 0) {

                        }
                    }
                }
            }
        }
    }
}
