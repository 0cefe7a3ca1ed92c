/*
 * Sends a phone number and an fd_hm_id as an ApiHaoFriendsInfo/AuthorAcceptHongBao request and
 * turns the reply into a list of RedPacketData for a ResponseStateListener. onPreExecute shows the
 * loading dialog. doInBackground builds the request and keeps the reply in mRsp. onPostExecute
 * closes the dialog and then either toasts a network error, when mRsp is null, or parses
 * mRsp.mActions and passes the list to the listener. Parsing also replaces
 * LoginHelper.sResponseData with the header fields and writes result and message into the
 * AppDataCache singleton, so other code reading those shared values sees this reply.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ReceivedData;
import com.inter.trade.data.enitity.RedPacketData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.RedCollarDetailParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RedCollarDetailTask extends AsyncTask<String, Void, String>{

	private Context context;
	private ResponseStateListener listener;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute,
	 * which AsyncTask orders; null signals that the request failed.
	 */
	ProtocolRspHelper mRsp;

	public RedCollarDetailTask(Context context,ResponseStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		// Any exception is caught here and leaves mRsp null, which onPostExecute reports as
		// net_error; this includes an ArrayIndexOutOfBoundsException when fewer than two params
		// are passed.
		try {
			CommonData mData = new CommonData();
			//手机号
			mData.putValue("phone", params[0]); 
			mData.putValue("fd_hm_id", params[1]);
			
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiHaoFriendsInfo","AuthorAcceptHongBao", mData);

			RedCollarDetailParser myParser = new RedCollarDetailParser();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}

		// The return value is unused; onPostExecute decides on mRsp, not on its String argument.
		return null;
	}

	@Override
	protected void onPostExecute(final String success) {
		super.onPostExecute(success);

		// The dialog is dismissed first so that it closes on every outcome: success, network error
		// or parse error.
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(context, context.getString(R.string.net_error));

		} else {
			try {
				
				List<ProtocolData> mDatas = mRsp.mActions;
				
				ArrayList<RedPacketData> parserResponse = parserResponse(mDatas);
				// The listener runs before handleNetWorkError; if the context is not an Activity,
				// the cast throws after onSuccess has already run, and the catch below shows
				// req_error.
				listener.onSuccess(parserResponse, RedPacketData.class);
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

	private ArrayList<RedPacketData> parserResponse(List<ProtocolData> mDatas) {
		ArrayList<RedPacketData> rpDatas = new ArrayList<RedPacketData>();
		ResponseData response = new ResponseData();
		// The static LoginHelper.sResponseData is replaced before any header is read, so a reply
		// without msgheader leaves it as a new, unfilled ResponseData.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					// get(0) takes the first match; if find returned an empty list it would throw,
					// and onPostExecute turns that into a req_error toast.
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}
				
				// One RedPacketData is built and added per msgbody entry, so the returned list is
				// empty when the reply has no msgbody.
				RedPacketData rpData = new RedPacketData();
				
				List<ProtocolData> msgChildren = data.find("/msgchild");
				ArrayList<ReceivedData> rDatas =  new ArrayList<ReceivedData>();
				if(msgChildren != null){
					//获取每个子报文
					for (ProtocolData child : msgChildren) {
						// Each msgchild with at least one sub-item becomes one ReceivedData, and
						// children without sub-items are skipped. For example, a child holding
						// atime and mymoney gives a ReceivedData with time and money set and name
						// and phone unset. Keys other than the four below are ignored.
						if(child.mChildren!=null&&child.mChildren.size()>0){
							Set<String> keys = child.mChildren.keySet();
							ReceivedData r =  new ReceivedData();
							for (String key : keys) {
								List<ProtocolData> rs = child.mChildren.get(key);
								for (ProtocolData item : rs) {
									if(item.mKey.equals("atime")){
										r.setReveivedTime(item.mValue);
									}else 
										if(item.mKey.equals("truename")){
											r.setName(item.mValue);
									}else 
										if(item.mKey.equals("username")){
											r.setPhone(item.mValue);
									}else 
										if(item.mKey.equals("mymoney")){
											r.setMoney(item.mValue);
									}
 								}
							}
							rDatas.add(r);
						}
					}
				}
				// Set even when there are no msgchild entries, so the received list is empty
				// rather than null.
				rpData.setReceivedData(rDatas);
				
				List<ProtocolData> mymoney = data.find("/mymoney");
				List<ProtocolData> mycode = data.find("/mycode");
				List<ProtocolData> mycusno = data.find("/mycusno");
				if (mymoney != null) {
					rpData.setMymoney(mymoney.get(0).getmValue());
				}
				if (mycode != null) {
					rpData.setMycode(mycode.get(0).getmValue());
				}
				if (mycusno != null) {
					rpData.setMycusno(mycusno.get(0).getmValue());
				}
				rpDatas.add(rpData);
			}

		}
		return rpDatas;

	}

}
