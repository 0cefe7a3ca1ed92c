/*
 * Looks up a transfer recipient. The account given to the constructor is sent as username in an
 * ApiAuthorWallet/transferCheck request, and the reply body is parsed into a BalanceUserData
 * holding the name, log, and minimum and maximum amounts. The listener receives that object only
 * after NetWorkErrorHandler returns true for the activity. A failed request shows the net_error
 * toast, and an exception during parsing shows the req_error toast.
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
import com.inter.trade.logic.parser.SearchUserInfoParser;

import java.util.List;

public class SearchUserInfoTask extends AsyncTask<String, Void, Void> {
	private Activity mActivity;
	private ResponseStateListener listener;
	private String mUserName;
	private String mReasonType;
	/**
	 * Null after doInBackground means the request threw.
	 */
	private ProtocolRspHelper mRsp;
	public SearchUserInfoTask(Activity activity, ResponseStateListener listener,String useraccount) {
		mActivity = activity;
		this.listener = listener;
		mUserName = useraccount;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			CommonData mData = new CommonData();
			mData.putValue("username", mUserName);
			List<ProtocolData> mDatas = ProtocolHelper.getRequestDatas(
					"ApiAuthorWallet", "transferCheck", mData);
			SearchUserInfoParser authorRegParser = new SearchUserInfoParser();
			mRsp = HttpUtil.doRequest(authorRegParser,
					mDatas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PromptHelper.showLoadingDialog(mActivity,
				mActivity.getString(R.string.loading));
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		PromptHelper.dissmissLoadingDialog();
		if (mRsp == null) {
			PromptHelper.showToast(mActivity,
					mActivity.getString(R.string.net_error));
		} else {
			try {
				List<ProtocolData> mDatas = mRsp.mActions;
				BalanceUserData data = parserResponse(mDatas);
				// Parsing runs before handleNetWorkError, so this reply's header is already in
				// LoginHelper.sResponseData when the handler runs; a false return means the
				// listener is never called.
				if (NetWorkErrorHandler.getInstance().handleNetWorkError(
						mActivity)) {
					if (listener != null) {
						listener.onSuccess(data, BalanceUserData.class);
					}
				}
			} catch (Exception e) {
				PromptHelper.showToast(mActivity,
						mActivity.getString(R.string.req_error));
				e.printStackTrace();
			}
		}
	}

	
	
	private BalanceUserData parserResponse(List<ProtocolData> mDatas) {
		BalanceUserData user = new BalanceUserData();
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		// Each value is taken from the first match of its path, and fields missing from the body
		// are left unset on the returned object.
		for (ProtocolData data : mDatas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				List<ProtocolData> truename = data.find("/truename");
				if (truename != null) {
					user.setTruename(truename.get(0).getmValue());
				}
				List<ProtocolData> log = data.find("/log");
				if (log != null) {
					user.setLog(log.get(0).getmValue());
				}
				List<ProtocolData> minmoney = data.find("/minmoney");
				if (minmoney != null) {
					user.setMinmoney(minmoney.get(0).getmValue());
				}
				List<ProtocolData> maxmoney = data.find("/maxmoney");
				if (maxmoney != null) {
					user.setMaxmoney(maxmoney.get(0).getmValue());
				}
			}
		}
		return user;
	}
}
