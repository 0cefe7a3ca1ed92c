package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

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
import com.inter.trade.logic.listener.ResponseStateListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.network.ResponseMoreStateListener;
import com.inter.trade.logic.network.ResponseWithTimeoutStateListener;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次接口调用 (api, method) 的任务：子类把 execute 的参数写成请求字段，并把响应报文体变成交给监听器的结果。
 * <p>
 * The listener is a ResponseStateListener (onSuccess(result, resultClass); a ResponseMoreStateListener
 * also hears failures, a ResponseWithTimeoutStateListener hears an unanswered request as a
 * timeout) or an OnRequestResultListener (onSuccess / onFail). A refused request is shown as a
 * toast, as NetWorkErrorHandler does for every task; a lost session asks for a new login.
 *
 * @param <P> the type of the execute arguments
 */
abstract class ListenerTask<P> extends AsyncTask<P, Void, ProtocolRspHelper> {

	protected final Context mContext;
	private final Object mListener;
	private final boolean mShowDialog;

	/**
	 * @param listener   ResponseStateListener or OnRequestResultListener (null: nobody listens)
	 * @param showDialog show the loading dialog while the request runs
	 */
	ListenerTask(Context context, Object listener, boolean showDialog) {
		mContext = context;
		mListener = listener;
		mShowDialog = showDialog;
	}

	/** 接口名 */
	abstract String api();

	/** 方法名 */
	abstract String method();

	/** Writes the execute arguments into the request body. */
	abstract void putParams(CommonData data, P[] params);

	/** The class handed to the listener with the result. */
	abstract Class<?> resultClass();

	/**
	 * The result for the listener, made from the reply body; fields holds its plain fields. The
	 * body's message by default.
	 */
	Object result(ProtocolData body, Bundle fields) {
		return fields.getString("message");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mShowDialog && mContext instanceof Activity) {
			PromptHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading));
		}
	}

	@Override
	protected ProtocolRspHelper doInBackground(P... params) {
		try {
			CommonData data = new CommonData();
			putParams(data, params);
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas(api(), method(), data);
			return HttpUtil.doRequest(new NetParser() {
			}, datas);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDialog();
	}

	@Override
	protected void onPostExecute(ProtocolRspHelper rsp) {
		super.onPostExecute(rsp);
		dismissDialog();
		if (rsp == null) {
			String reason = mContext.getString(R.string.net_error);
			if (mContext instanceof Activity) {
				PromptHelper.showToast(mContext, reason);
			}
			if (mListener instanceof ResponseWithTimeoutStateListener) {
				((ResponseWithTimeoutStateListener) mListener).onTimeOut(reason, String.class);
			} else {
				fail(reason);
			}
			return;
		}
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		ProtocolData body = new ProtocolData("msgbody", null);
		for (ProtocolData data : rsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				body = data;
			}
		}
		Bundle fields = new Bundle();
		if (body.mChildren != null) {
			for (List<ProtocolData> list : body.mChildren.values()) {
				if (list.get(0).mChildren == null) {
					fields.putString(list.get(0).mKey, list.get(0).mValue);
				}
			}
		}
		cache.setResult(fields.getString("result", ""));
		cache.setMessage(fields.getString("message", ""));

		boolean ok;
		if (mContext instanceof Activity) {
			ok = NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext);
		} else {
			ok = "0".equals(response.getRettype()) && "0".equals(response.getRetcode())
					&& "success".equals(cache.getResult());
		}
		if (ok) {
			Object result = result(body, fields);
			if (mListener instanceof ResponseStateListener) {
				((ResponseStateListener) mListener).onSuccess(result, resultClass());
			} else if (mListener instanceof OnRequestResultListener) {
				((OnRequestResultListener) mListener).onSuccess(result, resultClass());
			}
		} else {
			String reason = response.getRetmsg();
			if (reason == null || reason.length() == 0) {
				reason = cache.getMessage();
			}
			fail(reason);
		}
	}

	private void fail(String reason) {
		if (mListener instanceof ResponseMoreStateListener) {
			((ResponseMoreStateListener) mListener).onFailure(reason, String.class);
		} else if (mListener instanceof OnRequestResultListener) {
			((OnRequestResultListener) mListener).onFail(reason);
		}
	}

	private void dismissDialog() {
		if (mShowDialog && mContext instanceof Activity) {
			PromptHelper.dissmissLoadingDialog();
		}
	}

	/** One entity per list item (msgchild) of body, fields set by name (NetParser.toList). */
	static <E> ArrayList<E> list(ProtocolData body, Bundle fields, Class<E> type) {
		return Entities.list(body, fields, type);
	}

	/** An entity whose fields are set from the plain children of node (NetParser.toObject). */
	static <E> E object(ProtocolData node, Class<E> type) {
		return Entities.object(node, type);
	}

	/** Gives the tasks NetParser's entity filling. */
	private static class Entities extends NetParser {
		static <E> ArrayList<E> list(ProtocolData body, Bundle fields, Class<E> type) {
			return toList(body, fields, type);
		}

		static <E> E object(ProtocolData node, Class<E> type) {
			return toObject(node, type);
		}
	}

	/** The i-th argument, or "" when there are fewer. */
	static String arg(String[] params, int i) {
		return params != null && params.length > i && params[i] != null ? params[i] : "";
	}
}
