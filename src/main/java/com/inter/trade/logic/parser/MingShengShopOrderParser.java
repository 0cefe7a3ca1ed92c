package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.MsShopOrderData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppMall/addMallOrder (MsShopHelper).
 * The AsyncLoadWork listener gets the list items as MsShopOrderDatas.
 */
public class MingShengShopOrderParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, MsShopOrderData.class);
	}
}
