/*
 * Sends a wallet transfer of an amount with a note to another user name, along with two password
 * values. The listener is called when handleNetWorkError returns true. The three AsyncTask steps
 * split the work: a loading dialog first, then the request in the background with the reply kept
 * in mRsp. Last, on the UI thread, the dialog is closed, the reply is parsed and the listener is
 * called. The Activity is held directly, so no cast is needed for the error handler.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.enitity.BalanceUserData;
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
import com.inter.trade.logic.parser.BalanceTransferParser;

import java.util.List;

public class BalanceTransferTask extends AsyncTask<String, Void, Void> {
    private Activity mActivity;
    /**
     * Null after any exception in doInBackground, which is reported as a network error.
     */
    private ProtocolRspHelper mRsp;
    private String mUserName;
    private String mMoney;
    private String mMessage;
    private String mPwdcode;
    private String mPwdsecurity;
    private ResponseStateListener listener;


    public BalanceTransferTask(Activity activity, ResponseStateListener listener, String useraccount, String money, String message, String code, String security) {
        mActivity = activity;
        this.listener = listener;
        mUserName = useraccount;
        mMoney = money;
        mMessage = message;
        mPwdcode = code;
        mPwdsecurity = security;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            CommonData mData = new CommonData();
            // Values go into the request as given, with no null checks.
            mData.putValue("username", mUserName);
            mData.putValue("money", mMoney);
            mData.putValue("message", mMessage);
            mData.putValue("pwdcode", mPwdcode);
            mData.putValue("pwdsecurity", mPwdsecurity);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
                    "ApiAuthorWallet",
                    "transferMoney", mData);

            BalanceTransferParser authorRegParser = new BalanceTransferParser();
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
        PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
    }

    @Override
    protected void onPostExecute(Void result) {

        super.onPostExecute(result);
        PromptHelper.dissmissLoadingDialog();
        if (mRsp == null) {
            PromptHelper.showToast(mActivity, mActivity.getString(R.string.net_error));
        } else {

            try {

                List<ProtocolData> mDatas = mRsp.mActions;
                // Parsed first, so LoginHelper.sResponseData holds the reply's header by the time
                // handleNetWorkError runs.
                BalanceUserData balanceTransferData = parserResponse(mDatas);

                if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)) {
                    if (listener != null) {
                        listener.onSuccess(balanceTransferData, BalanceUserData.class);
                    }
                }
            } catch (Exception e) {
                PromptHelper.showToast(mActivity, mActivity.getString(R.string.req_error));
                e.printStackTrace();
            }

        }

    }

    /**
     * Only the header is parsed, into a fresh ResponseData that replaces
     * LoginHelper.sResponseData. "msgbody" entries are matched but nothing is taken from them, so
     * the returned BalanceUserData is always a new, unfilled one.
     */
    private BalanceUserData parserResponse(List<ProtocolData> mDatas) {
        BalanceUserData user = new BalanceUserData();
        ResponseData response = new ResponseData();
        LoginHelper.sResponseData = response;
        for (ProtocolData data : mDatas) {
            if (data.mKey.equals("msgheader")) {
                ProtocolHelper.parserResponse(response, data);
            } else if (data.mKey
                    .equals("msgbody")) {
            }
        }
        return user;
    }


}
