package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.XieyiData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAppInfo/readAppruleList (HttpRequestHelper, AsyncTaskHelper).
 * The AsyncLoadWork listener gets the list items as XieyiDatas.
 */
public class ProtocolListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, XieyiData.class);
	}
}
