/*
 * Requests the ApiRedEnvelope Forwardlist action in the background and turns each msgchild entry
 * into a TrenchRedCollarDetailData for an OnRequestResultListener. It shows no loading dialog and
 * reports every failure through listener.onFail with an empty string rather than a toast.
 * doInBackground leaves the response in mRsp. onPostExecute parses it and lets NetWorkErrorHandler
 * decide whether to deliver it. parserResponse also updates LoginHelper.sResponseData and
 * AppDataCache as a side effect.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.TrenchRedCollarDetailData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.TrenchFowardParse;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TrenchForwardListTask extends AsyncTask<String, Void, String> {
	private Context context;
	private OnRequestResultListener listener;
	/**
	 * Set on the worker thread and read in onPostExecute; null marks a request that threw.
	 */
	ProtocolRspHelper mRsp;

	public TrenchForwardListTask(Context context, OnRequestResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			// The request carries no caller parameters; execute arguments are ignored.
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas("ApiRedEnvelope", "Forwardlist", mData); 
			TrenchFowardParse myParser = new TrenchFowardParse();
			mRsp = HttpUtil.doRequest(myParser, mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// PromptHelper's loading dialog is dismissed here although this task never shows it.
		PromptHelper.dissmissLoadingDialog();

		if (mRsp == null) {
			// A thrown request and a parse failure both reach onFail with the same empty message,
			// so the listener cannot tell them apart.
			listener.onFail("");
		} else {
			try {
				// Parsing runs before the handler check, so LoginHelper.sResponseData and
				// AppDataCache are updated even when the list is not delivered.
				List<TrenchRedCollarDetailData> list = parserResponse();			
				// onSuccess is called only when handleNetWorkError returns true; on false the
				// listener receives neither onSuccess nor onFail. A context that is not an
				// Activity makes the cast throw, which ends in onFail.
				if(NetWorkErrorHandler.getInstance().handleNetWorkError((Activity)context, true))
				{

					listener.onSuccess(list, null);
				}
			} catch (Exception e) {
				listener.onFail("");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/** 解析服务器返回的数据 */


	private List<TrenchRedCollarDetailData> parserResponse() {
		// mActions holds the top-level response sections. Only msgheader and msgbody are read, and
		// other keys are skipped.
		List<ProtocolData> mDatas = mRsp.mActions;		List<TrenchRedCollarDetailData> list = new ArrayList<TrenchRedCollarDetailData>();		ResponseData response = new ResponseData();

		// The new ResponseData is made global before the header is parsed into it, so a parse
		// failure still leaves it published.
		LoginHelper.sResponseData = response;
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// A non-null find result is assumed to be non-empty; only the first value is
				// stored.
				List<ProtocolData> result = data.find("/result");
				if (result != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setResult(result.get(0).getmValue());
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message.get(0).getmValue());
				}

				// Each msgchild with children becomes one TrenchRedCollarDetailData. red_log_phone
				// is stored as the name. is_overdue is true only for the exact string "1". A null
				// value there throws and ends in onFail.
				List<ProtocolData> aupic = data.find("/msgchild");				if (aupic != null) {					for (ProtocolData child : aupic) {						if (child.mChildren != null && child.mChildren.size() > 0) {							Set<String> keys = child.mChildren.keySet();							TrenchRedCollarDetailData detailData = new TrenchRedCollarDetailData();														for (String key : keys) {								List<ProtocolData> rs = child.mChildren.get(key);								for (ProtocolData item : rs) {									if (item.mKey.equals("red_log_phone")) {										detailData.setName(item.mValue);									} else if (item.mKey.equals("red_id")) {										detailData.setRedId(item.mValue);									} else if (item.mKey.equals("fd_author_username")) {										detailData.setForwardName(item.mValue);									} else if (item.mKey.equals("red_log_money")) {										detailData.setMoney(item.mValue);									} else if (item.mKey.equals("red_addtime")) {										detailData.setAddtime(item.mValue);									} else if (item.mKey.equals("red_log_forwardmoney")) {										detailData.setForwardmoney(item.mValue);									} else if (item.mKey.equals("fd_cat_thumurl")) {										detailData.setHead(item.mValue);									}else if (item.mKey.equals("is_overdue")) {										detailData.setIsOutDate(item.mValue.equals("1"));
									}
								}							}														list.add(detailData);						}					}				}
			}
		}
		// Empty when no msgchild has children; never null.
		return list;
	}

}
