/*
 * Starts a pay request ("payForTongLian" under "ApiCarInfo") from five card and order fields and
 * hands the reply's values to the listener as a list of strings. onPreExecute shows a loading
 * dialog, and doInBackground sends the request and stores the reply in mRsp. onPostExecute closes
 * the dialog and parses mActions. It calls the listener only when the network error check passes
 * and a listener was given. A missing reply shows net_error, and any exception while parsing or
 * notifying shows req_error.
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
import com.inter.trade.logic.parser.TrafficTongLianPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 通联支付请求
 *
 */
public class TrafficTongLianPayTask extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private ResponseStateListener listener;

    /**
     * Shared between the background step and the UI step; it is null after any failure in
     * doInBackground.
     */
    ProtocolRspHelper mRsp;


    public TrafficTongLianPayTask(Context context, ResponseStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            CommonData data = new CommonData();
            // All five params are required, in the order payid, card number, bank, mobile, holder.
            // Fewer than five throws, and the catch turns that into a net_error toast.
            data.putValue("payid", params[0]);
            data.putValue("fucardno", params[1]);
            data.putValue("fucardbank", params[2]);
            data.putValue("fucardmobile", params[3]);
            data.putValue("fucardman", params[4]);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiCarInfo", "payForTongLian", data);

            TrafficTongLianPayParser authorRegParser = new TrafficTongLianPayParser();
            // 将响应数据解析成自定义对象列表
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);

        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        // Always null; onPostExecute reads mRsp rather than result.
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
                List<String> list = parserResoponse(mDatas);
                // For a context that is not an Activity, the cast throws and the catch shows
                // req_error, so the listener is not called.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError(
                        (Activity) context) && listener != null) {
                    listener.onSuccess(list, String.class);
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
        PromptHelper.showLoadingDialog(context,
                context.getResources().getString(R.string.loading));
    }

    private List<String> parserResoponse(List<ProtocolData> params) {
        ResponseData response = new ResponseData();
        // Replaces the shared static ResponseData with an empty one before the header fills it.
        LoginHelper.sResponseData = response;
        // Values are appended in the order mode, payData, bkordernumber, and each only when
        // present, so their positions are not fixed. For example, if mode is absent, payData
        // becomes index 0 and bkordernumber index 1. If the body has none of the three, the
        // listener gets an empty list.
        List<String> list = new ArrayList<String>();
        for (ProtocolData data : params) {
            // 消息头数据
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
                // 消息体数据
            } else if (data.mKey.equals("msgbody")) {

                // 解析交易结果代码
                List<ProtocolData> result = data
                        .find("/result");
                if (result != null) {
                    // Only the result code is cached here; no message is read from this reply.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(
                            result.get(0).getmValue());
                }

                List<ProtocolData> mode = data
                        .find("/mode");
                if (mode != null) {
                    list.add(mode.get(0).mValue);
                }
                List<ProtocolData> payDatas = data
                        .find("/payData");
                if (payDatas != null) {
                    String payData = payDatas.get(0).mValue;
                    list.add(payData);
                }

                List<ProtocolData> bkordernumber = data
                        .find("/bkordernumber");
                if (bkordernumber != null) {
                    list.add(bkordernumber.get(0).mValue);
                }

            }
        }
        return list;
    }
}
