package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.ApiAirticketGetOrderHistoryData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAirticket/getOrderHistory (AtRecordActivity, HotelbookApiHelper).
 * The AsyncLoadWork listener gets the list items as ApiAirticketGetOrderHistoryDatas.
 */
public class ApiAirticketGetOrderHistoryParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, ApiAirticketGetOrderHistoryData.class);
	}
}
