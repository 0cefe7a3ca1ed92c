/*
 * Sends an updateAuthorLogo request carrying a picture path and picture id, then reports the
 * server's verdict. The constructor fixes the path, the id and whether the upload method is new or
 * modified. doInBackground builds the XML request and posts it, keeping the response in mRsp for
 * onPostExecute. onPostExecute parses the reply into AppDataCache and LoginHelper.sResponseData,
 * toasts the server message and calls the listener with "success" or "fail".
 */
package com.inter.trade.logic.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LoginData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.RigesterData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.parser.ProtocolParser;
import com.inter.trade.logic.parser.UpdateHeadParser;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.Logger;

import java.util.List;

public class UpdateHeadTask
        extends AsyncTask<RigesterData, Integer, Boolean> {
    private String logoPath = "";
    private Context context;
    private ProtocolRspHelper mRsp;
    /**
     * Chooses uploadmethod: true sends "new", false sends "modi".
     */
    private boolean mIsFirstUpdateHead = false;
    private String mPicId = "";

    private ResponseMoreStateListener listener;

    public UpdateHeadTask(Context context, ResponseMoreStateListener listener,
                          String logoPath, boolean firstUpdate,String picId) {
        this.context = context;
        this.listener = listener;
        this.logoPath = logoPath;
        this.mIsFirstUpdateHead = firstUpdate;
        this.mPicId = picId;
        // Logs the path at error level under the HttpApi tag, the same tag the request log uses.
        Log.e("HttpApi", logoPath);
    }

    private List<ProtocolData> getRequestDatas() {
        CommonData data = new CommonData();
        // uploadmark is fixed at "1" for every request this task sends.
        data.putValue("uploadmark", "1");
        data.putValue("picpath", logoPath);
        data.putValue("picid", mPicId);
        if (mIsFirstUpdateHead) {
            data.putValue("uploadmethod", "new");
        } else {
            data.putValue("uploadmethod", "modi");
        }
        List<ProtocolData> mDatas =
                ProtocolHelper.getRequestDatas("ApiAuthorInfo", "updateAuthorLogo",
                        data);
        return mDatas;
    }

    @Override
    protected Boolean doInBackground(RigesterData... params) {
        boolean flag = true;
        try {
            List<ProtocolData> mDatas = getRequestDatas();
            UpdateHeadParser authorRegParser = new UpdateHeadParser();
            // ProtocolParser is a shared instance, so the parser is set immediately before the
            // aToXml call and the request that rely on it.
            ProtocolParser.instance().setParser(authorRegParser);
            String content = ProtocolParser.instance().aToXml(mDatas);
            Log.d("HttpApi", "request\n" + content);
            mRsp = HttpUtil.getRequest(content, authorRegParser);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending the request makes the task report failure
            // without reading mRsp.
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            // When result is true, a null mRsp or missing login data throws into the catch, which
            // reports failure the same way as the else branch.
            if (result) {
                List<ProtocolData> datas = mRsp.mActions;
                // Must run before getLoginData so that the cache's result and message come from
                // this reply.
                parserResoponse(datas);
                LoginData data = AppDataCache.getInstance(PayApplication.getInstance())
                        .getLoginData();
                if (data.getResult().equals("success")) {
                    PromptHelper.showToast(context, data.getMessage());
                    if (listener != null) {
                        listener.onSuccess("success", String.class);
                    }
                } else {
                    PromptHelper.showToast(context, data.getMessage());
                    if (listener != null) {
                        listener.onFailure("fail", String.class);
                    }
                }
            } else {
                PromptHelper.showToast(context, "提交失败");
                if (listener != null) {
                    listener.onFailure("fail", String.class);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            if (listener != null) {
                listener.onFailure("fail", String.class);
            }
            PromptHelper.showToast(context, "提交失败");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Replaces LoginHelper.sResponseData with a fresh ResponseData filled from the msgheader
     * entry. It then copies the first result and message values of msgbody into AppDataCache. A
     * null lookup is skipped, while an empty list would throw on get(0).
     */
    private static void parserResoponse(List<ProtocolData> params) {
        ResponseData data = new ResponseData();
        LoginHelper.sResponseData = data;
        for (ProtocolData val : params) {
            if (val.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(data, val);
            } else if (val.mKey.equals("msgbody")) {
                List<ProtocolData> result = val.find("/result");
                if (result != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }

                List<ProtocolData> message = val.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }
            }
        }
    }
}
