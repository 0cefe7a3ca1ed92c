package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.HotelListEntity;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiHotel/searchHotel (HttpRequestHelper, HotelbookApiHelper).
 * The AsyncLoadWork listener gets the list items as HotelListEntitys.
 */
public class HotelbookListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, HotelListEntity.class);
	}
}
