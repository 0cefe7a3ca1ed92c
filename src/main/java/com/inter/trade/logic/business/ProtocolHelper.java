package com.inter.trade.logic.business;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.inter.trade.data.cache.AppDataCache;
import com.inter.trade.data.enitity.BaseData;
import com.inter.trade.data.enitity.CommonData;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.data.enitity.ResponseData;
import com.inter.trade.ui.main.PayApplication;
import com.inter.trade.util.PhoneInfoUtil;
import com.inter.trade.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 报文工具：组装请求报文 (msgheader + msgbody)，解析响应报文头。
 */
public class ProtocolHelper {

	/**
	 * Builds a request: a msgheader naming the call (api, method) and carrying the session
	 * (req_token, authorid of the logged-in user), the app version and the request time, and a
	 * msgbody with one child per value put into data.
	 *
	 * @param api    接口名
	 * @param method 方法名
	 * @param data   请求参数
	 * @return [msgheader, msgbody]
	 */
	public static List<ProtocolData> getRequestDatas(String api, String method, CommonData data) {
		Context context = PayApplication.getInstance();
		AppDataCache cache = AppDataCache.getInstance(context);

		ProtocolData header = new ProtocolData("msgheader", null);
		header.addChild(new ProtocolData("api", api));
		header.addChild(new ProtocolData("method", method));
		header.addChild(new ProtocolData("req_token", cache.getReqToken("")));
		header.addChild(new ProtocolData("authorid", cache.getAuthorid()));
		header.addChild(new ProtocolData("version", PhoneInfoUtil.getVersionName(context)));
		header.addChild(new ProtocolData("req_time",
				new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())));

		ProtocolData body = new ProtocolData("msgbody", null);
		if (data != null) {
			for (Map.Entry<String, String> entry : data.getValues().entrySet()) {
				body.addChild(new ProtocolData(entry.getKey(), entry.getValue()));
			}
		}

		List<ProtocolData> datas = new ArrayList<ProtocolData>();
		datas.add(header);
		datas.add(body);
		return datas;
	}

	/**
	 * The same for key-value data of any kind (e.g. MoblieRechangeData): its values, in order, are
	 * the msgbody.
	 */
	public static List<ProtocolData> getRequestDatas(String api, String method, BaseData data) {
		CommonData common = new CommonData();
		if (data != null) {
			common.getValues().putAll(data.getValues());
		}
		return getRequestDatas(api, method, common);
	}

	/**
	 * Fills response from a reply's msgheader (rettype, retcode, retmsg, req_token). A req_token
	 * the server gives is kept and sent with the following requests.
	 */
	public static void parserResponse(ResponseData response, ProtocolData header) {
		response.setRettype(value(header, "/rettype"));
		response.setRetcode(value(header, "/retcode"));
		response.setRetmsg(value(header, "/retmsg"));
		response.setReq_token(value(header, "/req_token"));
		if (!StringUtils.isEmpty(response.getReq_token())) {
			AppDataCache.getInstance(PayApplication.getInstance()).setReqToken(
					response.getReq_token());
		}
	}

	private static String value(ProtocolData data, String path) {
		List<ProtocolData> found = data.find(path);
		return found == null ? null : found.get(0).mValue;
	}

	/**
	 * 打印调试信息
	 */
	public static void printString(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/**
	 * 本机 WLAN MAC 地址；取不到时为空串
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		if (wifi == null) {
			return "";
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}
}
