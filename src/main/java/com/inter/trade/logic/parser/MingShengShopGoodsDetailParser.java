package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.MsShopGoodsDetailData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppMall/readProdureInfo (MsShopHelper).
 * The AsyncLoadWork listener gets the list items as MsShopGoodsDetailDatas.
 */
public class MingShengShopGoodsDetailParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, MsShopGoodsDetailData.class);
	}
}
