package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.MallOrder;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppMall/readMallOrderList (MsShopHelper).
 * The AsyncLoadWork listener gets the list items as MallOrders.
 */
public class ReadMallOrderListListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, MallOrder.class);
	}
}
