package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.HotelAreaDistrictAndPriceData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for the ApiHotel area, district and price lists (method chosen by the caller) (HttpRequestHelper, HotelbookApiHelper).
 * The AsyncLoadWork listener gets the list items as HotelAreaDistrictAndPriceDatas.
 */
public class HotelAreaDistrictAndPriceParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, HotelAreaDistrictAndPriceData.class);
	}
}
