package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiAgentImpower/AddChildAgent (AgentManageAuthorFragment).
 */
public class AgentManageAuthorParser extends NetParser {
}
