package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAgentImpower/activeCardtopaycode (HttpRequestHelper, LicensekeyManagerApiHelper).
 * The screens share one listener with the conversion call, so the bundle's "type" is "active".
 */
public class ActiveLicenseKeyParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		bundle.putString("type", "active");
		return null;
	}
}
