package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.HotelbookOrderReqEntity;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiHotel/createDeal (HttpRequestHelper, HotelbookApiHelper).
 * The AsyncLoadWork listener gets the list items as HotelbookOrderReqEntitys.
 */
public class HotelbookOrderReqParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, HotelbookOrderReqEntity.class);
	}
}
