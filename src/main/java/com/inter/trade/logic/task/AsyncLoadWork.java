package com.inter.trade.logic.task;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.network.IAsyncLoadWorkInterface;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 通用接口请求任务：execute(api, method) 以 requestData 为参数调用一个接口，结果交给监听器。
 * <p>
 * On success the listener gets what the parser makes of the reply body
 * (NetParser.parserResult, normally an ArrayList of T) and a Bundle holding every plain field of
 * the reply body (e.g. "aushoucardno", "bkntno") plus whatever the parser adds (e.g. "type",
 * counts). result and message of the body are also kept in AppDataCache, and the reply header in
 * LoginHelper.sResponseData, as every task does.
 * <p>
 * Flags of the longer constructors, in order:
 * <ol>
 * <li>noDialog: no loading dialog (the four-argument form shows one);</li>
 * <li>showErrorToast: a failure is shown as a toast (the four-argument form does);</li>
 * <li>showErrorDialog: a failure is shown in a dialog instead;</li>
 * <li>(fourth and fifth) accepted for the callers' forms; they change nothing here.</li>
 * </ol>
 * A lost session (retcode 300/301) always asks the user to log in again.
 */
public class AsyncLoadWork<T> extends AsyncTask<Object, Void, ProtocolRspHelper> implements
		IAsyncLoadWorkInterface<T> {

	/**
	 * 请求结果回调，在主线程调用
	 */
	public interface AsyncLoadWorkListener {
		/**
		 * @param protocolDataList 解析结果，通常为实体列表
		 * @param bundle           响应中的字段
		 */
		void onSuccess(Object protocolDataList, Bundle bundle);

		void onFailure(String error);
	}

	private final Context mContext;
	private final NetParser mNetParser;
	private final CommonData mRequestData;
	private final AsyncLoadWorkListener mListener;
	private final boolean mNoDialog;
	private final boolean mShowErrorToast;
	private final boolean mShowErrorDialog;

	/** The network was unreachable, so no request was sent. */
	private boolean mNoNetwork;

	public AsyncLoadWork(Context context, NetParser netParser, CommonData requestData,
			AsyncLoadWorkListener listener) {
		this(context, netParser, requestData, listener, false, true, false);
	}

	public AsyncLoadWork(Context context, NetParser netParser, CommonData requestData,
			AsyncLoadWorkListener listener, boolean noDialog, boolean showErrorToast) {
		this(context, netParser, requestData, listener, noDialog, showErrorToast, false);
	}

	public AsyncLoadWork(Context context, NetParser netParser, CommonData requestData,
			AsyncLoadWorkListener listener, boolean noDialog, boolean showErrorToast,
			boolean showErrorDialog) {
		mContext = context;
		mNetParser = netParser;
		mRequestData = requestData;
		mListener = listener;
		mNoDialog = noDialog;
		mShowErrorToast = showErrorToast;
		mShowErrorDialog = showErrorDialog;
	}

	public AsyncLoadWork(Context context, NetParser netParser, CommonData requestData,
			AsyncLoadWorkListener listener, boolean noDialog, boolean showErrorToast,
			boolean showErrorDialog, boolean flag4) {
		this(context, netParser, requestData, listener, noDialog, showErrorToast, showErrorDialog);
	}

	public AsyncLoadWork(Context context, NetParser netParser, CommonData requestData,
			AsyncLoadWorkListener listener, boolean noDialog, boolean showErrorToast,
			boolean showErrorDialog, boolean flag4, boolean flag5) {
		this(context, netParser, requestData, listener, noDialog, showErrorToast, showErrorDialog);
	}

	@Override
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!mNoDialog && mContext instanceof Activity) {
			PromptHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading));
		}
	}

	/**
	 * @param params api and method of the call: Objects, since a caller that holds the task by its
	 *               raw type hands execute an Object[]
	 * @return the reply, or null when there was no network or the call failed
	 */
	@Override
	protected ProtocolRspHelper doInBackground(Object... params) {
		if (!isNetworkAvailable(mContext)) {
			mNoNetwork = true;
			return null;
		}
		List<ProtocolData> datas = ProtocolHelper.getRequestDatas(String.valueOf(params[0]),
				String.valueOf(params[1]), mRequestData);
		return HttpUtil.doRequest(mNetParser, datas);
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
			String reason = mContext.getString(mNoNetwork ? R.string.net_error : R.string.req_error);
			showError(reason);
			if (mListener != null) {
				mListener.onFailure(reason);
			}
			return;
		}

		// Header and body are read here, on the main thread, so LoginHelper.sResponseData and
		// the cached result belong to this reply when the listener runs.
		AppDataCache cache = AppDataCache.getInstance(PayApplication.getInstance());
		ResponseData response = new ResponseData();
		LoginHelper.sResponseData = response;
		ProtocolData body = null;
		for (ProtocolData data : rsp.mActions) {
			if (data.mKey.equals("msgheader")) {
				ProtocolHelper.parserResponse(response, data);
			} else if (data.mKey.equals("msgbody")) {
				body = data;
				List<ProtocolData> result = data.find("/result");
				cache.setResult(result == null ? "" : result.get(0).mValue);
				List<ProtocolData> message = data.find("/message");
				cache.setMessage(message == null ? "" : message.get(0).mValue);
			}
		}

		if (isSuccess(response, cache)) {
			Bundle bundle = new Bundle();
			Object result = null;
			if (body != null) {
				putFields(body, bundle);
				result = mNetParser.parserResult(body, bundle);
			}
			if (mListener != null) {
				mListener.onSuccess(result, bundle);
			}
		} else {
			String reason = response.getRetmsg();
			if (isHeaderOk(response) || reason == null || reason.length() == 0) {
				reason = cache.getMessage();
			}
			// The error handler already showed header errors; a refused request (result other
			// than success) is shown here.
			if (isHeaderOk(response)) {
				showError(reason);
			}
			if (mListener != null) {
				mListener.onFailure(reason);
			}
		}
	}

	/**
	 * A reply succeeds when its header is 0_0 and its result is "success". On a screen the error
	 * handler also reports header errors and a lost session.
	 */
	private boolean isSuccess(ResponseData response, AppDataCache cache) {
		if (mContext instanceof Activity) {
			return NetWorkErrorHandler.getInstance().handleNetWorkError((Activity) mContext,
					mShowErrorDialog, mShowErrorToast);
		}
		return isHeaderOk(response) && "success".equals(cache.getResult());
	}

	private static boolean isHeaderOk(ResponseData response) {
		return "0".equals(response.getRettype()) && "0".equals(response.getRetcode());
	}

	/**
	 * Every plain field (an element without children) directly under the reply body, by name.
	 */
	private static void putFields(ProtocolData body, Bundle bundle) {
		if (body.mChildren == null) {
			return;
		}
		for (List<ProtocolData> list : body.mChildren.values()) {
			ProtocolData field = list.get(0);
			if (field.mChildren == null) {
				bundle.putString(field.mKey, field.mValue);
			}
		}
	}

	private void showError(String reason) {
		if (!(mContext instanceof Activity) || reason == null || reason.length() == 0) {
			return;
		}
		if (mShowErrorDialog) {
			PromptHelper.showNoticeDialog("提示", reason, mContext);
		} else if (mShowErrorToast) {
			PromptHelper.showToast(mContext, reason);
		}
	}

	private void dismissDialog() {
		if (!mNoDialog && mContext instanceof Activity) {
			PromptHelper.dissmissLoadingDialog();
		}
	}
}
