/*
 * Fetches card payment statistics for the current agent and passes them to a listener as a
 * CardPayInfoData. Unlike the other tasks here, it shows no loading dialog and reports a missing
 * reply or a failed check through listener.onFail rather than a toast. doInBackground stores the
 * reply in mRsp. onPostExecute parses it, which also updates LoginHelper.sResponseData and the
 * result and message in AppDataCache. The network error check then chooses between onFail and
 * onSuccess.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CardPayInfoData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.CardPayInfoParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class CardPayInfoTask extends AsyncTask<String, Void, Void>
{

	/**
	 * Used for the cached agent id, for the error string and as the Activity in the network check,
	 * so it has to be an Activity for that cast to succeed.
	 */
	private Context context;
	ProtocolRspHelper mRsp;

	private OnRequestResultListener listener;

	public CardPayInfoTask(Context context,
			OnRequestResultListener onRequestResultListener)
	{
		this.context = context;
		this.listener = onRequestResultListener;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try
		{

			CommonData mData = new CommonData();
			// The agent id is whatever the shared cache holds when the background step starts.
			mData.putValue("agentid",AppDataCache.getInstance(context).getAgentid());
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiCardList",
					"index", mData);
			CardPayInfoParser myParser = new CardPayInfoParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On an exception mRsp is null, so onPostExecute gives the listener onFail.
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		
		if (null == mRsp)
		{
			if (listener != null)
			{
				// Here the failure text is the localized network error string.
				listener.onFail(context
						.getString(R.string.common_text_error_net));
			}
		}
		else
		{
			// Parsing runs before the check, so the header and cached result are in place; it is
			// not wrapped in a try, so a parse exception leaves onPostExecute without calling the
			// listener.
			CardPayInfoData data = parserResponse();
			if (!NetWorkErrorHandler.getInstance().handleNetWorkError(
					(Activity) context))
			{
				if (listener != null)
				{
					// A failed check passes an empty message; any server text is in AppDataCache.
					listener.onFail("");
				}
			}
			else if (listener != null)
			{
				listener.onSuccess(data, null);
			}
		}
	}

	/**
	 * Reads mRsp directly, so it is only reached after the null check in onPostExecute. Each
	 * msgbody field found is copied into the result object; fields the body lacks keep their
	 * CardPayInfoData defaults.
	 */
	private CardPayInfoData parserResponse()
	{
		List<ProtocolData> mDatas = mRsp.mActions;
		CardPayInfoData cardPayInfoData = new CardPayInfoData();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas)
		{
			if (data.mKey.equals("msgheader"))
			{
				ProtocolHelper.parserResponse(response, data);
				
			}
			else if (data.mKey.equals("msgbody"))
			{
				List<ProtocolData> result = data
						.find("/result");
				if (null != result)
				{
					AppDataCache.getInstance(PayApplication.getInstance())
							.setResult(result.get(0).getmValue());
				}

				List<ProtocolData> message = data
						.find("/message");
				if (null != message)
				{
					AppDataCache.getInstance(PayApplication.getInstance())
							.setMessage(message.get(0).getmValue());
				}

				// Statistics are stored as the raw string values from the reply, with no number
				// parsing.
				List<ProtocolData> yesterday = data.find("/yesterday");
				if (null != yesterday)
				{
					cardPayInfoData.setYesterday(yesterday.get(0).getmValue());
					
				}
				
				List<ProtocolData> nearmonth = data.find("/nearmonth");
				if (null != nearmonth)
				{
					cardPayInfoData.setNearmonth(nearmonth.get(0).getmValue());
				}
				
				List<ProtocolData> totalproduct = data.find("/totalproduct");
				if (null != totalproduct)
				{
					cardPayInfoData.setTotalproduct(totalproduct.get(0).getmValue());
				}
				
				List<ProtocolData> totalmonth = data.find("/totalmonth");
				if (null != totalmonth)
				{
					cardPayInfoData.setTotalmonth(totalmonth.get(0).getmValue());
				}
				
				List<ProtocolData> thirtyday = data.find("/thirtyday");
				if (null != thirtyday)
				{
					cardPayInfoData.setThirtyday(thirtyday.get(0).getmValue());
				}
				
				List<ProtocolData> sixday = data.find("/sixday");
				if (null != sixday)
				{
					cardPayInfoData.setSixday(sixday.get(0).getmValue());
				}
				
				List<ProtocolData> nineday = data.find("/nineday");
				if (null != nineday)
				{
					cardPayInfoData.setNineday(nineday.get(0).getmValue());
				}
				
				List<ProtocolData> daygain = data.find("/daygain");
				if (null != daygain)
				{
					// The daygain node fills setRiseDay, and monthgain below fills setRisemonth.
					cardPayInfoData.setRiseDay(daygain.get(0).getmValue());
				}
				
				List<ProtocolData> monthgain = data.find("/monthgain");
				if (null != monthgain)
				{
					cardPayInfoData.setRisemonth(monthgain.get(0).getmValue());
				}
			}
				
		}

		return cardPayInfoData;

	}
}
