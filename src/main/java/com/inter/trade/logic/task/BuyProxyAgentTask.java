/*
 * Sends a proxy-agent purchase request on a background thread and hands the payment id and total
 * back to a listener. onPreExecute shows a loading dialog. doInBackground builds the request from
 * the constructor values and stores the reply in mRsp. onPostExecute runs back on the UI thread:
 * it dismisses the dialog, parses mRsp and calls the listener. Parsing also writes the header into
 * LoginHelper.sResponseData and the body's result and message into the shared AppDataCache, so
 * code reading those sees this reply.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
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
import com.inter.trade.logic.parser.BuyProxyAgentParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class BuyProxyAgentTask extends AsyncTask<String, Void, Void>
{

    /**
     * Used as the context for the dialog and toasts, and as the Activity passed to the network
     * error check.
     */
    private Activity                mActivity;

    /**
     * Written by doInBackground and read by onPostExecute; null means the request threw an
     * exception.
     */
    private ProtocolRspHelper       mRsp;

    private ResponseStateListener listener;
    /**
     * Sent as the package field; the default 1 is always overwritten by the constructor.
     */
    private int mBuyType = 1;

    private String mRealName;
    private String mUserName;
    
    public BuyProxyAgentTask(Activity activity, ResponseStateListener listener, int buy_type, String realname,
            String username)
    {
        this.mActivity = activity;
        this.listener = listener;
        this.mBuyType = buy_type;

        this.mRealName = realname;
        this.mUserName = username;
    }

    @Override
    protected Void doInBackground(String... params)
    {
        try
        {
            CommonData mData = new CommonData();
            // The int is sent as its decimal text, e.g. a buy type of 2 goes out as "2".
            mData.putValue("package", ""+mBuyType);
            mData.putValue("realname", mRealName);
            mData.putValue("username", mUserName);
            List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiBuyagent", "proxyBuy", mData);
            BuyProxyAgentParser authorRegParser = new BuyProxyAgentParser();
            mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mRsp = null;
        }
        return null;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        
        PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        
        PromptHelper.dissmissLoadingDialog();
        if (null == mRsp)
        {
            PromptHelper.showToast(mActivity, mActivity.getString(R.string.net_error));
        }
        else
        {
            try
            {
                List<ProtocolData> mDatas = mRsp.mActions;
                Hashtable<String,String> payTotal = parserResponse(mDatas);
                // The check runs only after parsing, when LoginHelper.sResponseData and the cache
                // already hold this reply; the listener is called only when it returns true.
                if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity))
                {
            		if (listener != null)
					{
                		// The map lacks payid or total if the body omitted them; Hashtable.class
                		// tells the listener the payload's type.
                		listener.onSuccess(payTotal,Hashtable.class);
					}
                }
            }
            catch (Exception e)
            {
                // Any exception from parsing, the check or the listener ends here and shows the
                // request-error toast.
                PromptHelper.showToast(mActivity, mActivity.getString(R.string.req_error));
                e.printStackTrace();
            }
        }
    }

    
	/**
	 * Walks the reply's top-level items, feeding msgheader to the shared header parser and pulling
	 * fields out of msgbody.
	 */
	private Hashtable<String,String> parserResponse(List<ProtocolData> mDatas)
    {
        ResponseData response = new ResponseData();
        // A fresh ResponseData is published before it is filled, so the static field refers to
        // this reply even if parsing stops early.
        LoginHelper.sResponseData = response;
    	Hashtable<String,String> payTotal = new Hashtable<String, String>();
        for (Iterator<ProtocolData> iterator = mDatas.iterator(); iterator.hasNext();)
        {
            ProtocolData data = iterator.next();
            if (data.mKey.equals("msgheader"))
            {
                ProtocolHelper.parserResponse(response, data);
            }
            else if (data.mKey.equals("msgbody"))
			{
				List<ProtocolData> result = data.find("/result");
				if (null != result)
				{
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = data.find("/message");
				if (null != message)
				{
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				
				List<ProtocolData> payid = data.find("/payid");
				if (null != payid)
				{
					// Hashtable refuses null values, so a payid node whose value is null would
					// throw here and land in the caller's req_error path.
					payTotal.put("payid", payid.get(0).getmValue());
				}
				
				List<ProtocolData> total = data.find("/total");
				if (null != total)
				{
					payTotal.put("total", total.get(0).getmValue());
				}
			}
        }
        // Empty when no msgbody item arrived.
        return payTotal;
    }
}
