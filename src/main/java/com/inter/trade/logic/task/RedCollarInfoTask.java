/*
 * Sends a phone number as an ApiHaoFriendsInfo/HongBaoMsg request and turns the reply into one
 * HongBaoData for a ResponseStateListener. onPreExecute shows a loading dialog. doInBackground
 * fills mRsp, or leaves it null on any exception. onPostExecute dismisses the dialog and then
 * either toasts net_error or parses mRsp.mActions and calls onSuccess. Parsing replaces
 * LoginHelper.sResponseData with the header fields and writes result and message into the
 * AppDataCache singleton.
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
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.RedCollarInfoParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

public class RedCollarInfoTask extends AsyncTask<String, Void, String>{

	private Context context;
	private ResponseStateListener listener;
	/**
	 * Set on the worker thread and read in onPostExecute; null means the request or request
	 * building failed.
	 */
	ProtocolRspHelper mRsp;

	public RedCollarInfoTask(Context context,ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is read; an empty params array throws here, leaves mRsp null and is shown
		// as net_error.
		try {
			CommonData mData = new CommonData();
			//手机号
			mData.putValue("phone", params[0]); 
		
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiHaoFriendsInfo","HongBaoMsg", mData);

			RedCollarInfoParser myParser = new RedCollarInfoParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}

		return null;
	}

	@Override
	protected void onPostExecute(final String success) {
		super.onPostExecute(success);

		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));

		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;;
				HongBaoData parserResponse = parserResponse(mDatas);
				// HongBaoData.class tells the listener which type it received; handleNetWorkError
				// then runs with the context cast to Activity.
				listener.onSuccess(parserResponse, HongBaoData.class);
				NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) context );
				
			} catch (Exception e) {
				PromptHelper.showToast(context , context.getString(R.string.req_error));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		PromptHelper.showLoadingDialog(context, context.getResources().getString(R.string.loading));
	}

	private HongBaoData parserResponse(List<ProtocolData> mDatas) {
		// A single object is returned. If several msgbody entries arrive, each overwrites the
		// fields it carries, so the last value wins. Fields missing from the reply keep their
		// defaults.
		HongBaoData hbData = new HongBaoData();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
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
				// Each result is used only when find returns non-null, and get(0) takes the first
				// match; an empty list would throw and surface as req_error.
				List<ProtocolData> no = data.find("/no");
				List<ProtocolData> name = data.find("/name");
				List<ProtocolData> money = data.find("/money");
				List<ProtocolData> phone = data.find("/phone");
				List<ProtocolData> hongbaoid = data.find("/hongbaoid");
				List<ProtocolData> bkcardstate = data.find("/bkcardstate");
				List<ProtocolData> type = data.find("/type");
				List<ProtocolData> is_hongbao = data.find("/is_hongbao");
				// The pic element is stored as the agent logo.
				List<ProtocolData> head = data.find("/pic");
				if (no != null) {
					hbData.setAgentNo(no.get(0).getmValue());
				}
				if (name != null) {
					hbData.setAgentName(name.get(0).getmValue());
				}
				if (money != null) {
					hbData.setHbAmount(money.get(0).getmValue());
				}
				if (phone != null) {
					hbData.setAgentPhone(phone.get(0).getmValue());
				}
				if (hongbaoid != null) {
					// hongbaoid, bkcardstate, type and is_hongbao are parsed as integers: "12"
					// becomes 12, while a non-numeric value throws NumberFormatException, which
					// onPostExecute catches and shows as req_error.
					hbData.setHongBaoId(Integer.valueOf(hongbaoid.get(0).getmValue()));
				}
				if (bkcardstate != null) {
					hbData.setBkcardstate(Integer.valueOf(bkcardstate.get(0).getmValue()));
				}
				if (type != null) {
					hbData.setType(Integer.valueOf(type.get(0).getmValue()));
				}
				if(is_hongbao != null){
					hbData.setIsHongBao(Integer.valueOf(is_hongbao.get(0).getmValue()));
				}
				if (head != null) {
					hbData.setAgentLogo(head.get(0).getmValue());
				}
			}

		}
		return hbData;
		
	}

}
