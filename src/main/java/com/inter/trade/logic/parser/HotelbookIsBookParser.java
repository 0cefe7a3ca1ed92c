package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.HotelbookIsBookEntity;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiHotel/getHotelIsBook (HttpRequestHelper, HotelbookApiHelper).
 * The AsyncLoadWork listener gets the list items as HotelbookIsBookEntitys.
 */
public class HotelbookIsBookParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, HotelbookIsBookEntity.class);
	}
}
