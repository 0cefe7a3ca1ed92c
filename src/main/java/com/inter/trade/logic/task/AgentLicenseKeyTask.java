/*
 * Loads the agent's authorization-code details in the background and delivers them as a
 * LicenseData to an OnRequestResultListener. Every failure path calls onFail with an empty string:
 * a null reply, a false from NetWorkErrorHandler, or an exception while parsing or in onSuccess.
 * So a caller that sets a listener always gets exactly one of onSuccess or onFail. parserResponse
 * fills LicenseData from the msgbody fields. As side effects, it replaces
 * LoginHelper.sResponseData and updates the result and message held in AppDataCache.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CashierDeskData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.LicenseData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.AgentLicenseKeyParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class AgentLicenseKeyTask extends AsyncTask<String, Void, Void> {
    private Context mContext;
    private OnRequestResultListener mListener;
    /**
     * Reply shared between the worker thread and onPostExecute; null signals that the request
     * threw.
     */
    private ProtocolRspHelper mRsp;

    public AgentLicenseKeyTask(Context context, OnRequestResultListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * params are ignored; an empty CommonData is sent under the ApiAuthorCode/getAuthorCodeInfo
     * names.
     */
    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorCode", "getAuthorCodeInfo", mData);

            AgentLicenseKeyParse authorRegParser = new AgentLicenseKeyParse();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // No dialog or toast is shown in any branch, so all user feedback is left to the listener.
        if (mRsp == null) {
            if (mListener != null) {
                mListener.onFail("");
            }
        } else {
            try {
                List<ProtocolData> mDatas = mRsp.mActions;
                // Parsing runs before NetWorkErrorHandler is consulted, so the cached result and
                // message are updated even when the handler then reports failure.
                LicenseData licenseData = parserResponse(mDatas);
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException, which the catch reports through onFail. Unlike the account
                // check, success here does not depend on the cached result being "success".
                if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext)) {
                    if (mListener != null) {
                        mListener.onSuccess(licenseData, CashierDeskData.class);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onFail("");
                    }
                }
            } catch (Exception e) {
                if (mListener != null) {
                    mListener.onFail("");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Each LicenseData field is set only when its node is present, and absent nodes leave that
     * field at its default. The license fields are read straight from mValue, while result and
     * message go through getmValue. An empty list from find makes get(0) throw, and that ends in
     * onFail.
     */
    private LicenseData parserResponse(List<ProtocolData> mDatas) {
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        LicenseData license = new LicenseData();
        // A msgheader entry fills the shared ResponseData; a msgbody entry supplies the cached
        // status and the license fields. Keys other than these two are skipped.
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
                // 售卖商品总价
                List<ProtocolData> saleprice = data.find("/saleprice");
                if (saleprice != null) {
                    license.setSaleprice(saleprice.get(0).mValue);
                }
                // 售卖商品利润
                List<ProtocolData> salelirun = data.find("/salelirun");
                if (salelirun != null) {
                    license.setSalelirun(salelirun.get(0).mValue);
                }
                // 售卖商品数量 总共
                List<ProtocolData> salecount = data.find("/salecount");
                if (salecount != null) {
                    license.setSalecount(salecount.get(0).mValue);
                }
                // 授权码
                List<ProtocolData> selfusecode = data.find("/selfusecode");
                if (selfusecode != null) {
                    license.setKey(selfusecode.get(0).mValue);
                }
                // 跳转的地址链接
                List<ProtocolData> furl = data.find("/furl");
                if (furl != null) {
                    license.setFurl(furl.get(0).mValue);
                }
                // 标题
                List<ProtocolData> title = data.find("/title");
                if (title != null) {
                    license.setTitle(title.get(0).mValue);
                }
                // 消息内容
                List<ProtocolData> messagebody = data.find("/messagebody");
                if (messagebody != null) {
                    license.setMessagebody(messagebody.get(0).mValue);
                }
                // 消息图片
                List<ProtocolData> messageimages = data.find("/messageimages");
                if (messageimages != null) {
                    license.setMessageimages(messageimages.get(0).mValue);
                }
            }
        }
        return license;
    }
}
