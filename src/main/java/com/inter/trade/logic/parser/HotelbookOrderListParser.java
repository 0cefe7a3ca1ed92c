package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.HotelbookOrderListEntity;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiHotel/getDealList (HttpRequestHelper, HotelbookApiHelper).
 * The AsyncLoadWork listener gets the list items as HotelbookOrderListEntitys.
 */
public class HotelbookOrderListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, HotelbookOrderListEntity.class);
	}
}
