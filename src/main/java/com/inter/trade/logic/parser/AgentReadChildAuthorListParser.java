package com.inter.trade.logic.parser;

import android.os.Bundle;

import com.inter.trade.data.enitity.AgentReadChildAuthorData;
import com.inter.trade.data.enitity.ProtocolData;

/**
 * Request/reply parser for ApiAgentImpower/readAgentLevelList and ApiAgentInfo/readHasChildAgent (AgentManageAuthorFragment).
 * The AsyncLoadWork listener gets the list items as AgentReadChildAuthorDatas.
 */
public class AgentReadChildAuthorListParser extends NetParser {

	@Override
	public Object parserResult(ProtocolData body, Bundle bundle) {
		return toList(body, bundle, AgentReadChildAuthorData.class);
	}
}
