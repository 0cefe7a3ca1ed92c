package com.inter.trade.logic.parser;

/**
 * Request/reply parser for ApiBuyagent/cancelOrder (AgentReturnTask).
 */
public class AgentReturnParser extends NetParser {
}
