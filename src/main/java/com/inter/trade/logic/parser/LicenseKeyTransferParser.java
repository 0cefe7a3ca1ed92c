package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAgentImpower/cardGetpaycodeno (HttpRequestHelper, LicensekeyManagerApiHelper).
 * The screens share one listener with the activation call, so the bundle's "type" is "transfer";
 * the converted code is the reply's paycodeno field.
 */
public class LicenseKeyTransferParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		bundle.putString("type", "transfer");
		return null;
	}
}
