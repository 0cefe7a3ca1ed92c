package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * Request/reply parser for ApiAuthorCodeInfo/readMyActiveAuthorCode (LisensekeyTaskHelper,
 * HttpRequestHelper). The AsyncLoadWork listener gets the user's active license keys: the
 * authorcode of each list item (msgchild).
 */
public class PayGetLicenseKeyParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		ArrayList<String> keys = new ArrayList<String>();
		List<ProtocolData> codes = body.find("/msgchild/authorcode");
		if (codes != null) {
			for (ProtocolData code : codes) {
				keys.add(code.mValue);
			}
		}
		return keys;
	}
}
