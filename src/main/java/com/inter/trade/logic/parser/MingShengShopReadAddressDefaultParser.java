package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.MsShopAddressData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiStorageInfo/readStorageDefault (MsShopHelper).
 * The AsyncLoadWork listener gets the list items as MsShopAddressDatas.
 */
public class MingShengShopReadAddressDefaultParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, MsShopAddressData.class);
	}
}
