package com.inter.trade.logic.network;

import android.util.Log;

import com.inter.trade.data.config.HttpUrlConfig;
import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolRspHelper;
import com.inter.trade.logic.parser.NetParser;
import com.inter.trade.logic.parser.ProtocolParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 网络请求：把请求报文 POST 到服务器 (HttpUrlConfig)，并用同一个解析器读回响应报文。
 */
public class HttpUtil {

	private static final String TAG = "HttpApi";

	/** 连接超时（毫秒） */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	/** 读取超时（毫秒） */
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * Sends one protocol call: the request [msgheader, msgbody] is written with the parser, posted,
	 * and the reply read back with the same parser.
	 *
	 * @return the reply's msgheader and msgbody in mActions, or null when the call failed (no
	 *         connection, an HTTP error, an unreadable reply)
	 */
	public static ProtocolRspHelper doRequest(NetParser parser, List<ProtocolData> datas) {
		try {
			ProtocolParser protocolParser = new ProtocolParser();
			protocolParser.setParser(parser);
			String content = protocolParser.aToXml(datas);
			Log.d(TAG, "request\n" + content);
			byte[] reply = post(HttpUrlConfig.getApiUrl(), content.getBytes("UTF-8"),
					"text/xml; charset=utf-8");
			Log.d(TAG, "response\n" + new String(reply, "UTF-8"));
			return protocolParser.parserProtocol(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts a request already written as XML and reads the reply with the parser.
	 */
	public static ProtocolRspHelper getRequest(String content, NetParser parser)
			throws IOException, XmlPullParserException {
		byte[] reply = post(HttpUrlConfig.getApiUrl(), content.getBytes("UTF-8"),
				"text/xml; charset=utf-8");
		Log.d(TAG, "response\n" + new String(reply, "UTF-8"));
		ProtocolParser protocolParser = new ProtocolParser();
		protocolParser.setParser(parser);
		return protocolParser.parserProtocol(new ByteArrayInputStream(reply));
	}

	/**
	 * Sends one protocol call and returns the reply XML as text, or null when the call failed. The
	 * parser is set on the shared ProtocolParser, so ProtocolParser.instance().parserProtocol reads
	 * the reply with it.
	 */
	public static String doStringRequest(NetParser parser, List<ProtocolData> datas) {
		try {
			ProtocolParser protocolParser = ProtocolParser.instance();
			protocolParser.setParser(parser);
			String content = protocolParser.aToXml(datas);
			Log.d(TAG, "request\n" + content);
			byte[] reply = post(HttpUrlConfig.getApiUrl(), content.getBytes("UTF-8"),
					"text/xml; charset=utf-8");
			return new String(reply, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 手机号码归属地查询。The look-up is served by the app's server: the path of httpUrl is asked of
	 * the server address from HttpUrlConfig (never of httpUrl's own host), with httpArg as query.
	 *
	 * @return the reply text (JSON), or null when the call failed
	 */
	public static String BDApiRequest(String httpUrl, String httpArg) {
		HttpURLConnection connection = null;
		try {
			String path = new URL(httpUrl).getPath();
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			URL url = new URL(HttpUrlConfig.getServerUrl() + path + "?" + httpArg);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "BDApiRequest http " + code);
				return null;
			}
			return new String(read(connection.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * POSTs body to url and returns the reply bytes; any status other than 200 is an IOException.
	 */
	private static byte[] post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		byte[] data = IOUtil.fromInputTobyte(in);
		if (data == null) {
			throw new IOException("reply could not be read");
		}
		return data;
	}
}
