package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.DefaultBankCardData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppInfo/checkBanckCardType (HttpRequestHelper, TelephoneApiHelper).
 * The AsyncLoadWork listener gets the card the body describes as a DefaultBankCardData.
 */
public class CheckBankcardTypeParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toObject(body, DefaultBankCardData.class);
	}
}
