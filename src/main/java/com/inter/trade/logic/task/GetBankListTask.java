/*
 * Fetches the user's bound cards in a single request and hands the whole list to the listener.
 * doInBackground asks for up to ALL cards, starting at 0, and keeps the parsed reply in mRsp.
 * onPostExecute parses that reply on the UI thread, where each msgchild element becomes a
 * DefaultBankCardData through GetDefaultTask.parseCard. The header goes to
 * LoginHelper.sResponseData and the body status to AppDataCache. The listener is called only when
 * NetWorkErrorHandler accepts the reply.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.MyBankCardListParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取用户绑定的银行卡 (ApiAuthorKuaibkcardInfo readKuaibkcardLists)：execute("")。
 * The listener gets an ArrayList&lt;DefaultBankCardData&gt; of every card, in the order bound; the
 * caller picks the one it needs (e.g. the receiving default, bkcardshoudefault "1"). It is not
 * called when the request fails. The lookup runs without a loading dialog.
 */
public class GetBankListTask extends AsyncTask<String, Void, Void> {

	/** 一次读取全部卡 */
	private static final String ALL = "100";

	private Activity mActivity;
	private ResponseStateListener mListener;
	private ProtocolRspHelper mRsp;

	public GetBankListTask(Activity activity, ResponseStateListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData data = new CommonData();
			// Only this one request is made. Unlike GetDefaultTask.readCardPages, no further pages
			// are read.
			data.putValue("msgstart", "0");
			data.putValue("msgdisplay", ALL);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAuthorKuaibkcardInfo",
					"readKuaibkcardLists", data);
			mRsp = HttpUtil.doRequest(new MyBankCardListParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// A failed request ends silently, with no toast and no callback.
		if (mRsp == null) {
			return;
		}
		try {
			// Parsing runs before the handler, so LoginHelper.sResponseData and the cache hold
			// this reply's status when it is checked.
			ArrayList<DefaultBankCardData> cards = parserResponse(mRsp.mActions);
			if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity, false, false)
					&& mListener != null) {
				mListener.onSuccess(cards, DefaultBankCardData.class);
			}
		} catch (Exception e) {
			// A parsing error is only printed, and the listener is not called.
			e.printStackTrace();
		}
	}

	/**
	 * Cards keep the order of the reply's msgchild elements. A body without msgchild gives an
	 * empty list, and an accepted reply still passes that empty list to the listener.
	 */
	private ArrayList<DefaultBankCardData> parserResponse(List<ProtocolData> datas) {
		ArrayList<DefaultBankCardData> cards = new ArrayList<DefaultBankCardData>();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> res = data.find("/result");
				if (res != null) {
					// Only the first /result value is stored; the same holds for /message below.
					cache.setResult(res.get(0).mValue);
				}
				List<ProtocolData> message = data.find("/message");
				if (message != null) {
					cache.setMessage(message.get(0).mValue);
				}
				List<ProtocolData> items = data.find("/msgchild");
				if (items != null) {
					for (ProtocolData item : items) {
						cards.add(GetDefaultTask.parseCard(item));
					}
				}
			}
		}
		return cards;
	}
}
