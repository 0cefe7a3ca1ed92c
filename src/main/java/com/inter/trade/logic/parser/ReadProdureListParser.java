package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.Product;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppMall/readProdureList (MsShopHelper).
 * The AsyncLoadWork listener gets the list items as Products.
 */
public class ReadProdureListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, Product.class);
	}
}
