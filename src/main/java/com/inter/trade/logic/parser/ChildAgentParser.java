package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.ChildAgentData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAgentInfo/readChildAgentlList (HttpRequestHelper, AllotLicenseKeyHelper).
 * The AsyncLoadWork listener gets the list items as ChildAgentDatas.
 */
public class ChildAgentParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, ChildAgentData.class);
	}
}
