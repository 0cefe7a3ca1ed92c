/*
 * Asks the server for an authorisation code tied to one bank card number and returns that code to
 * a listener. doInBackground sends the request and leaves the reply in mRsp, while onPreExecute
 * and onPostExecute show and dismiss a loading dialog around it. onPostExecute parses the reply,
 * which also refreshes LoginHelper.sResponseData and the result and message in AppDataCache. It
 * reports success only when the network check passes and the cached result reads "success".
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
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.CardGetCodeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.Iterator;
import java.util.List;

public class CardGetCodeTask extends AsyncTask<String, Integer, Boolean>
{

	/**
	 * Must be an Activity, since onPostExecute casts it for the network check; any other Context
	 * makes the cast throw and shows the request-error toast.
	 */
	private Context context;
	ProtocolRspHelper mRsp;
	private String paycardno;// 银行卡卡号
	private OnRequestResultListener listener;

	public CardGetCodeTask(Context context, String paycardno,
			OnRequestResultListener onRequestResultListener)
	{
		this.context = context;
		this.paycardno = paycardno;
		this.listener = onRequestResultListener;
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		try
		{
			CommonData data = new CommonData();
			// A null card number is sent as an empty value rather than left out.
			data.putValue("paycardno", paycardno == null ? "":paycardno);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiAuthorCodeInfo", "payCardGetCode",data);

			CardGetCodeParser authorRegParser = new CardGetCodeParser();
			mRsp = HttpUtil.doRequest(authorRegParser, mDatas);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mRsp = null;
		}
		// The Boolean return is not read; onPostExecute decides only from mRsp.
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		
		PromptHelper.dissmissLoadingDialog();
		
		if (null == mRsp)
		{
			PromptHelper.showToast(context, context.getString(R.string.net_error));
		}
		else
		{
			try
			{
				List<ProtocolData> mDatas = mRsp.mActions;
				String code = parserResoponse(mDatas);
				
				if (NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context))
				{
					// Reads the shared cache, which parserResoponse sets only if the body had a
					// /result node; otherwise the value left by an earlier request is compared. A
					// null result throws and ends in the catch below.
					if (AppDataCache.getInstance(PayApplication.getInstance()).getResult().equals("success"))
					{
						if (listener != null)
						{
							listener.onSuccess(code, null);
						}
					}
					else
					{
						if (listener != null)
						{
							// Only fixed text is passed here; the server's message stays in
							// AppDataCache.
							listener.onFail("error");
						}
					}
				}
			}
			catch (Exception e)
			{
				PromptHelper.showToast(context, context.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}

	/**
	 * Returns the authorcode value from msgbody, or an empty string if none was present; header
	 * data goes into a new ResponseData published through LoginHelper.sResponseData.
	 */
	private String parserResoponse(List<ProtocolData> params)
	{
		String code = new String();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		for (Iterator<ProtocolData> iterator = params.iterator(); iterator
				.hasNext();)
		{
			ProtocolData data = iterator.next();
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

				List<ProtocolData> message = data.find("/message");
				if (null != message)
				{
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				
				List<ProtocolData> authorcode = data.find("/authorcode");
				if (null != authorcode)
				{
					// If several msgbody items carry an authorcode, the last one wins.
					code = authorcode.get(0).mValue;
				}
			}
				
		}
		
		return code;
	}
}
