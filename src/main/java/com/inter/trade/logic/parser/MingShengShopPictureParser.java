package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.MsShopPictureData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppMall/readProdurePicture (MsShopHelper).
 * The AsyncLoadWork listener gets the list items as MsShopPictureDatas.
 */
public class MingShengShopPictureParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, MsShopPictureData.class);
	}
}
