package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.ProductType;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppMall/readProdureType (MsShopHelper).
 * The AsyncLoadWork listener gets the list items as ProductTypes.
 */
public class ReadProcureTypeParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, ProductType.class);
	}
}
