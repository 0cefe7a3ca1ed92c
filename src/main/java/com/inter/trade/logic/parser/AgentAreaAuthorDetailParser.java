package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentInfo/readAgentAuthorList (AgentAreaAuthorDetailFragment).
 */
public class AgentAreaAuthorDetailParser extends NetParser {
}
