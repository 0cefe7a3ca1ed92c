package com.inter.trade.logic.parser;

import android.util.Xml;

import com.inter.trade.data.enitity.ProtocolData;
import com.inter.trade.logic.business.ProtocolRspHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 报文组装与解析：把 [msgheader, msgbody] 写成请求 XML，把响应 XML 读成 ProtocolRspHelper。
 * The message is one root element holding msgheader and msgbody. The header is written and read
 * field by field; the body goes through the NetParser set with setParser.
 */
public class ProtocolParser {

	/** 请求报文根元素 */
	public static final String REQUEST_ROOT = "request";

	private static ProtocolParser sInstance;

	private NetParser mParser;

	/** 共享实例；先 setParser 再使用 */
	public static synchronized ProtocolParser instance() {
		if (sInstance == null) {
			sInstance = new ProtocolParser();
		}
		return sInstance;
	}

	public void setParser(NetParser parser) {
		mParser = parser;
	}

	/**
	 * Writes the request: each ProtocolData of the list (msgheader, msgbody) becomes an element of
	 * the root; the body's children are written by the parser.
	 */
	public String aToXml(List<ProtocolData> datas) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", REQUEST_ROOT);
		for (ProtocolData data : datas) {
			serializer.startTag("", data.mKey);
			if ("msgbody".equals(data.mKey)) {
				mParser.requestBodyToXml(data, serializer);
			} else {
				NetParser.writeChildren(data, serializer);
			}
			serializer.endTag("", data.mKey);
		}
		serializer.endTag("", REQUEST_ROOT);
		serializer.endDocument();
		return writer.toString();
	}

	/**
	 * Reads a reply: msgheader goes into mActions as a "msgheader" node of its fields, msgbody as
	 * the node the parser's parserBody returns, keyed "msgbody".
	 */
	public ProtocolRspHelper parserProtocol(InputStream is) throws XmlPullParserException,
			IOException {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8");
		ProtocolRspHelper rsp = new ProtocolRspHelper();
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = xmlPullParser.getName();
				if ("msgheader".equals(name)) {
					ProtocolData header = new ProtocolData("msgheader", null);
					NetParser.readElement(xmlPullParser, header);
					rsp.mActions.add(header);
				} else if ("msgbody".equals(name)) {
					ProtocolData body = mParser.parserBody(xmlPullParser);
					if (body != null) {
						body.mKey = "msgbody";
						rsp.mActions.add(body);
					}
				}
			}
			eventType = xmlPullParser.next();
		}
		return rsp;
	}
}
