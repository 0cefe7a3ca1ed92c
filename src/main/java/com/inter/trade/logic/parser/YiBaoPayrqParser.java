package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.SmsCodeInfo;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiPayOrderInfo/yiBaoPayrq (HttpRequestHelper, CashierDeskHelper).
 * The AsyncLoadWork listener gets the list items as SmsCodeInfos.
 */
public class YiBaoPayrqParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, SmsCodeInfo.class);
	}
}
