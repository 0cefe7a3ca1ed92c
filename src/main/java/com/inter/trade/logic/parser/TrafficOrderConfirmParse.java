/*
 * Writes the request body as numbered id elements, looked up in the model by name in index order;
 * reading the reply is inherited from the base parser.
 */
package com.inter.trade.logic.parser;

import com.inter.trade.data.enitity.ProtocolData;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Request/reply parser for ApiCarInfo/payOrderCreat (TrafficOrderConfirmTask): writes the
 * violation ids documentid0 .. documentid(count-1) in that order.
 */
public class TrafficOrderConfirmParse extends NetParser {

	/** 提交的违章记录数 */
	private int mCount;

	/**
	 * count is how many numbered ids are tried; zero or less writes an empty body.
	 */
	public TrafficOrderConfirmParse(int count) {
		mCount = count;
	}

	@Override
	public void requestBodyToXml(ProtocolData model, XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		for (int i = 0; i < mCount; i++) {
			List<ProtocolData> ids = model.find("/documentid" + i);
			// An id missing from the model is skipped, so count 3 without documentid1 writes
			// documentid0 and documentid2.
			if (ids == null) {
				continue;
			}
			serializer.startTag("", "documentid" + i);
			// Only the first match is written, and a null value gives an empty element.
			if (ids.get(0).mValue != null) {
				serializer.text(ids.get(0).mValue);
			}
			serializer.endTag("", "documentid" + i);
		}
	}
}
