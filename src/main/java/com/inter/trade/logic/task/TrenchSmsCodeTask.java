/*
 * Submits the SMS code for a red-envelope payment as ApiRedEnvelope/RedSMSverify and signals a
 * ResponseStateListener once a reply arrives. A loading dialog covers the request. doInBackground
 * keeps the reply in mRsp, and onPostExecute dismisses the dialog, toasts a network error when
 * mRsp is null, and otherwise parses the header into LoginHelper.sResponseData and result and
 * message into AppDataCache. The listener receives no payload, so the outcome is available only
 * through those shared stores.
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
import com.inter.trade.data.enitity.TrenchPayData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchSmsCodeParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 红包支付——验证码校验请求
 */
public class TrenchSmsCodeTask extends AsyncTask<String, Void, String> {

    private Context context;
    private ResponseStateListener listener;
    /**
     * Set in doInBackground and read in onPostExecute; it is null when the request threw or
     * doRequest returned null.
     */
    ProtocolRspHelper mRsp;

    public TrenchSmsCodeTask(Context context, ResponseStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // Param order is bkordernumber, SMS code, verifytoken. Fewer than three params throws
            // and ends as the net_error toast.
            mData.putValue("bkordernumber", params[0]);
            mData.putValue("SMSCode", params[1]);
            mData.putValue("verifytoken", params[2]);

            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "RedSMSverify", mData);
            TrenchSmsCodeParse myParser = new TrenchSmsCodeParse();
            mRsp = HttpUtil.doRequest(myParser, mDatas);
        } catch (Exception e) {
            // Clearing mRsp routes every failure to the net_error toast.
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        PromptHelper.dissmissLoadingDialog();

		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		} else {
			try {
                parserResponse();
                // Passes null data with TrenchPayData.class. If the Activity cast on the next line
                // fails, onSuccess has already run and the req_error toast follows.
                listener.onSuccess(null, TrenchPayData.class);
                NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context, true);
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

    /**
     * Reads mRsp directly, so it is only safe to call after the null check in onPostExecute.
     */
    private void parserResponse() {
        List<ProtocolData> mDatas = mRsp.mActions;

        ResponseData response = new ResponseData();
        // Replaced on every reply, so the static always reflects the most recent header.
        LoginHelper.sResponseData = response;

        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey.equals("msgbody")) {
                List<ProtocolData> result = data.find("/result");
                if (result != null) {
                    // Only the first result node is used. A null lookup leaves the previously
                    // cached value untouched.
                    AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
                }

                List<ProtocolData> message = data.find("/message");
                if (message != null) {
                    AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
                }

                // 得到节点集
                List<ProtocolData> aupic = data.find("/msgchild");

                if (aupic != null) {
                    // 节点遍历
                    for (ProtocolData child : aupic) {
                        if (null == child.mChildren || child.mChildren.size() <= 0) {
                            continue;
                        }
                    }
                }
            }
        }
    }
}
