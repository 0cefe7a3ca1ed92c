package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.BuySwipCardProductData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiBuyOderInfo/readOrderProinfo (ReadOrderProinfoTask).
 * The AsyncLoadWork listener gets the list items as BuySwipCardProductDatas.
 */
public class ReadOrderProinfoParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, BuySwipCardProductData.class);
	}
}
