package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.SecondaryAgentData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAgentInfo/getFzAgent (HttpRequestHelper, SecondaryAgentTaskHelper).
 * The AsyncLoadWork listener gets the list items as SecondaryAgentDatas.
 */
public class GetDevelopAgentListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, SecondaryAgentData.class);
	}
}
