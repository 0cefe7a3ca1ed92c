/*
 * Sends an "orderAll" request under "ApiCarInfo" for one car id and tells the listener when the
 * reply carries no error. onPreExecute shows a loading dialog. doInBackground builds and sends the
 * request and keeps the reply in mRsp. onPostExecute then runs on the UI thread: it closes the
 * dialog, parses the reply and chooses between a toast and the listener callback. mRsp is the only
 * state passed from the background step to the UI step, and AsyncTask runs the two in that order.
 * The parsed values reach the rest of the app only through LoginHelper.sResponseData and
 * AppDataCache, never through the listener.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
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
import com.inter.trade.logic.parser.TrafficDeleteCarParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class TrafficOrderTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ResponseStateListener listener;

    /**
     * Written on the background thread in doInBackground and read in onPostExecute; null means the
     * request failed or threw.
     */
    ProtocolRspHelper mRsp;


    public TrafficOrderTask(Context context, ResponseStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // params[0] is the car id sent as "cid". Calling execute with no arguments throws
            // here, the catch sets mRsp to null, and the user sees the net_error toast.
            mData.putValue("cid", params[0]);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiCarInfo", "orderAll", mData);


            TrafficDeleteCarParse myParser = new TrafficDeleteCarParse();
            // 将响应数据解析成自定义对象列表
            mRsp = HttpUtil.doRequest(myParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        // The return value is never used; onPostExecute relies on mRsp instead.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is dismissed before any branch, so it closes on every path, including both
        // toasts.
        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(context, context.getString(R.string.net_error));
        } else {
            try {
                parserResponse();
                // The listener is notified, with null data, only when handleNetWorkError finds
                // no error. A context that is not an Activity throws at the cast and lands in the
                // req_error toast.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context)) {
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
        PromptHelper.showLoadingDialog(context,
                context.getResources().getString(R.string.loading));
    }


    /**
     * 解析响应
     */
    private void parserResponse() {
        List<ProtocolData> mDatas = mRsp.mActions;
        ResponseData response = new ResponseData();
        // A fresh ResponseData replaces the shared static one before the header is parsed into it,
        // so values from an earlier reply do not carry over.
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            // 消息头数据
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
                // 消息体数据
            } else if (data.mKey.equals("msgbody")) {

                // 解析交易结果代码
                List<ProtocolData> result = data
                        .find("/result");
                if (result != null) {
                    // The result code and message are stored in the app-wide cache, where they
                    // outlive this task.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(
                            result.get(0).getmValue());
                }

                // 解析交易提示信息
                List<ProtocolData> message = data
                        .find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(
                            message.get(0).getmValue());
                }
                // 解析自定义消息子体
                List<ProtocolData> aupic = data
                        .find("/msgchild");
                if (aupic != null) {
                    for (ProtocolData child : aupic) {

                        if (child.mChildren != null
                                && child.mChildren.size() > 0) {
                        }
                    }

                }
            }
        }
    }
}
