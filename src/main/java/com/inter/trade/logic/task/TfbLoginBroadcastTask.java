/*
 * Runs one readBroadcast request with the first execute argument as type. The parser instance is
 * kept so the same BroadcastParser converts the body in onPostExecute. That step replaces
 * LoginHelper.sResponseData and the cached result, and the listener is called only when the body's
 * result is "success". Any other outcome, an exception, or a finishing activity ends without a
 * callback.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BroadcastData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 读取登录、注册、找回密码等页面顶部的广告：execute(位置)，位置如 "3" 登录页、"4" 注册页。
 * 在后台进行，不显示进度框也不提示错误；成功时把 BroadcastData 列表交给监听器（可能为空列表）。
 */
public class TfbLoginBroadcastTask extends AsyncTask<String, Void, Void> {
    private Activity mActivity;
    private ResponseStateListener mListener;
    private ProtocolRspHelper mRsp;

    /** 广告列表：每条广告是一个 msgchild（imageUrl, url, title） */
    private static class BroadcastParser extends NetParser {
        /**
         * Gives this task access to NetParser's toList; the Bundle passed is new and then
         * discarded.
         */
        List<BroadcastData> toBroadcastList(ProtocolData body) {
            return toList(body, new Bundle(), BroadcastData.class);
        }
    }

    private final BroadcastParser mParser = new BroadcastParser();

    public TfbLoginBroadcastTask(Activity activity, ResponseStateListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData data = new CommonData();
            // With no argument the type is sent as an empty string instead of throwing.
            data.putValue("type", params.length > 0 ? params[0] : "");
            List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAppInfo", "readBroadcast", data);
            mRsp = HttpUtil.doRequest(mParser, datas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Stops early, so no callback reaches an activity that is absent or closing.
        if (mRsp == null || mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            ResponseData response = new ResponseData();
            LoginHelper.sResponseData = response;
            List<BroadcastData> list = null;
            String res = null;
            for (ProtocolData data : mRsp.mActions) {
                if (data.mKey.equals("msgheader")) {
                    ProtocolHelper.parserResponse(response, data);
                } else if (data.mKey.equals("msgbody")) {
                    List<ProtocolData> resultData = data.find("/result");
                    // Without a result node res stays null and the listener is skipped, even if
                    // broadcasts were parsed.
                    if (resultData != null) {
                        res = resultData.get(0).mValue;
                        AppDataCache.getInstance(PayApplication.getInstance()).setResult(res);
                    }
                    // Parsed even when result is not success; the list is then simply dropped.
                    list = mParser.toBroadcastList(data);
                }
            }
            if ("success".equals(res) && mListener != null) {
                mListener.onSuccess(list, BroadcastData.class);
            }
        } catch (Exception e) {
            // Parsing and listener errors are only logged, and the caller is never told.
            e.printStackTrace();
        }
    }
}
