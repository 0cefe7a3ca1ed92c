/*
 * Loads a module's home menu on its own AsyncTask rather than through ListenerTask, using a
 * private MenuParser and a ModleData. doInBackground builds and sends the request and keeps the
 * reply in mRsp. onPostExecute then walks the reply on the UI thread: it records the header in
 * LoginHelper.sResponseData, stores the body's result and message in AppDataCache and collects the
 * icons. Success needs rettype and retcode "0" and result "success". Any other outcome, a network
 * failure or a parse exception reaches onFail, and no dialog or toast is shown.
 */
package com.inter.trade.logic.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.inter.trade.R;
import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.IconData;
import com.inter.trade.data.enitity.ModleData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.logic.business.LoginHelper;
import com.inter.trade.logic.business.ProtocolHelper;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.listener.OnRequestResultListener;
import com.inter.trade.logic.network.HttpUtil;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.ui.main.PayApplication;

import java.util.List;

/**
 * 读取首页功能菜单（ApiAppInfo/readMenuList）：execute(模块编号, 菜单版本)，如 execute("0", "16.1")。
 * 成功时 onSuccess 收到 ModleData（服务端配置的图标，按服务端顺序）；失败时 onFail 收到原因。
 * 不显示进度框，由页面自己显示加载状态。
 */
public class GetMenuTask extends AsyncTask<String, Void, Void> {
	private Activity mActivity;
	private OnRequestResultListener mListener;
	private ProtocolRspHelper mRsp;
	/**
	 * Kept from doInBackground so that onPostExecute can stamp the module id onto the ModleData.
	 */
	private String mModleid;

	/** 菜单列表：每个图标是一个 msgchild（mnuno, mnuname, mnutypeid, mnuorder） */
	private static class MenuParser extends NetParser {
		/**
		 * Maps each msgchild of the body to an IconData. A fresh Bundle is passed because the menu
		 * needs no plain body fields.
		 */
		List<IconData> toIconList(ProtocolData body) {
			return toList(body, new Bundle(), IconData.class);
		}
	}

	private final MenuParser mParser = new MenuParser();

	public GetMenuTask(Activity activity, OnRequestResultListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			// The module defaults to "0" and the menu version to empty when execute gets fewer
			// arguments. For example, execute("3") sends modleid 3 with menuversion "".
			mModleid = params.length > 0 ? params[0] : "0";
			CommonData data = new CommonData();
			data.putValue("modleid", mModleid);
			data.putValue("menuversion", params.length > 1 ? params[1] : "");
			List<ProtocolData> datas = ProtocolHelper.getRequestDatas("ApiAppInfo", "readMenuList", data);
			mRsp = HttpUtil.doRequest(mParser, datas);
		} catch (Exception e) {
			e.printStackTrace();
			// A null reply is what onPostExecute treats as a network error.
			mRsp = null;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// With no listener the reply is not parsed at all, so neither the cache nor sResponseData
		// is updated.
		if (mListener == null) {
			return;
		}
		if (mRsp == null) {
			mListener.onFail(mActivity == null ? "" : mActivity.getString(R.string.net_error));
			return;
		}
		try {
			ResponseData response = new ResponseData();
			LoginHelper.sResponseData = response;
			ModleData modle = new ModleData();
			modle.setModleid(mModleid);
			String res = null;
			String message = null;
			for (ProtocolData data : mRsp.mActions) {
				if (data.mKey.equals("msgheader")) {
					ProtocolHelper.parserResponse(response, data);
				} else if (data.mKey.equals("msgbody")) {
					List<ProtocolData> resultNodes = data.find("/result");
					// find returns null when the node is absent. In that case res stays null and
					// the success test fails.
					if (resultNodes != null) {
						res = resultNodes.get(0).mValue;
						AppDataCache.getInstance(PayApplication.getInstance()).setResult(res);
					}
					List<ProtocolData> messageNodes = data.find("/message");
					if (messageNodes != null) {
						message = messageNodes.get(0).mValue;
						AppDataCache.getInstance(PayApplication.getInstance()).setMessage(message);
					}
					// Icons from every msgbody node are appended, in reply order.
					modle.getIconList().addAll(mParser.toIconList(data));
				}
			}
			if ("0".equals(response.getRettype()) && "0".equals(response.getRetcode()) && "success".equals(res)) {
				mListener.onSuccess(modle, ModleData.class);
			} else {
				// message is null when the body had no message node.
				mListener.onFail(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onFail(mActivity == null ? "" : mActivity.getString(R.string.req_error));
		}
	}
}
