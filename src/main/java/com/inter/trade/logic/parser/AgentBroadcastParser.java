package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/AgentBuyList (AgentBroadcastTask).
 */
public class AgentBroadcastParser extends NetParser {
}
