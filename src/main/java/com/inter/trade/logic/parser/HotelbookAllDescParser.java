package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.HotelbookDescEntity;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for the ApiHotel hotel detail calls (getHotelBasicInfo, getHotelGallery, getHotelService, getHotelRoomList) and ApiHotel/cancleDeal (HttpRequestHelper, HotelbookApiHelper).
 */
public class HotelbookAllDescParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, HotelbookDescEntity.class);
	}
}
