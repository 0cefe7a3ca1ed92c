/*
 * Loads the signed-in user's profile and certificate pictures with ReadAuthorInfoParser on a
 * background thread, keeping the raw reply in mRsp. On the UI thread, parserResponse copies the
 * header into a fresh LoginHelper.sResponseData, the body's result and message into AppDataCache
 * and the named fields into a UserInfo. That UserInfo is stored in LoginHelper.mUserInfo, the info
 * screen opened and the listener told only when NetWorkErrorHandler.handleNetWorkError returns
 * true. A failed request ends in a toast, and the listener never hears of it.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.PicData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.data.enitity.UserInfo;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.NetWorkErrorHandler;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.ReadAuthorInfoParser;
import com.inter.trade.ui.account.UserInfoActivity;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 读取用户信息 (ApiAuthorInfo readAuthorInfo) 到 LoginHelper.mUserInfo：实名资料、代理资料及
 * 证件照片（每张的显示地址和上传地址）。
 * With showUserInfo the user info screen opens once it is loaded. The listener, if any, gets the
 * UserInfo. The params of execute() are not used.
 */
public class LoadUserInfoTask extends AsyncTask<String, Void, Void> {

	private Activity mActivity;
	private boolean mShowUserInfo;
	private ResponseStateListener mListener;
	/**
	 * Defaults to true. Only the four-argument constructor can switch the dialog off, and it does
	 * so after the three-argument constructor has run.
	 */
	private boolean mShowDialog = true;
	/**
	 * Written in doInBackground and read in onPostExecute. Null means building or sending the
	 * request threw.
	 */
	private ProtocolRspHelper mRsp;

	public LoadUserInfoTask(Activity activity, boolean showUserInfo, ResponseStateListener listener) {
		mActivity = activity;
		mShowUserInfo = showUserInfo;
		mListener = listener;
	}

	/**
	 * @param showDialog false loads without the loading dialog
	 */
	public LoadUserInfoTask(Activity activity, boolean showUserInfo, ResponseStateListener listener,
			boolean showDialog) {
		this(activity, showUserInfo, listener);
		mShowDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mShowDialog) {
			PromptHelper.showLoadingDialog(mActivity, mActivity.getString(R.string.loading));
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAuthorInfo",
					"readAuthorInfo", new CommonData());
			mRsp = HttpUtil.doRequest(new ReadAuthorInfoParser(), datas);
		} catch (Exception e) {
			e.printStackTrace();
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is closed before the outcome is handled, on every post-execute path,
		// including the parse-exception path.
		if (mShowDialog) {
			PromptHelper.dissmissLoadingDialog();
		}
		if (mRsp == null) {
			PromptHelper.showToast(mActivity, mActivity.getString(R.string.net_error));
			return;
		}
		try {
			// Parsing comes first because it puts this reply's header into
			// LoginHelper.sResponseData and its result and message into the cache. The error check
			// follows it.
			UserInfo info = parserResponse(mRsp.mActions);
			// On false nothing else happens here: this class neither calls the listener nor shows
			// a toast.
			if (NetWorkErrorHandler.getInstance().handleNetWorkError(mActivity)) {
				LoginHelper.mUserInfo = info;
				if (mShowUserInfo) {
					mActivity.startActivity(new Intent(mActivity, UserInfoActivity.class));
				}
				if (mListener != null) {
					mListener.onSuccess(info, UserInfo.class);
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or notifying, including one thrown by the listener,
			// becomes a request-error toast.
			e.printStackTrace();
			PromptHelper.showToast(mActivity, mActivity.getString(R.string.req_error));
		}
	}

	private UserInfo parserResponse(List<ProtocolData> datas) {
		UserInfo info = new UserInfo();
		ResponseData response = new ResponseData();
		// A fresh ResponseData is published before the header is parsed into it. A reply without a
		// msgheader therefore leaves it empty.
		LoginHelper.sResponseData = response;
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		for (ProtocolData data : datas) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				// Fields absent from the body are stored as null, through value.
				cache.setResult(value(data, "/result"));
				cache.setMessage(value(data, "/message"));
				info.auemail = value(data, "/auemail");
				info.aumobile = value(data, "/aumobile");
				info.autruename = value(data, "/autruename");
				info.autrueidcard = value(data, "/autrueidcard");
				info.aulicense = value(data, "/aulicense");
				info.agentcompany = value(data, "/agentcompany");
				info.agentbzmoney = value(data, "/agentbzmoney");
				info.agentmanphone = value(data, "/agentmanphone");
				info.agentaddress = value(data, "/agentaddress");
				info.agenthttime = value(data, "/agenthttime");
				info.agentfax = value(data, "/agentfax");
				info.agentarea = value(data, "/agentarea");
				// Created whenever a msgbody is present, and left empty when that body has no
				// msgchild.
				info.mPicData = new ArrayList<PicData>();
				List<ProtocolData> pics = data.find("/msgchild");
				if (pics != null) {
					for (ProtocolData child : pics) {
						info.mPicData.add(parsePic(child));
					}
				}
			}
		}
		return info;
	}

	private static PicData parsePic(ProtocolData child) {
		PicData pic = new PicData();
		// A msgchild without children yields a PicData with every field left unset.
		if (child.mChildren == null) {
			return pic;
		}
		Set<String> keys = child.mChildren.keySet();
		for (String key : keys) {
			// Only the first node under each key is read, and keys other than the six listed are
			// skipped.
			String value = child.mChildren.get(key).get(0).mValue;
			if (key.equals("picid")) {
				pic.picid = value;
			} else if (key.equals("pictype")) {
				pic.pictype = value;
			} else if (key.equals("picpath")) {
				pic.picpath = value;
			} else if (key.equals("uploadpictype")) {
				pic.uploadpictype = value;
			} else if (key.equals("uploadurl")) {
				pic.uploadurl = value;
			} else if (key.equals("uploadmethod")) {
				pic.uploadmethod = value;
			}
		}
		return pic;
	}

	/**
	 * The text of the first element at path, or null when the reply has none.
	 */
	static String value(ProtocolData data, String path) {
		List<ProtocolData> found = data.find(path);
		// find yields null rather than an empty list for a missing path. A present path returns
		// its first match; for example, "/aumobile" gives that node's text.
		return found == null ? null : found.get(0).mValue;
	}
}
