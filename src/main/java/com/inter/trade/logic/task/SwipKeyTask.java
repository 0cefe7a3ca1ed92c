/*
 * Looks up the swiped card on the server without any dialog and reports through an
 * AsyncLoadWorkListener. When the reader flagged its key as bad, doInBackground skips the request
 * and onPostExecute fails with the reader's message. Otherwise onPostExecute parses the reply,
 * replacing LoginHelper.sResponseData and the cached result and message, and
 * GetDefaultTask.parseCard turns the first msgchild into the card.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.KeyData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.CheckBankcardTypeParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 刷卡后查询所刷银行卡的资料 (ApiAppInfo checkBanckCardType)：卡类型、银行及已保存的信用卡信息。
 * The card number goes with the reader's key code (paycardid) and the pay type of the screen.
 * The listener gets the card (a DefaultBankCardData), or a failure: at once
 * when the reader reported its key as bad (keyData.mType 1, with keyData.message), or when the
 * reply holds no card. The params of execute() are not used.
 */
public class SwipKeyTask extends AsyncTask<String, Void, Void> {

	private Activity mActivity;
	private String mKeyCode;
	private KeyData mKeyData;
	private String mCardNo;
	private String mPayType;
	private AsyncLoadWork.AsyncLoadWorkListener mListener;
	private ProtocolRspHelper mRsp;

	public SwipKeyTask(Activity activity, String keyCode, KeyData keyData, String cardNo,
			String payType, AsyncLoadWork.AsyncLoadWorkListener listener) {
		mActivity = activity;
		mKeyCode = keyCode;
		mKeyData = keyData;
		mCardNo = cardNo;
		mPayType = payType;
		mListener = listener;
	}

	/**
	 * mType 1 marks a bad key, and a null mKeyData counts as good.
	 */
	private boolean isKeyBad() {
		return mKeyData != null && mKeyData.mType == 1;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Checked again in onPostExecute, which then reports the key's message instead of a
		// network error.
		if (isKeyBad()) {
			return null;
		}
		try {
			CommonData data = new CommonData();
			data.putValue("bkcardno", mCardNo);
			// A null key code is sent as an empty string rather than left out.
			data.putValue("paycardid", mKeyCode == null ? "" : mKeyCode);
			data.putValue("paytype", mPayType);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAppInfo",
					"checkBanckCardType", data);
			mRsp = HttpUtil.doRequest(new CheckBankcardTypeParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Without a listener nobody is told, so the reply is not even parsed.
		if (mListener == null) {
			return;
		}
		if (isKeyBad()) {
			mListener.onFailure(mKeyData.message);
			return;
		}
		if (mRsp == null) {
			mListener.onFailure(mActivity.getString(R.string.net_error));
			return;
		}
		DefaultBankCardData card = null;
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : mRsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				cache.setResult(LoadUserInfoTask.value(data, "/result"));
				cache.setMessage(LoadUserInfoTask.value(data, "/message"));
				List<ProtocolData> cards = data.find("/msgchild");
				if (cards != null) {
					// Only the first msgchild is used, and further cards in the reply are ignored.
					card = GetDefaultTask.parseCard(cards.get(0));
				}
			}
		}
		// Success needs both the handler's approval and a card. Otherwise the listener gets the
		// message cached above as the failure text.
		if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity, false, false)
				&& card != null) {
			mListener.onSuccess(card, new Bundle());
		} else {
			mListener.onFailure(cache.getMessage());
		}
	}
}
