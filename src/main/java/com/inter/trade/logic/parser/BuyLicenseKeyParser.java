package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.BuyLicenseKeyData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAuthorInfo/GetpaycardList (LisensekeyTaskHelper).
 * The AsyncLoadWork listener gets the list items as BuyLicenseKeyDatas.
 */
public class BuyLicenseKeyParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, BuyLicenseKeyData.class);
	}
}
