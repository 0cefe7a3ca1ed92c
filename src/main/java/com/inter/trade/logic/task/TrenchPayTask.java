/*
 * Sends a red-envelope payment request and turns the reply into a TrenchPayData for a
 * ResponseStateListener. onPreExecute shows a loading dialog. doInBackground copies the fields of
 * the supplied TrenchPayData into a CommonData, posts it as ApiRedEnvelope/RequestPayHongBao and
 * keeps the reply in mRsp. onPostExecute runs on the UI thread: it dismisses the dialog, then
 * either toasts a network error or parses mRsp. Parsing puts the header into a new ResponseData
 * published through LoginHelper.sResponseData, stores result and message in AppDataCache, and
 * copies share, mode, pay-data and order fields into a fresh TrenchPayData.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.HongBaoData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchPayParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 提交红包支付请求 返回支付结果
 */
public class TrenchPayTask extends AsyncTask<String, Void, String> {

    /**
     * Used for the dialog, strings and toasts, and cast to Activity after a successful parse, so
     * it has to be an Activity there.
     */
    private Context context;
    private ResponseStateListener listener;
    /**
     * Read only in doInBackground to fill the request; this class never changes it.
     */
    private TrenchPayData mTrenchPayData;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground. It is null when the request threw or doRequest returned null.
     */
    ProtocolRspHelper mRsp;

    public TrenchPayTask(Context context, ResponseStateListener listener, TrenchPayData trenchPayData) {
        this.context = context;
        this.listener = listener;
        this.mTrenchPayData = trenchPayData;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Keys are the field names sent in the request; each value is passed exactly as its
            // getter returns it.
            CommonData mData = new CommonData();
            mData.putValue("pwdsecurity", mTrenchPayData.getPwdsecurity());
            mData.putValue("pwdcode", mTrenchPayData.getPwdcode());

            mData.putValue("type", mTrenchPayData.getType());
            mData.putValue("phonemsg", mTrenchPayData.getPhonemsg());
            mData.putValue("bkcardcardtype", mTrenchPayData.getBkcardcardtype());

            mData.putValue("money", mTrenchPayData.getMoney());
            mData.putValue("num", mTrenchPayData.getNum());
            mData.putValue("msg", mTrenchPayData.getMsg());
            mData.putValue("moneytype", mTrenchPayData.getMoneytype());
            mData.putValue("resultmoney", mTrenchPayData.getResultmoney());
            mData.putValue("fucardno", mTrenchPayData.getFucardno());
            mData.putValue("fucardbank", mTrenchPayData.getFucardbank());
            mData.putValue("fucardmobile", mTrenchPayData.getFucardmobile());
            mData.putValue("fucardman", mTrenchPayData.getFucardman());

            mData.putValue("bkcardmanidcard", mTrenchPayData.getBkcardmanidcard());
            mData.putValue("bankid", mTrenchPayData.getBankid());
            mData.putValue("bkcardexpireYear", mTrenchPayData.getBkcardexpireYear());
            mData.putValue("bkcardexpireMonth", mTrenchPayData.getBkcardexpireMonth());
            mData.putValue("bkcardcvv", mTrenchPayData.getBkcardcvv());

            // The module/action pair picks the server call, and TrenchPayParser is the matching
            // response parser.
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope","RequestPayHongBao",mData);
            TrenchPayParser myParser = new TrenchPayParser();
            mRsp = HttpUtil.doRequest(myParser, mDatas);
        } catch (Exception e) {
            e.printStackTrace();
            mRsp = null;
        }
        // The result string is unused; the reply reaches onPostExecute through mRsp.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Dismissed before the branch so the dialog closes on both the error and the success path.
        PromptHelper.dissmissLoadingDialog();

		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;

                // The listener gets the parsed TrenchPayData with HongBaoData.class as the type
                // argument. An exception from parsing or from the listener falls to the req_error
                // toast.
                listener.onSuccess(parserResponse(mDatas), HongBaoData.class);
                // Called only after parserResponse has replaced LoginHelper.sResponseData with
                // this reply's header.
                NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context);
			} catch (Exception e) {
				e.printStackTrace();
				PromptHelper.showToast(context, context.getString(R.string.req_error));
			}
		}
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PromptHelper.showLoadingDialog(context, this.context.getResources().getString(R.string.loading));
    }

    private TrenchPayData parserResponse(List<ProtocolData> mDatas) {
        TrenchPayData trenchPayData = new TrenchPayData();

        ResponseData response = new ResponseData();
        // Published before the loop, so the static always holds this reply's header; a reply
        // without msgheader leaves it as an empty ResponseData.
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                // Each lookup takes only the first matching node. A null lookup skips the setter,
                // so that field keeps its TrenchPayData default.
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    // Result and message go to the app-wide cache, not into the returned object. A
                    // reply missing either node leaves the cached value from an earlier reply in
                    // place.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }

                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                // furl, title, messagebody and messageimages become the share URL, title, text and
                // picture.
                List<ProtocolData> furl = data.find("/furl");
                if (furl != null) {
                    trenchPayData.setShareUrl(furl.get(0).getmValue());
                }

                List<ProtocolData> mode = data.find("/mode");
                if (mode != null) {
                    trenchPayData.setMode(mode.get(0).getmValue());
                }

                List<ProtocolData> payData = data.find("/payData");
                if (payData != null) {
                    trenchPayData.setPaydata(payData.get(0).getmValue());
                }

                List<ProtocolData> showmsg = data.find("/showmsg");
                if (showmsg != null) {
                    trenchPayData.setShowMsg(showmsg.get(0).getmValue());
                }

                List<ProtocolData> title = data.find("/title");
                if (title != null) {
                    trenchPayData.setShareTitle(title.get(0).getmValue());
                }

                List<ProtocolData> messagebody = data.find("/messagebody");
                if (messagebody != null) {
                    trenchPayData.setShareMsg(messagebody.get(0).getmValue());
                }

                List<ProtocolData> messageimages = data.find("/messageimages");
                if (messageimages != null) {
                    trenchPayData.setSharePic(messageimages.get(0).getmValue());
                }

                // bkordernumber and verifytoken carry the same names TrenchSmsCodeTask sends as
                // params[0] and params[2]; bkntno matches params[0] of TrenchReturnTask.
                List<ProtocolData> bkordernumber = data.find("/bkordernumber");
                if (bkordernumber != null) {
                    trenchPayData.setBkordernumber(bkordernumber.get(0).getmValue());
                }

                List<ProtocolData> bkntno = data.find("/bkntno");
                if (bkntno != null) {
                    trenchPayData.setBkntno(bkntno.get(0).getmValue());
                }

                List<ProtocolData> verifytoken = data.find("/verifytoken");
                if (verifytoken != null) {
                    trenchPayData.setVerifytoken(verifytoken.get(0).getmValue());
                }
            }
        }
        // Any field whose node was absent is left as TrenchPayData's default.
        return trenchPayData;
    }
}
