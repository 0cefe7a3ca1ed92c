package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.OrderInfo;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiPayOrderInfo/getPayOrderInfo (HttpRequestHelper, CashierDeskHelper).
 * The AsyncLoadWork listener gets the list items as OrderInfos.
 */
public class GetPayOrderInfoParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, OrderInfo.class);
	}
}
